package com.belvirex.myads.utils

import android.os.AsyncTask
import com.belvirex.sdk.http.HostOverride
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class GetCountryCodeTask(private val listener: OnCountryCodeReceivedListener) :
    AsyncTask<Void, Void?, String?>() {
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
            listener.onFailed(e)
        }
        return null
    }

    public override fun onPostExecute(countryCode: String?) {
        listener.onCountryCodeReceived(countryCode)
    }

    interface OnCountryCodeReceivedListener {
        fun onCountryCodeReceived(countryCode: String?)
        fun onFailed(e: Exception)
    }
}
