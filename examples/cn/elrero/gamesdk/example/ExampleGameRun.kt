/*
 * Drives ExampleActivity to the end of its flow in a Robolectric JVM test, with a local GameServer
 * on port 18080. Each loop pass advances the main looper by 20 ms. It builds any welcome or login
 * activity the game has started, ticks the terms box and taps guest login, and clicks rl_close on
 * a showing dialog. The loop ends when finishedFlow is set or 30 seconds pass. Nothing is
 * asserted; the outcome and the server's request paths are only printed, and the server is stopped
 * in finally either way.
 */
package cn.elrero.gamesdk.example

import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.CheckBox
import cn.elrero.gamesdk.base.WelcomeActivity
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the example game with Robolectric as its Android host, against the server stand-in:
 * `mvn -Pexample test`. Each SDK callback is printed as it arrives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleGameRun {
    @Test
    fun run() {
        val server = GameServer.start(18080)
        try {
            val game = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            // Wall-clock deadline: reaching it leaves finishedFlow false, and the test still
            // passes.
            val end = System.currentTimeMillis() + 30000
            var loginScreen: LoginActivity? = null
            while (!game.finishedFlow && System.currentTimeMillis() < end) {
                // The host's clock moves on with real time, so the SDK's delayed work runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // The player's part: on the SDK's login screen, accept the terms and play as a guest.
                val next = shadowOf(game).nextStartedActivity
                if (next?.component?.className == WelcomeActivity::class.java.name) {
                    // Building the welcome page runs its onCreate, which starts the SDK's welcome
                    // step.
                    Robolectric.buildActivity(WelcomeActivity::class.java, next).setup()
                }
                if (next?.component?.className == LoginActivity::class.java.name) {
                    val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
                    loginScreen = login
                    // Runs pending main-thread work so the login screen's fragment is attached
                    // before it is looked up by tag.
                    shadowOf(Looper.getMainLooper()).idle()
                    // The !! make the test fail at once if ChooseFragment or its view is absent.
                    val page = login.supportFragmentManager.findFragmentByTag("ChooseFragment")!!.view!!
                    // getIdentifier returns 0 for an unknown name, and then findViewById finds
                    // nothing.
                    val id = { name: String -> login.resources.getIdentifier(name, "id", login.packageName) }
                    // Clicked only while unchecked, because a click toggles the box.
                    page.findViewById<CheckBox>(id("cb_register"))?.let { if (!it.isChecked) it.performClick() }
                    page.findViewById<View>(id("rl_guest_login")).performClick()
                }
                // No payment service here: the player closes the SDK's charge page, and the game hears so.
                val dialog = ShadowDialog.getLatestDialog()
                val close = dialog?.findViewById<View>(game.resources.getIdentifier("rl_close", "id", game.packageName))
                if (dialog?.isShowing == true && close != null) close.performClick()
                // Lets real time pass so the deadline and the host's clock move on between passes.
                Thread.sleep(20)
            }
            println("[example] login screen closed: ${loginScreen?.isFinishing}")
            println("[example] finished: ${game.finishedFlow}; server saw ${server.requests().map { it.path() }}")
        } finally {
            server.stop()
        }
    }
}
