// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): the producer's settings.
package com.tencentcloudapi.cls.android.producer;

import android.content.Context;

public class AsyncProducerConfig {
    final Context context;
    final String endpoint;
    final String accessKeyId;
    final String accessKeySecret;
    final String securityToken;
    final String sourceIp;

    public AsyncProducerConfig(Context context, String endpoint, String accessKeyId, String accessKeySecret,
                               String securityToken, String sourceIp) {
        this.context = context;
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.sourceIp = sourceIp;
    }
}
