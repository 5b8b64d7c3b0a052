/*
 * Checks that Logger, once set up with initZap, writes its lines through Zap into a dated .log
 * file under the app's files/zap folder, and that it adds nothing to today's file once the file is
 * at its size cap. The writer runs on a thread named zap-writer, so each check first calls
 * Zap.recycle, then either polls the files or joins that thread before reading them.
 */
package cn.elrero.gamesdk.base

import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.base.utils.Logger
import com.meldalor.zap.Zap
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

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
        // The write is asynchronous, so this polls every 20 ms for up to 5 seconds and joins every
        // .log file in the folder. It stops once the debug marker appears, since the debug line
        // was logged last.
        while (System.currentTimeMillis() < deadline && !text.contains("zap-marker-debug")) {
            Thread.sleep(20)
            text = dir.listFiles()?.filter { it.name.endsWith(".log") }?.joinToString("") { it.readText() } ?: ""
        }
        assertTrue(text, text.contains("zap-marker-info") && text.contains("zap-marker-debug"))
    }

    @Test
    fun todaysFileTakesNoLinesPastItsCap() {
        val app = SdkTestSupport.start()
        Zap.recycle()
        // Stops the writer of any earlier Zap first, so nothing else writes to the file while it
        // is being filled.
        awaitWriterEnd()
        // Today's file already holds Logger's cap of 10 MB, less a few bytes.
        val today = File(File(app.filesDir, "zap").apply { mkdirs() }, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".log")
        // The filler is 10 bytes short of the cap, and the marker line is longer than that, so the
        // line cannot fit.
        today.writeBytes(ByteArray(10 * 1024 * 1024 - 10))
        Logger.initZap(app)
        Logger.i("zap-marker-past-cap")
        Zap.recycle()
        // Joins the writer after recycle so that any queued line has reached the disk before the
        // length is read.
        awaitWriterEnd()
        assertEquals(10L * 1024 * 1024 - 10, today.length())
        // Logcat still gets the line.
        assertTrue(ShadowLog.getLogs().any { it.msg == "zap-marker-past-cap" })
    }

    /** Zap.recycle lets the writer finish what is queued; wait for it. */
    private fun awaitWriterEnd() = Thread.getAllStackTraces().keys.filter { it.name == "zap-writer" }.forEach { it.join(5000) }
}
