/*
 * Posts JSON bodies through one lazily built Volley queue shared by every caller. Each request
 * ends in exactly one IRequestCallback call. A reply is mapped field by field to ResultInfo. A
 * transport or HTTP error becomes a default ResultInfo whose msg is the error's text.
 */
package cn.elrero.gamesdk.base.network

import android.content.Context
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import java.io.File
import org.json.JSONObject

/**
 * Volley 网络请求，把服务端 {code, msg, data} 转成 ResultInfo，回调在主线程
 */
object VolleyRequest {
    private var queue: RequestQueue? = null

    /**
     * Built as Volley.newRequestQueue does on API 9+, without the legacy Apache stack it also names.
     */
    @Synchronized
    private fun queue(context: Context): RequestQueue = queue ?: RequestQueue(
        DiskBasedCache(File(context.applicationContext.cacheDir, "volley")), BasicNetwork(HurlStack())
    ).also { it.start(); queue = it }

    fun post(context: Context, url: String, body: JSONObject, callback: IRequestCallback) {
        queue(context).add(JsonObjectRequest(Request.Method.POST, url, body, { json ->
            callback.onResponse(
                ResultInfo(
                    json.optInt("code", ResultInfo.CODE_FAIL), json.optString("msg"),
                    if (json.isNull("data")) "" else json.optString("data")
                )
            )
        }, { error ->
            callback.onResponse(ResultInfo().apply { msg = error.toString() })
        }))
    }
}
