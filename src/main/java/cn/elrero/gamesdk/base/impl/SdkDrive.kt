/*
 * Declares the JNI entry points of the qsgamesdk native library, which is loaded once, when the
 * object is first accessed.
 */
package cn.elrero.gamesdk.base.impl

import android.content.Context

object SdkDrive {

    external fun initNativeDrive(context: Context) //对应c层方法

    external fun setParams(key: String, value: String)

    external fun getParams(key: String): String

    external fun setClientSignature(signature: String)//对应c层方法

    external fun invokeSdkRequest(context: Context, params: String, isInit: Boolean) : String

    init {
        System.loadLibrary("qsgamesdk") //加载c层库
    }

}
