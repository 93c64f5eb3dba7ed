/*
 * Ad start outcome: success carries nothing, failure an error message.
 */
package com.belvirex.myads.listener;

public interface MyAdStartListener {

    void adStartSuccess();
    void adStartFail(String erroMsg);
}
