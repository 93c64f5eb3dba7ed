package com.ralnoto.sdk.tools;

/** The SDK's HTTP server prefixes. */
public class HttpUtils {
    /** The key exchange server; requests go to its /v1/app/exch. */
    public static final String IOT_HTTPS_KEY_EXCHANGE_PREFIX = "https://exchange.camera.example";
}
