package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.DispatchHttpResult;

/** Told the outcome of an asynchronous dispatch request. */
public interface DispatchHttpCallBack {
    void onDispatchResult(int result, DispatchHttpResult dispatchHttpResult);
}
