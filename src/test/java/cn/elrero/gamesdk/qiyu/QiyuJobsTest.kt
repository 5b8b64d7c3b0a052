/*
 * These tests drive customer service (Qiyu) through QSCoreSdk calls and through the SdkJsImpl
 * bridge of the floating center page. They then read back what reached Unicorn's static fields
 * (appKey, initialized, userInfo, lastSource, unreadListeners), the started activity, or the
 * page's last evaluated JavaScript. The order of calls matters: initialize gives Unicorn its key,
 * signedIn sets the open id, and roleLauncher then copies that id and the role into userInfo.
 * Unicorn's fields, SdkLoginInfo, the display rotation and the loaded Qiyu config outlive a single
 * test, so tearDown puts each of them back.
 */
package cn.elrero.gamesdk.qiyu

import android.app.Activity
import android.app.Application
import android.content.res.AssetManager
import android.os.Looper
import android.view.Surface
import android.webkit.WebView
import android.widget.TextView
import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.base.entity.RoleInfo
import cn.elrero.gamesdk.core.ICallback
import cn.elrero.gamesdk.core.QSCoreSdk
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.floating.FloatCenterDialog
import cn.elrero.gamesdk.core.impl.floating.chat.ChatManager
import cn.elrero.gamesdk.core.impl.floating.chat.qiyu.QiyuReflector
import cn.elrero.gamesdk.core.network.SdkJsImpl
import com.qiyukf.unicorn.api.Unicorn
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Customer service (Qiyu) as the core SDK reaches it: QSCoreSdk and the floating center's page bridge, by reflection. */
@RunWith(RobolectricTestRunner::class)
class QiyuJobsTest {
    /**
     * The script the page receives when the service reports unread messages (status data true);
     * tests compare a page's lastEvaluatedJavascript with it.
     */
    private val red = "javascript:wk.getQYStatus('{\"data\": true}')"
    private lateinit var app: Application
    private lateinit var activity: Activity

    /**
     * Keeps only the last result code; null means no callback has arrived yet, which the logout
     * test waits on.
     */
    private class Result : ICallback {
        var code: Int? = null
        override fun onResult(code: Int, result: String) { this.code = code }
    }

    @Before
    fun setUp() {
        app = SdkTestSupport.start() // initApplication: QSCoreSdk -> QiyuReflector -> QYManager.qiYuConfig
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Reports zero unread to every registered listener so a red point lit by one test is off
        // in the next; the loop runs over a copy, so the list may change during the calls.
        Unicorn.unreadListeners.toList().forEach { it.onUnreadCountChange(0) }
        shadowOf(activity.display).setRotation(Surface.ROTATION_0)
        SdkLoginInfo.instance.reset()
        // Reloads the config from the real application's assets, undoing the isCustomer false
        // config that configWithServiceOffKeepsEveryEntryQuiet loads.
        QiyuReflector.invokeVoid("qiYuConfig", arrayOf(Application::class.java), arrayOf(app))
    }

    /** The state a login leaves (core's own login is tested with core). */
    private fun signedIn(openId: String): String {
        // Only the open id is set; it is returned so assertions compare Unicorn's user id with
        // exactly the value that was set.
        SdkLoginInfo.instance.openId = openId
        return openId
    }

    /** The floating center shown; returns its page and the bridge the page calls. */
    private fun floatCenter(): Pair<WebView, SdkJsImpl> {
        // Every call shows a new dialog and getLatestDialog takes the newest, so the returned page
        // and bridge always belong to the dialog opened last.
        FloatCenterDialog(activity, server.baseUrl() + "/page/center").show()
        val dialog = ShadowDialog.getLatestDialog()
        val webView = dialog.findViewById<WebView>(activity.resources.getIdentifier("qs_core_webview", "id", activity.packageName))
        // The bridge is found by the interface name the page script uses, YuanJS.
        return webView to shadowOf(webView).getJavascriptInterface("YuanJS") as SdkJsImpl
    }

