/*
 * These tests check the helpers that YxMainActivity sets up for its web game. YxLogger appends
 * lines shaped "|level|tag|message" to files under yx/log and hands errors to the page's
 * window.onSendError. GameConst.LogFlag silences the debug and info levels but not errors. The
 * JSBridge interface reports window metrics, the exit dialog appears on back, and
 * FullScreenImageDialog shows an image. setUp takes the game WebView as the first child of the
 * content view. pageJs and logText read what the helpers produced, and tearDown turns LogFlag back
 * on because it is static state.
 */
package cn.elrero.gamesdk.shell

import DiaLog.FullScreenImageDialog
import DiaLog.YxCustomExitGameDialog
import JSBridge.JSBridge
import Util.GameConst
import Util.YxLogger
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import yxActivity.YxMainActivity

/** The web-game shell's helpers, as its main activity YxMainActivity starts them. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    private lateinit var shell: YxMainActivity
    private lateinit var page: WebView

    @Before
    fun setUp() {
        shell = Robolectric.buildActivity(YxMainActivity::class.java).setup().get()
        page = shell.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
    }

    @After
    fun tearDown() {
        GameConst.LogFlag = true
    }

    private fun id(name: String) = shell.resources.getIdentifier(name, "id", shell.packageName)

    private fun logText(): String {
        // Reads the external files dir, falling back to filesDir when that is null. All files are
        // joined, so checks don't depend on file names, and a missing directory gives "".
        val dir = File(shell.getExternalFilesDir(null) ?: shell.filesDir, "yx/log")
        return dir.listFiles()?.joinToString("") { it.readText() } ?: ""
    }

    private fun pageJs(): String {
        // Runs pending main-looper work first, so a script handed to the page has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(page).lastEvaluatedJavascript
    }

    @Test
    fun loggerWritesLinesToFileAndHandsErrorsToPage() {
        YxLogger.d("shell", "step one")
        YxLogger.i("shell", "step two")
        YxLogger.e("shell", Exception("outer", IllegalStateException("inner")))
        // Writing is asynchronous, so the test waits for the error line, the last one logged,
        // before checking the earlier d and i lines.
        idleUntil { logText().contains("|E|shell|") }
        assertTrue(logText().contains("|D|shell|step one"))
        assertTrue(logText().contains("|I|shell|step two"))
        val js = pageJs()
        // The error reaches the page as onSendError(tag, text), guarded so that nothing is called
        // when the page has no such function.
        assertTrue(js, js.startsWith("window.onSendError && window.onSendError(\"shell\",\""))
        // The text carries the stack frame of this test method and the cause's message after
        // "Cause:".
        assertTrue(js, js.contains("ShellJobsTest.loggerWritesLinesToFileAndHandsErrorsToPage") && js.contains("Cause:inner"))
    }

    @Test
    fun logFlagOffSilencesDebugAndInfoButNotErrors() {
        GameConst.LogFlag = false
        YxLogger.d("quiet", "hidden d")
        // The one-argument forms; the error in the last assertion shows they log under the tag
        // "Yxzy".
        YxLogger.i("hidden i")
        YxLogger.e("plain error text")
        idleUntil { logText().contains("plain error text") }
        assertFalse(logText().contains("hidden"))
        assertEquals("window.onSendError && window.onSendError(\"Yxzy\",\"plain error text\")", pageJs())
    }

    @Test
    fun pageReadsWindowInfoOfShell() {
        val bridge = shadowOf(page).getJavascriptInterface("JSBridge") as JSBridge
        val info = JSONObject(bridge.windowInfo)
        // Real metrics cover the whole display including system bars, which displayMetrics may
        // leave out, so screen size is compared with them.
        val real = DisplayMetrics().also { shell.windowManager.defaultDisplay.getRealMetrics(it) }
        val res = shell.resources
        assertEquals(real.widthPixels, info.getInt("screenWidth"))
        assertEquals(real.heightPixels, info.getInt("screenHeight"))
        assertEquals(res.displayMetrics.density.toDouble(), info.getDouble("pixelRatio"), 1e-6)
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), info.getInt("statusBarHeight"))
        assertEquals(35, info.getInt("apkVersion"))
        // No status bar is drawn over the window here: its visible frame starts at the top.
        assertFalse(info.getBoolean("isShowStatusBar"))
        val safe = info.getJSONObject("safeArea")
        // The safe area starts below the notch and keeps the full width; with a notch of 50 and a
        // real height of 800 it has top 50 and height 750.
        assertEquals(info.getInt("notchHeight"), safe.getInt("top"))
        assertEquals(real.heightPixels - info.getInt("notchHeight"), safe.getInt("height"))
        assertEquals(real.widthPixels, safe.getInt("width"))
    }

    @Test
    fun backAsksBeforeExitAndShowCancelMovesConfirm() {
        // Back opens the exit dialog: "continue" goes on with the game, "exit" ends it.
        shell.onBackPressed()
        val goOn = ShadowDialog.getLatestDialog() as YxCustomExitGameDialog
        // The button named cancel is the "continue" choice: it closes the dialog and leaves the
        // game running.
        goOn.findViewById<Button>(id("find_pwd_cancel_btn")).performClick()
        assertFalse(goOn.isShowing || shell.isFinishing)
        shell.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as YxCustomExitGameDialog
        exit.findViewById<Button>(id("find_pwd_confirm_btn")).performClick()
        assertFalse(exit.isShowing)
        assertTrue(shell.isFinishing)

        val builder = YxCustomExitGameDialog.Builder(shell)
        // A dialog built straight from the Builder, so showCancel can be checked apart from the
        // back flow.
        val dialog = builder.Create()
        val confirm = dialog.findViewById<Button>(id("find_pwd_confirm_btn"))
        val cancel = dialog.findViewById<Button>(id("find_pwd_cancel_btn"))
        val dp = shell.resources.displayMetrics.density
        // With cancel hidden, confirm gets a 95 dp right margin, and 15 dp once cancel shows
        // again; at density 2 that is 190 px and 30 px, and toInt truncates any fraction.
        builder.showCancel(false)
        assertEquals(View.GONE, cancel.visibility)
        assertEquals((95 * dp).toInt(), (confirm.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
        builder.showCancel(true)
        assertEquals(View.VISIBLE, cancel.visibility)
        assertEquals((15 * dp).toInt(), (confirm.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
        // Portrait: the content is shrunk to 90%.
        assertEquals(0.9f, dialog.findViewById<View>(id("ll_exit_game")).scaleX)
    }

    @Test
    fun fullScreenImageDialogShowsGivenImage() {
        val image = shell.resources.getIdentifier("qs_core_tips_success", "drawable", shell.packageName)
        val dialog = FullScreenImageDialog(shell, image)
        dialog.show()
        assertTrue(dialog.isShowing)
        val view = dialog.findViewById<ImageView>(id("fulldialog"))
        // createdFromResId proves the drawable came from the resource id that was passed in, not
        // from the layout's default image.
        assertEquals(image, shadowOf(view.drawable).createdFromResId)
        // Both window dimensions are MATCH_PARENT, which makes the dialog full screen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.height)
    }
}
