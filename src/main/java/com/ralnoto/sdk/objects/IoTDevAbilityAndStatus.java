/*
 * Pairs a device's ability set with its configuration status so both travel as one value; the
 * constructor fixes both final references and does not check them for null.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.setting.DeviceConfigInfo;

/** A device's ability set and its running status, read together. */
public class IoTDevAbilityAndStatus {
    private final IoTDevAbility ability;
    private final DeviceConfigInfo configInfo;

    public IoTDevAbilityAndStatus(IoTDevAbility ability, DeviceConfigInfo configInfo) {
        this.ability = ability;
        this.configInfo = configInfo;
    }

    public IoTDevAbility getAbility() {
        return ability;
    }

    public DeviceConfigInfo getConfigInfo() {
        return configInfo;
    }
}