    /**
     * Runs queued main-looper work; openQY and getQYStatus take effect only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun roleEnterSetsUserAndPageOpensServePanelInLandscape() {
        // With the shipped config the key reaches Unicorn and Unicorn is initialized;
        // configWithServiceOffKeepsEveryEntryQuiet checks the opposite.
        QSCoreSdk.getInstance().initialize(activity, Result())
        assertEquals("sample_qiyu_app_key", Unicorn.appKey)
        assertTrue(Unicorn.initialized)
        val openId = signedIn("qy-open-1")
        QSCoreSdk.getInstance().roleLauncher(activity, RoleInfo().apply { roleId = "r9" }, Result())
        assertEquals(openId, Unicorn.userInfo.userId)
        // userInfo.data is a JSON array whose entries 0, 1 and 2 carry the role id, the game name
        // and the open id, in that order.
        val data = JSONArray(Unicorn.userInfo.data)
        assertEquals("r9", data.getJSONObject(0).getString("value"))
        assertEquals("示例游戏", data.getJSONObject(1).getString("value"))
        assertEquals(openId, data.getJSONObject(2).getString("value"))

        // Landscape makes openQY start ServeActivity; in portrait (next test) no activity starts
        // and the service screen opens directly.
        shadowOf(activity.display).setRotation(Surface.ROTATION_90)
        floatCenter().second.openQY()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ServeActivity::class.java.name, intent.component!!.className)
        val serve = Robolectric.buildActivity(ServeActivity::class.java, intent).setup().get()
        val id = { name: String -> serve.resources.getIdentifier(name, "id", serve.packageName) }
        // The title is the game name followed by a fixed suffix.
        assertEquals("示例游戏客服", serve.findViewById<TextView>(id("yyxx_qs_tv_title")).text.toString())
        val fragment = serve.supportFragmentManager.findFragmentById(id("ll_fragment_container"))
        assertTrue(fragment is Unicorn.ServiceFragment)
        assertEquals("客服", (fragment!!.view as TextView).text.toString())
        // The back view finishes ServeActivity.
        serve.findViewById<TextView>(id("yyxx_qs_tv_back")).performClick()
        assertTrue(serve.isFinishing)
    }

    @Test
    fun unreadCountFromServiceLightsRedPoint() {
        // Portrait: the service's own screen opens, which registers the unread listener with Unicorn.
        floatCenter().second.openQY()
        idle()
        // The portrait path records its source with robotFirst set.
        assertTrue(Unicorn.lastSource.robotFirst)
        assertNull(shadowOf(activity).nextStartedActivity)

        val (page, _) = floatCenter()
        // An unread count of 2 is pushed at once to a page that is already open.
        Unicorn.unreadListeners.toList().forEach { it.onUnreadCountChange(2) }
        assertEquals(red, shadowOf(page).lastEvaluatedJavascript)
        // A page opened later asks for the status itself (JS getQYStatus).
        val (later, bridge) = floatCenter()
        // The unread state is kept, so a page opened after the change gets the same script when it
        // asks.
        bridge.getQYStatus()
        idle()
        assertEquals(red, shadowOf(later).lastEvaluatedJavascript)
        // Read: no red point.
        Unicorn.unreadListeners.toList().forEach { it.onUnreadCountChange(0) }
        val (read, readBridge) = floatCenter()
        readBridge.getQYStatus()
        idle()
        // After a count of 0 the page is sent nothing at all, not a script with status false.
        assertNull(shadowOf(read).lastEvaluatedJavascript)
    }

    @Test
    fun chatRedPointBeforeFloatShownIsQuiet() {
        // Only init runs here, never the floating view, so showing and hiding the red point must
        // not throw; release sits in finally because ChatManager.instance lives on into the next
        // test.
        ChatManager.instance.init(activity, server.baseUrl() + "/page/chat")
        try {
            ChatManager.instance.showRedPoint()
            ChatManager.instance.hideRedPoint()
        } finally {
            ChatManager.instance.release()
        }
    }

    @Test
    fun logoutClearsServiceUser() {
        signedIn("qy-open-2")
        QSCoreSdk.getInstance().roleLauncher(activity, RoleInfo().apply { roleId = "r1" }, Result())
        // roleLauncher set a user, so the later null comes from logout.
        assertTrue(Unicorn.userInfo != null)
        val result = Result()
        QSCoreSdk.getInstance().logout(activity, result)
        // Logout reports back asynchronously; waiting on a non-null code avoids reading its state
        // too early.
        idleUntil { result.code != null }
        assertEquals(0, result.code)
        assertNull(Unicorn.userInfo)
        assertEquals("", SdkLoginInfo.instance.openId)
    }

    /** An app whose qs_game/qiyukf.json says isCustomer false (the shipped asset is fixed in the build). */
    private fun appWithServiceOff(): Application {
        // A temporary zip laid out like an APK, holding only the one asset file.
        val pack = File.createTempFile("qiyu-off", ".zip").apply { deleteOnExit() }
        ZipOutputStream(pack.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/qs_game/qiyukf.json"))
            it.write("""{"isCustomer": false, "appKey": "off_key", "gameName": "关"}""".toByteArray())
        }
        // addAssetPath makes the zip's assets readable through this AssetManager.
        val assets = AssetManager().apply { addAssetPath(pack.path) }
        return object : Application() {
            /**
             * The real app is the base context and only getAssets is replaced, so everything
             * except asset reads comes from the real app.
             */
            init { attachBaseContext(app) }
            override fun getAssets(): AssetManager = assets
        }
    }

    @Test
    fun configWithServiceOffKeepsEveryEntryQuiet() {
        // Clearing these fields first means any value found afterwards was written during this
        // test.
        Unicorn.appKey = null
        Unicorn.initialized = false
        Unicorn.userInfo = null
        Unicorn.lastSource = null
        QiyuReflector.invokeVoid("qiYuConfig", arrayOf(Application::class.java), arrayOf(appWithServiceOff()))
        // The real app is passed, yet the name comes from the zip, so qiYuConfig keeps what it
        // read rather than reading assets again on each call.
        assertEquals("关", QiYuParamsUtils.getGameName(app)) // the loader read that file
        // With isCustomer false, the loader passes no key to Unicorn.
        assertNull(Unicorn.appKey)
        QSCoreSdk.getInstance().initialize(activity, Result())
        assertFalse(Unicorn.initialized)
        signedIn("qy-open-3")
        QSCoreSdk.getInstance().roleLauncher(activity, RoleInfo().apply { roleId = "r2" }, Result())
        assertNull(Unicorn.userInfo)
        shadowOf(activity.display).setRotation(Surface.ROTATION_90)
        floatCenter().second.openQY()
        idle()
        // Even in landscape nothing starts, and lastSource stays null, so neither the landscape
        // nor the portrait path ran.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(Unicorn.lastSource)
    }
}
