/*
 * Network events: a connectivity flag change, plus separate lost and available signals.
 */
package com.belvirex.myads.listener;

public interface NetworkChangeListener {

    void netChange(boolean isConnected);

    void netLost();

    void netAvailable();

}
