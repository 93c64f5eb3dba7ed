/*
 * Pairs a region name with the user's position, both as plain strings.
 */
package com.ralnoto.bjjl.entities;

public class AccountRegionInfo {
    private String userPosition;
    private String regionName;

    /**
     * Takes the region name first and the position second, the reverse of the field declaration
     * order.
     */
    public AccountRegionInfo(String regionName, String userPosition) {
        this.regionName = regionName;
        this.userPosition = userPosition;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

}
