/*
 * An immutable value built only through the constructor. The three ids are final, so a new object
 * is needed to change any of them. Null ids are accepted and stored.
 */
package com.ralnoto.bjjl.entities.network;

/**
 * Which device's manual to fetch: the device ID, its model ID and sub-product ID.
 */
public class InstructionRequestParams {
    private final String dev_id;
    private final String model_id;
    private final String sp_id;

    public InstructionRequestParams(String devId, String modelId, String spId) {
        this.dev_id = devId;
        this.model_id = modelId;
        this.sp_id = spId;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getSp_id() {
        return sp_id;
    }

    @Override
    public String toString() {
        // Prints each id as it is, showing a null id as the word null.
        return "InstructionRequestParams{dev_id=" + dev_id + ", model_id=" + model_id + ", sp_id=" + sp_id + '}';
    }
}
