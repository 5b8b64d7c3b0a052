/*
 * Holds one bridge object created by reflection and invokes its public methods by name.
 * initSdkProxyManager loads the class and constructs it with a Context; call and callback look the
 * method up by name and parameter types on each use. Every exception is printed and swallowed, so
 * a missing class or method makes call do nothing and callback return null.
 */
package cn.elrero.gamesdk.base.share

import android.content.Context

object ShareSdkProxyManager {
    private var clzProxy: Class<*>? = null
    private var sdkProxy: Any? = null

    fun initSdkProxyManager(context: Context): Any? {
        // The early return means construction happens once; after a failed attempt sdkProxy is
        // still null, so the next call tries again.
        if (sdkProxy != null) {
            return sdkProxy
        }
        try {
            clzProxy = Class.forName("cn.yuan.gamesdk.share.ShareSdkBridge")
            sdkProxy = clzProxy!!.getDeclaredConstructor(Context::class.java)
                .newInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sdkProxy
    }

    fun call(methodName: String, types: Array<Class<*>>, values: Array<Any?>) {
        try {
            val clzProxy = clzProxy
            if (clzProxy != null) {
                // The types must match the method's declared parameter types exactly.
                val method = clzProxy.getMethod(methodName, *types)
                method.invoke(sdkProxy, *values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callback(methodName: String, types: Array<Class<*>>, values: Array<Any?>): Any? {
        try {
            val clzProxy = clzProxy
            if (clzProxy != null) {
                val method = clzProxy.getMethod(methodName, *types)
                return method.invoke(sdkProxy, *values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
