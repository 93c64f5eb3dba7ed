package com.belvirex.androidmysdk

object Constants {
    /** Host suffix of the cameras' HTTPS CGI servers, accepted by the CGI client's hostname check. */
    const val DEVICE_DOMAIN_HOST = "devices.example"

    /** Base URL of the CGI Retrofit until a device's own address replaces it. */
    const val DEVICE_SERVER_DOMAIN = "https://$DEVICE_DOMAIN_HOST/"
}
