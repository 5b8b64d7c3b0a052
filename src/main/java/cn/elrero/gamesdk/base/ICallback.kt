/*
 * The game-facing callback: an integer code plus a text result.
 */
package cn.elrero.gamesdk.base

/**
 * 游戏侧回调接口
 */
interface ICallback {
    fun onResult(code: Int, result: String)
}
