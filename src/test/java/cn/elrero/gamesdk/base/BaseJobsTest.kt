package cn.elrero.gamesdk.base

import android.app.Activity
import android.os.Looper
import android.widget.Button
import cn.elrero.gamesdk.Result
import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseJobsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        SdkTestSupport.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun agreementDialogFromServerAcceptedOnce() {
        server.setPrivacyUrl(server.baseUrl() + "/page/agreement")
        val first = Result()
        QSGameSdk.instance.callAgreementDialog(activity, first)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = dialog.findViewById<Button>(dialog.context.resources.getIdentifier("qs_core_btn_confirm", "id", activity.packageName))
        confirm.performClick()
        assertEquals(1, first.code)
        assertTrue(MMKVUtils.getInstance().agreementKV.getBoolean("status", false))
        // Agreed once: the next call answers 1 without asking the server.
        val before = server.requests().size
        val second = Result()
        QSGameSdk.instance.callAgreementDialog(activity, second)
        assertEquals(1, second.code)
        assertEquals(before, server.requests().size)
    }

    @Test
    fun agreementRefusedThroughExitTip() {
        server.setPrivacyUrl(server.baseUrl() + "/page/agreement")
        val result = Result()
        QSGameSdk.instance.callAgreementDialog(activity, result)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val agreement = ShadowDialog.getLatestDialog()
        val id = { name: String -> activity.resources.getIdentifier(name, "id", activity.packageName) }
        agreement.findViewById<Button>(id("qs_core_btn_cancel")).performClick()
        val tip = ShadowDialog.getLatestDialog()
        tip.findViewById<Button>(id("qs_core_btn_cancel")).performClick()
        assertEquals(2, result.code)
        assertTrue(!agreement.isShowing)
        assertTrue(!MMKVUtils.getInstance().agreementKV.getBoolean("status", false))
    }

    @Test
    fun questionnaireDialogClosesThroughPageBridge() {
        val result = Result()
        QSGameSdk.instance.openQuestionnaire(activity, server.baseUrl() + "/page/survey", result)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val webView = dialog.findViewById<android.webkit.WebView>(activity.resources.getIdentifier("qs_core_webview", "id", activity.packageName))
        assertEquals(server.baseUrl() + "/page/survey", shadowOf(webView).lastLoadedUrl)
        @Suppress("UNCHECKED_CAST")
        val bridge = shadowOf(webView).getJavascriptInterface("YuanJS")
        bridge.javaClass.getMethod("closeView").invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, result.code)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun forceUpdateDialogWithoutUrlDismisses() {
        val style = activity.resources.getIdentifier("qs_base_style_dialog", "style", activity.packageName)
        val dialog = cn.elrero.gamesdk.base.widget.dialog.ForceUpdateDialog(activity, null, Result(), style)
        dialog.show()
        dialog.dismiss()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun gameCallsRefusedBeforeInitialize() {
        val login = Result()
        QSGameSdk.instance.login(activity, login)
        assertEquals(-1, login.code)
        val charge = Result()
        QSGameSdk.instance.charge(activity, QSChargeInfo(), charge)
        assertEquals(-1, charge.code)
        assertEquals("", QSGameSdk.instance.currentOpenId)
    }

    @Test
    fun recordEventReportsToServerWithCpData() {
        QSGameSdk.instance.initCpData(activity, cn.elrero.gamesdk.base.entity.CpInitData().apply { gameCodeName = "demo" })
        QSGameSdk.instance.recordEvent(activity, EventData().apply { eventGroup = "pay"; eventName = "record_event_test" })
        val sent = { server.requests().lastOrNull { it.path() == "/v1/report/channel" && it.body().optString("event") == "record_event_test" } }
        idleUntil { sent() != null }
        val detail = org.json.JSONObject(sent()!!.body().getString("event_detail"))
        assertEquals("pay", detail.getString("event_group"))
        assertEquals("demo", detail.getString("game_code_name"))
    }

    @Test
    fun appInitRoundTripParsedIntoInitBean() {
        server.setInit("online_report_interval", 30)
        server.setInit("customer_service_url", "http://127.0.0.1/kefu")
        var info: ResultInfo? = null
        SdkRequest.getInstance().initSdk(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) { info = resultInfo }
        })
        idleUntil { info != null }
        assertEquals(0, info!!.code)
        val bean = InitBean.toBean(info!!.data)!!
        assertEquals(30, bean.onlineReportInterval)
        assertEquals("http://127.0.0.1/kefu", bean.customerServiceUrl)
        // The token from init signs the next request through the native layer.
        var second: ResultInfo? = null
        SdkRequest.getInstance().eventCheck(activity, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) { second = resultInfo }
        })
        idleUntil { second != null }
        assertEquals(server.lastAccessToken(), server.lastBody("/v1/report/event_check").getString("access_token"))
    }

    private class Codes : ICallback {
        val codes = mutableListOf<Int>()
        override fun onResult(code: Int, result: String) { codes += code }
    }

    @Test
    fun permissionAnswersReachTheGame() {
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val sdkAsked = mutableListOf<Int>()
        QSGameSdk.instance.requestSdkPermission(activity) { code, _ -> sdkAsked += code }
        assertEquals(listOf(0, 1), sdkAsked)
        // Not granted: the request goes to the system, and a refusal reaches the game as -1.
        val camera = Codes()
        QSGameSdk.instance.requestPermission(activity, listOf(android.Manifest.permission.CAMERA), camera)
        shadowOf(Looper.getMainLooper()).idle()
        val proxy = activity.fragmentManager.findFragmentByTag("cn.yyxx.support.permission.PermissionFragment")
        proxy.onRequestPermissionsResult(0x5959, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(-1, 1), camera.codes)
    }

    @Test
    fun refreshInitReplacesTheInitConfig() {
        server.setInit("event_check_interval", 7)
        QSGameSdk.instance.refreshInitCommSdk(activity)
        idleUntil { cn.elrero.gamesdk.base.entity.SdkBackgroundInfo.getInstance().initBean?.eventCheckInterval == 7 }
        server.setInit("event_check_interval", 0)
    }

    @Test
    fun shareToSystemSendsTextOrImageThroughChooser() {
        QSGameSdk.instance.shareToSystem(activity, cn.elrero.gamesdk.base.entity.ShareInfo().apply { actionUrl = "http://127.0.0.1/game" }, null)
        val text = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("http://127.0.0.1/game", text.getStringExtra(android.content.Intent.EXTRA_TEXT))
        val image = java.io.File(activity.filesDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }
        QSGameSdk.instance.shareToSystem(activity, cn.elrero.gamesdk.base.entity.ShareInfo().apply { imaPath = image.path }, null)
        val sent = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        val uri = sent.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!
        assertEquals("content://${activity.packageName}.fileprovider", "${uri.scheme}://${uri.authority}")
    }
}
