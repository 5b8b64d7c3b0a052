package cn.elrero.gamesdk.base

import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.base.utils.Logger
import com.meldalor.zap.Zap
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerZapTest {
    @Test
    fun loggerWritesThroughZapToTodaysFile() {
        val app = SdkTestSupport.start()
        Zap.recycle()
        Logger.initZap(app)
        Logger.i("zap-marker-info")
        Logger.d("zap-marker-debug")
        val dir = File(app.filesDir, "zap")
        val deadline = System.currentTimeMillis() + 5000
        var text = ""
        while (System.currentTimeMillis() < deadline && !text.contains("zap-marker-debug")) {
            Thread.sleep(20)
            text = dir.listFiles()?.filter { it.name.endsWith(".log") }?.joinToString("") { it.readText() } ?: ""
        }
        assertTrue(text, text.contains("zap-marker-info") && text.contains("zap-marker-debug"))
    }
}
