/*
 * An example host that wires the SDK into an Application and one Activity. The Application
 * forwards attachBaseContext and onCreate to the QSGameSdk singleton. The Activity opens the
 * welcome page first. It then places each SDK call inside the previous call's callback, so
 * agreement, initialize, login, roleLauncher, charge and logout run strictly in that order. Every
 * callback goes through step, which records and prints it. finishedFlow turns true only when
 * logout answers.
 */
package cn.elrero.gamesdk.example

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.WelcomeActivity
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.QSRoleInfo
import org.json.JSONObject

/** The example game's Application: hands its start to the SDK, as a game does. */
class ExampleApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super, so the Application already holds its base context when the SDK
        // receives it.
        QSGameSdk.instance.attachBaseContext(this, base)
    }

    override fun onCreate() {
        super.onCreate()
        QSGameSdk.instance.initApplication(this)
    }
}

/** The example game's Activity: initialize, log in, enter with a role, pay, log out, in a game's order. */
class ExampleActivity : Activity() {
    /**
     * One "name -> code result" entry per SDK callback, in arrival order.
     */
    val log = mutableListOf<String>()
    /**
     * Set only by the logout callback; ExampleGameRun polls it to end its loop.
     */
    var finishedFlow = false

    /**
     * Builds an ICallback that logs first and then hands code and text to next; the default next
     * does nothing, so a step without one ends the chain.
     */
    private fun step(name: String, next: (Int, String) -> Unit = { _, _ -> }) = object : ICallback {
        override fun onResult(code: Int, result: String) {
            log += "$name -> $code $result"
            println("[example] $name -> code=$code, text=$result")
            next(code, result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdk = QSGameSdk.instance
        // The SDK's welcome page reads the device ids that initialize waits for.
        startActivity(Intent(this, WelcomeActivity::class.java))
        // The agreement's code is ignored and initialize always follows; login needs initialize
        // code 0, and enterGame needs login code 0.
        sdk.callAgreementDialog(this, step("agreement") { _, _ ->
            sdk.initialize(this, true, step("initialize") { code, _ ->
                if (code == 0) sdk.login(this, step("login") { loginCode, user -> if (loginCode == 0) enterGame(user) })
            })
        })
    }

    private fun enterGame(user: String) {
        val sdk = QSGameSdk.instance
        // The login result text must be JSON, or JSONObject throws; a missing open_id gives ""
        // through optString.
        val openId = JSONObject(user).optString("open_id")
        val role = QSRoleInfo().apply { this.openId = openId; roleId = "r1"; roleName = "Hero"; roleLevel = "1"; serverNo = "1"; serverName = "S1" }
        sdk.roleLauncher(this, role, step("roleLauncher") { _, _ ->
            val charge = QSChargeInfo().apply {
                this.openId = openId; roleId = "r1"; roleName = "Hero"; roleLevel = "1"; serverNo = "1"; serverName = "S1"
                cpOrderId = "cp-1"; productId = "gem_60"; productName = "60 gems"; amount = 600
            }
            sdk.charge(this, charge, step("charge") { _, _ ->
                // The SDK refuses a logout within 1.5 s of the login call, so the player plays a little first.
                Handler(mainLooper).postDelayed({
                    // finishedFlow is set whatever code logout returns.
                    sdk.logout(this, step("logout") { _, _ -> finishedFlow = true })
                }, 2000)
            })
        })
    }
}
