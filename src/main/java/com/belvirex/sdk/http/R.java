package com.belvirex.sdk.http;

public final class R {
    private R() {
    }
}
