/*
 * RepeaterStationSetting.blockDevice sets the overall code here and adds one Item per camera entry
 * in the reply, through package-private methods, so outside the package results are read-only.
 */
package com.ralnoto.sdk.setting;

import java.util.ArrayList;
import java.util.List;

/** The outcome of blocking cameras: overall, and for each camera. */
public class RepeaterStationBlockResult {
    private int result;
    private List<Item> items;

    /** One camera's outcome. */
    public static class Item {
        private int did;
        private int result;

        Item(int did, int result) {
            this.did = did;
            this.result = result;
        }

        public int getDid() {
            return did;
        }

        public int getResult() {
            return result;
        }
    }

    public int getResult() {
        return result;
    }

    void setResult(int result) {
        this.result = result;
    }

    /**
     * The list is created on the first add, so a result with no camera entries keeps it null.
     */
    void addItem(Item item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public List<Item> getItemList() {
        // With no items, each call returns a new empty list, so adding to it leaves this result
        // unchanged.
        return items != null ? items : new ArrayList<Item>();
    }
}
