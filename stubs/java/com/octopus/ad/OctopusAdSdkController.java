// Stand-in for the Octopus ad SDK's privacy controller: by default everything is allowed.
package com.octopus.ad;

import com.octopus.ad.model.OctLocation;

public class OctopusAdSdkController {
    public boolean isCanUseAppList() { return true; }
    public boolean isCanUseLocation() { return true; }
    public boolean isCanUsePhoneState() { return true; }
    public boolean isCanUseOaid() { return true; }
    public String getOaid() { return ""; }
    public String getImei() { return ""; }
    public boolean isCanShake() { return true; }
    public boolean isUseHttps() { return true; }
    public OctLocation getLocation() { return null; }
}
