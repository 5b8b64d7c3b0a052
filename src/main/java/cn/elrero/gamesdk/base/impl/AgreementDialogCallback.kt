/*
 * Turns the server's answer on whether the player must accept an agreement into a result code on
 * the given ICallback. A failed or empty reply, or one without agreement_url, marks the agreement
 * as accepted in agreementKV and reports at once. Otherwise an AgreementDialog shows the url, and
 * the player's taps decide the code. Refusing opens an AgreementExitTipDialog: its cancel button
 * ends the flow with code 2, and its exit button returns to the agreement dialog. Each button
 * disables itself for 1000 ms after a tap to block repeat taps.
 */
package cn.elrero.gamesdk.base.impl

import android.app.Activity
import android.text.TextUtils
import android.view.View

import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.base.widget.dialog.AgreementDialog
import cn.elrero.gamesdk.base.widget.dialog.AgreementExitTipDialog
import cn.yyxx.support.ResUtils

import org.json.JSONObject

/**
 * 查询用户是否需要同意协议回调接口
 */
class AgreementDialogCallback(private val callback: ICallback, private val activity: Activity) : IRequestCallback {

    override fun onResponse(resultInfo: ResultInfo) {
        // Only code 0 with non-empty data reads the reply. JSONObject throws JSONException here if
        // data is not valid JSON.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            val jsonObject = JSONObject(resultInfo.data)
            // optString returns an empty string when the key is absent, so a missing key and an
            // empty value both take the no-agreement path with code 1.
            val agreementUrl = jsonObject.optString("agreement_url")
            Logger.d("agreement_url: $agreementUrl")
            if (TextUtils.isEmpty(agreementUrl)) {
                MMKVUtils.getInstance().agreementKV.encode("status", true)
                callback.onResult(1, "用户无需同意协议")
            } else {
                val dialog = AgreementDialog(activity, agreementUrl, ResUtils.getResId(activity, "qs_base_style_dialog", "style"))
                dialog.apply {
                    btnCancel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnCancel.isClickable = false
                            // 拒绝协议时先弹出退出确认提示
                            AgreementExitTipDialog(activity).apply {
                                // Inside this apply block, btnCancel, btnExit and dismiss belong
                                // to the tip dialog, not to the outer agreement dialog.
                                btnCancel.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        btnCancel.isClickable = false
                                        dismiss()
                                        // Refusal reports code 2 and closes the agreement dialog
                                        // too, without writing the status flag.
                                        callback.onResult(2, "不同意协议")
                                        dialog.dismiss()
                                        btnCancel.postDelayed(object : Runnable {
                                            override fun run() {
                                                btnCancel.isClickable = true
                                            }
                                        }, 1000)
                                    }
                                })
                                btnExit.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        btnExit.isClickable = false
                                        // Closes only the tip and leaves the agreement dialog
                                        // open, so the player can still accept or refuse again.
                                        dismiss()
                                        btnExit.postDelayed(object : Runnable {
                                            override fun run() {
                                                btnExit.isClickable = true
                                            }
                                        }, 1000)
                                    }
                                })
                            }.show()
                            btnCancel.postDelayed(object : Runnable {
                                override fun run() {
                                    btnCancel.isClickable = true
                                }
                            }, 1000)
                        }
                    })

                    btnConfirm.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            btnConfirm.isClickable = false
                            MMKVUtils.getInstance().agreementKV.encode("status", true)
                            callback.onResult(1, "用户已同意过协议")
                            dialog.dismiss()
                            btnConfirm.postDelayed(object : Runnable {
                                override fun run() {
                                    btnConfirm.isClickable = true
                                }
                            }, 1000)
                        }
                    })
                }.show()
            }
        } else {
            // A failed or empty reply is also stored as accepted, but it is reported with code 0
            // rather than 1.
            MMKVUtils.getInstance().agreementKV.encode("status", true)
            callback.onResult(0, "用户已同意过协议")
        }
    }
}
