/*
 * Creates the channel proxy by reflection and sends method calls to it by name. The class and
 * instance are cached in shared fields, so initSdkProxyManager must run before call or callback
 * can reach the proxy.
 */
package cn.elrero.gamesdk.base.impl

//sdk渠道包代理类初始化
object SdkProxyManager {
    private var clzProxy: Class<*>? = null
    private var sdkProxy: Any? = null

    fun initSdkProxyManager(channelId: String): Any? {
        // Later calls reuse the first instance, and a different channelId is ignored.
        if (sdkProxy != null) return sdkProxy
        try {
            clzProxy = Class.forName("cn.elrero.gamesdk.impl.ChannelSdkProxy")
            sdkProxy = clzProxy!!.getDeclaredConstructor(String::class.java).newInstance(channelId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sdkProxy
    }

    fun call(methodName: String, types: Array<Class<*>>, values: Array<Any?>) {
        try {
            // Before init succeeds, calls do nothing. Errors from method lookup or invocation are
            // only printed.
            if (clzProxy != null) {
                val method = clzProxy!!.getMethod(methodName, *types)
                method.invoke(sdkProxy, *values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callback(methodName: String, types: Array<Class<*>>, values: Array<Any?>): Any? {
        try {
            if (clzProxy != null) {
                val method = clzProxy!!.getMethod(methodName, *types)
                return method.invoke(sdkProxy, *values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null comes back both on failure and when the proxied method itself returns null.
        return null
    }
}
