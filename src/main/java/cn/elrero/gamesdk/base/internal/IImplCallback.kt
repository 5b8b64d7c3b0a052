/*
 * Carries a channel implementation's outcome back as an integer code and a string.
 */
package cn.elrero.gamesdk.base.internal

/**
 * 渠道实现 --> sdk回调
 */
interface IImplCallback {
    fun onResult(code: Int, result: String)
}
