package cn.elrero.gamesdk.example

import android.os.Looper
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
            val end = System.currentTimeMillis() + 20000
            while (!game.finishedFlow && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            println("[example] finished: ${game.finishedFlow}; server saw ${server.requests().map { it.path() }}")
        } finally {
            server.stop()
        }
    }
}
