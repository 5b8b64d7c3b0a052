/*
 * Runs the SDK's welcome step on creation and finishes itself on its callback, whatever the code.
 */
package cn.elrero.gamesdk.base

import android.app.Activity
import android.os.Bundle

/**
 * 欢迎页：游戏启动时打开，执行 SDK 欢迎页流程（读取设备标识），回调后关闭并回到游戏界面
 */
class WelcomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QSGameSdk.instance.initWelcomeActivity(this) { _, _ -> finish() }
    }
}
