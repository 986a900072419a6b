package com.lannetia.xyypaysdk.base

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

// 简单的JSON POST请求
class SimpleHttpUtils {

    companion object {
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        @JvmStatic
        var client: OkHttpClient = OkHttpClient()

        @JvmStatic
        @Throws(Exception::class)
        fun post(url: String, json: String): String {
            val request = Request.Builder().url(url).post(RequestBody.create(JSON, json)).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP " + response.code())
                }
                return response.body()!!.string()
            }
        }
    }
}
