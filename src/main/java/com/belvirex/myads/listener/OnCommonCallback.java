/*
 * A callback with no arguments and no result, for a bare notification.
 */
package com.belvirex.myads.listener;

public interface OnCommonCallback {
    void onCalled();
}
