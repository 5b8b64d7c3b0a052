package cn.elrero.gamesdk

import android.app.Application
import android.os.Looper
import cn.elrero.gamesdk.base.ICallback
import cn.elrero.gamesdk.base.QSGameSdk
import cn.elrero.gamesdk.base.utils.MMKVUtils
import gameserver.GameServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the tests of one Robolectric sandbox: the server stand-in and the SDK attached once, as a game's process does. */
object SdkTestSupport {
    val server: GameServer by lazy { GameServer.start(18080) }
    private var attached = false

    /**
     * Starts the SDK as the game's Application does, once per process (Host and ApiEndpoints prefix their
     * paths once); later tests only rebind the SDK's stores to their own fresh Application.
     */
    fun start(): Application {
        server
        val app = RuntimeEnvironment.getApplication()
        if (!attached) {
            QSGameSdk.instance.attachBaseContext(app, app)
            QSGameSdk.instance.initApplication(app)
            attached = true
        } else {
            MMKVUtils.getInstance().init(app)
        }
        return app
    }

    /** Runs the main looper until [done] holds; network answers arrive there. */
    fun idleUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** A game's callback that keeps the last answer. */
class Result : ICallback {
    var code: Int? = null
    var text = ""
    override fun onResult(code: Int, result: String) {
        this.code = code; text = result
    }
}
