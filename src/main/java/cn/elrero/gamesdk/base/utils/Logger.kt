/*
 * Sends debug, info and error logs to Zap once initZap has run, and to LogUtils before that; the
 * one-argument overloads use the default tag. initZap sets the logcat level from LogUtils.DEBUG,
 * while file recording always keeps DEBUG, with compression on and a three-day overdue setting.
 */
package cn.elrero.gamesdk.base.utils

import android.app.Application

import cn.yyxx.support.hawkeye.LogUtils

import com.meldalor.zap.Zap
import com.meldalor.zap.entity.Config
import com.meldalor.zap.entity.Level

import kotlin.jvm.JvmStatic

object Logger {

    private const val TAG = "elrero_game"
    private var hasZapInit = false

    @JvmStatic
    fun initZap(application: Application) {
        val level = if (LogUtils.DEBUG) Level.DEBUG else Level.INFO
        Zap.initialize(
            application,
            Config.Builder()
                .setLogcatLevel(level)
                .setRecordEnable(true)
                .setRecordLevel(Level.DEBUG)
                .setCompressEnable(true)
                .setOverdueDay(3)
                .setFileSizeLimitDay(10)
                .create()
        )
        // Set only after initialize returns, so if initialize throws, logging stays on LogUtils.
        hasZapInit = true
    }

    @JvmStatic
    fun d(any: Any?) {
        d(TAG, any)
    }

    @JvmStatic
    fun d(tag: String, any: Any?) {
        if (hasZapInit) {
            Zap.d(tag, any)
        } else {
            LogUtils.d(tag, any)
        }
    }

    @JvmStatic
    fun i(any: Any?) {
        i(TAG, any)
    }

    @JvmStatic
    fun i(tag: String, any: Any?) {
        if (hasZapInit) {
            Zap.i(tag, any)
        } else {
            LogUtils.i(tag, any)
        }
    }

    @JvmStatic
    fun e(any: Any?) {
        e(TAG, any)
    }

    @JvmStatic
    fun e(tag: String, any: Any?) {
        if (hasZapInit) {
            Zap.e(tag, any)
        } else {
            LogUtils.e(tag, any)
        }
    }

    @JvmStatic
    fun logHandler(msg: String) {
        // Always goes to LogUtils, even after Zap is initialized.
        LogUtils.logHandler(msg)
    }
}
