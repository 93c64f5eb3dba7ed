/*
 * Retrofit converter factory built on one Gson instance. Request bodies are passed unchanged to
 * the standard Gson converter factory, and response bodies go through a custom converter. That
 * converter reads the whole body as text and trims it to the span from the first '{' to the last
 * '}'. It then returns that text when the target type is String, or parses it with the Gson
 * adapter for that type.
 */
package com.belvirex.sdk.http.misc

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.io.StringReader
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CgiGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): CgiGsonConverterFactory = CgiGsonConverterFactory(Gson())
    }

    /**
     * Created on the first request-body conversion and shares the same Gson as the response path.
     */
    private val gsonConverterFactory by lazy {
        GsonConverterFactory.create(gson)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return gsonConverterFactory.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {

        // The adapter is looked up once, when Retrofit asks for a converter for this type, and
        // then reused for every response.
        val adapter = gson.getAdapter(TypeToken.get(type))

        return StringGsonTypeConverter(gson, type, adapter)
    }

    private class StringGsonTypeConverter(
        val gson: Gson,
        val type: Type,
        val adapter: TypeAdapter<*>
    ) :
        Converter<ResponseBody, Any> {

        override fun convert(body: ResponseBody): Any? {
            // For a body such as cb({"a":1}); the span kept is {"a":1}. With no '{', indexOf gives
            // -1 and substring throws.
            val stringBody = body.string()
            // Keep only the text between the first '{' and the last '}'
            val jsonString: String = stringBody.substring(
                stringBody.indexOf("{"), stringBody.lastIndexOf("}") + 1
            )
            if (type == String::class.java){
                return jsonString
            } else {
                val jsonReader = gson.newJsonReader(StringReader(jsonString))
                try {
                    val result = adapter.read(jsonReader)
                    // Extra tokens after the first JSON value are rejected, so the trimmed span
                    // must hold exactly one document.
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw JsonIOException("JSON document was not fully consumed.")
                    }

                    return result
                } finally {
                    body.close()
                }
            }
        }
    }
}
