/*
 * A Runnable whose run method does nothing.
 */
package com.belvirex.myads.utils;

class AdDisplayTask implements Runnable {

    @Override
    public void run() {
    }
}
