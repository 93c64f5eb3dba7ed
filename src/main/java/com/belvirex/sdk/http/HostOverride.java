package com.belvirex.sdk.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the hosts the code names at this machine: the system property
 * {@code bjjl.server}, such as {@code http://127.0.0.1:18080}. While it is set, every HTTP request
 * goes to that server, carrying the host it was meant for in the {@code X-Original-Host} header,
 * and sockets the code opens to a named address go to its host. Unset, nothing changes.
 */
public final class HostOverride {
    public static final String PROPERTY = "bjjl.server";
    public static final String ORIGINAL_HOST = "X-Original-Host";

    private HostOverride() {
    }

    /** The server the hosts point at, or null when the setting is unset. */
    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    /** The URL as it is to be sent: unchanged, or with its scheme, host and port those of the server. */
    public static String rewrite(String url) {
        HttpUrl server = server();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .build().toString();
    }

    /** The host a socket is to open instead of the named one. */
    public static String socketHost(String host) {
        HttpUrl server = server();
        return server == null ? host : server.host();
    }

    /** An interceptor that sends each request to the server while the setting is set. */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl server = server();
                if (server == null) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url();
                return chain.proceed(request.newBuilder()
                        .url(url.newBuilder().scheme(server.scheme()).host(server.host())
                                .port(server.port()).build())
                        .header(ORIGINAL_HOST, url.host())
                        .build());
            }
        };
    }
}
