/*
 * One method, receiving an integer code and its text.
 */
package cn.elrero.gamesdk.core

/**
 * core 对渠道层的回调接口（与 base 的 ICallback 同形，但是独立的类型）
 */
interface ICallback {
    fun onResult(code: Int, result: String)
}
