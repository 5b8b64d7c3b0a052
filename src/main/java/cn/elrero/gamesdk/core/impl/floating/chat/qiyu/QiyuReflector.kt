/*
 * Looks up the INSTANCE field of a class found by name, caches it along with its class, and then
 * calls its methods by name and parameter types. getManager must run first, because invoke and
 * invokeVoid read managerClass, and while it is null they do nothing and invoke returns null.
 */
package cn.elrero.gamesdk.core.impl.floating.chat.qiyu

object QiyuReflector {

    private var managerClass: Class<*>? = null
    private var qyManager: Any? = null

    fun getManager(): Any? {
        // Once the instance is cached no lookup repeats, while a failed lookup leaves it null, so
        // the next call tries again.
        if (qyManager != null) return qyManager
        try {
            managerClass = Class.forName("cn.elrero.gamesdk.qiyu.QYManager")
            // A static field is read by passing null as the receiver.
            qyManager = managerClass!!.getField("INSTANCE").get(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return qyManager
    }

    /**
     * 反射调用有返回值的方法
     */
    fun invoke(
        methodName: String,
        paramTypes: Array<Class<*>>,
        paramValues: Array<Any>
    ): Any? {
        try {
            val method = managerClass?.getMethod(methodName, *paramTypes)
            return method?.invoke(qyManager, *paramValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 反射调用无返回值的方法
     */
    fun invokeVoid(
        methodName: String,
        paramTypes: Array<Class<*>>,
        paramValues: Array<Any>
    ) {
        try {
            val method = managerClass?.getMethod(methodName, *paramTypes)
            method?.invoke(qyManager, *paramValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
