/*
 * Hands the manufacturer lookup's outcome to makeOAIDByRandom. Errors send an empty string, so the
 * helper falls back to a GUID.
 */
package com.belvirex.myads.manager

import com.github.gzuliyujiang.oaid.IGetter

internal class ManufacturerOaidCallback(private val helper: AdDeviceInfoHelper) : IGetter {
    override fun onOAIDGetComplete(oaid: String?) {
        helper.makeOAIDByRandom(oaid)
    }

    override fun onOAIDGetError(error: Exception?) {
        helper.makeOAIDByRandom("")
    }
}
