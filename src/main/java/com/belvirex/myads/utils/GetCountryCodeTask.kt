/*
 * Fetches the device's country code from an IP geolocation service in the background and reports
 * the result to a listener on the main thread. doInBackground makes the HTTP call and saves any
 * exception in error. onPostExecute then calls onFailed if error is set, and otherwise
 * onCountryCodeReceived with the code. AsyncTask allows each instance to run only once.
 */
package com.belvirex.myads.utils

import android.os.AsyncTask
import com.belvirex.sdk.http.HostOverride
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class GetCountryCodeTask(private val listener: OnCountryCodeReceivedListener) :
    AsyncTask<Void, Void?, String?>() {
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes.
     */
    private var error: Exception? = null

    public override fun doInBackground(vararg params: Void?): String? {
        val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(HostOverride.interceptor()).build()
        val request: Request = Request.Builder()
            .url("http://ip-api.com/json/?fields=countryCode")
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw Exception("Unexpected code $response")
                val jsonObject =
                    JSONObject(if (response.body != null) response.body!!.string() else null)
                val countryCode = jsonObject.getString("countryCode")
                return countryCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
            error = e
        }
        return null
    }

    public override fun onPostExecute(countryCode: String?) {
        val e = error
        // A recorded error takes priority, so the code is delivered only when the request and
        // parsing both succeeded.
        if (e != null) listener.onFailed(e) else listener.onCountryCodeReceived(countryCode)
    }

    interface OnCountryCodeReceivedListener {
        fun onCountryCodeReceived(countryCode: String?)
        fun onFailed(e: Exception)
    }
}
