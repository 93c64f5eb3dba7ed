// Stand-in for the Octopus ad SDK's location value.
package com.octopus.ad.model;

public class OctLocation {
    public double latitude;
    public double longitude;
}
