/*
 * Tests paying after a guest login: the charge dialog's page, what its JavaScript bridge calls do,
 * and the order checks that follow. newOrder creates an order on the test server, and charge opens
 * the dialog on that order's o_content page and returns its WebView. Payment is then shown through
 * the server's getOid polls and through GameReportHelper's onEventPurchase entries. Orders not
 * settled at their first poll are kept in MMKV's orderKV until a later start settles them. Orders
 * listed by event_check are polled one after another, report_interval seconds apart.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.SdkTestSupport.server
import cn.elrero.gamesdk.base.entity.ChargeInfo
import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.CoreSteps.Result
import cn.elrero.gamesdk.core.CoreSteps.core
import cn.elrero.gamesdk.core.CoreSteps.id
import cn.elrero.gamesdk.core.CoreSteps.request
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.network.SdkJsImpl
import com.bytedance.applog.game.GameReportHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Paying: the charge dialog, order polling through /report/getOid, and orders handed back by event_check. */
@RunWith(RobolectricTestRunner::class)
class CorePayTest {
    private lateinit var game: Activity

    @Before
    fun setUp() {
        game = CoreSteps.startGame()
        // Resuming first sets up the analytics channel, so purchases can be reported to
        // GameReportHelper.
        core.onResume(game)
        // The guest login gives the orders an openId.
        CoreSteps.loginAsGuest(game)
    }

    /** An order made on the server as QSGameSdkImpl.charge makes it. */
    private fun newOrder(amount: Int = 600): JSONObject {
        val info = QSChargeInfo().apply {
            openId = SdkLoginInfo.instance.openId; roleId = "r1"; productId = "gem"; productName = "60 gems"
            this.amount = amount
        }
        // The server's order JSON carries order_id and o_content, which charge reads.
        return JSONObject(request { SdkRequest.getInstance().createOrder(game, info, "", it) }.data)
    }

    /**
     * How many getOid polls the server received for this order id.
     */
    private fun polled(orderId: String) =
        server.requests().count { it.path() == "/v1/report/getOid" && it.body().optString("oid") == orderId }

    /**
     * events and args are parallel lists, so the same index gives a call's arguments. Index 2 of
     * an onEventPurchase call holds the order id.
     */
    private fun purchased(orderId: String) =
        GameReportHelper.events.indices.any { GameReportHelper.events[it] == "onEventPurchase" && GameReportHelper.args[it][2] == orderId }

    /** Opens the charge dialog as the channel adapter does, with the order's page. */
    private fun charge(order: JSONObject, result: Result): WebView {
        // amount is always 600 here, whatever amount newOrder was given.
        val info = ChargeInfo().apply {
            openId = SdkLoginInfo.instance.openId; roleId = "r1"; productId = "gem"; productName = "60 gems"; amount = 600
            orderId = order.getString("order_id"); oContent = order.getString("o_content")
        }
        core.charge(game, info, result)
        // The returned WebView is the one inside the charge dialog just opened.
        return ShadowDialog.getLatestDialog().findViewById(id(game, "qs_core_webview"))
    }

    @Test
    fun chargePageOrderIdThenSuccessPollsAndReportsPayment() {
        val order = newOrder()
        val orderId = order.getString("order_id")
        val result = Result()
        val page = charge(order, result)
        // The charge page loads the order's o_content as its URL.
        assertEquals(order.getString("o_content"), shadowOf(page).lastLoadedUrl)
        val js = shadowOf(page).getJavascriptInterface("YuanJS") as SdkJsImpl
        js.inAppPurchasedRecord(orderId)
        server.setOrderPaid(orderId, true)
        // The order is marked paid before payNotify, and the result is already set when payNotify
        // returns, without running the looper.
        js.payNotify("1")
        assertEquals(0, result.code)
        assertEquals("支付流程完成", result.text)
        // The order id from the page is polled, and the paid order reaches the analytics channel and the server.
        idleUntil { purchased(orderId) && server.requests().any { it.body().optString("event") == "pay" && orderId in it.body().optString("event_detail") } }
        // The order was paid at its first poll, so it is polled exactly once.
        assertEquals(1, polled(orderId))
    }

    @Test
    fun unsettledOrderKeptAndResumedAtNextStart() {
        val order = newOrder()
        val orderId = order.getString("order_id")
        val js = shadowOf(charge(order, Result())).getJavascriptInterface("YuanJS") as SdkJsImpl
        js.inAppPurchasedRecord(orderId)
        js.payNotify("1")
        // Not settled at the first poll: the order is kept in the store.
        val kept = { MMKVUtils.getInstance().orderKV.decodeString(orderId) }
        idleUntil { kept() != null }
        server.setOrderPaid(orderId, true)
        // startGame clears only userKV, so the kept order survives into the next start, where it
        // is polled again and now found paid.
        core.onDestroy(game)
        CoreSteps.startGame()
        idleUntil { purchased(orderId) }
        assertEquals(null, kept())
    }

    @Test
    fun chargeClosedReportsFailure() {
        val result = Result()
        charge(newOrder(), result)
        val dialog = ShadowDialog.getLatestDialog()
        // Closing the charge dialog answers -1 and dismisses it.
        dialog.findViewById<android.view.View>(id(game, "rl_close")).performClick()
        assertEquals(-1, result.code)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun chargePageQqLinkOpensOnlyAsBrowsableLinkOrAsksToInstallQq() {
        val js = shadowOf(charge(newOrder(), Result())).getJavascriptInterface("YuanJS") as SdkJsImpl
        val link = "mqqwpa://im/chat?chat_type=wpa&uin=10001"
        // The first call starts an activity with the link as its data and in the BROWSABLE
        // category.
        js.openq0q0(link)
        val opened = shadowOf(game).nextStartedActivity
        assertEquals(link, opened.dataString)
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
        // No app on the device takes the link.
        shadowOf(game.application).checkActivities(true)
        js.openq0q0(link)
        CoreSteps.idle()
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullPageFromChargeFailsOnlyForItsOwnHostAndLeavesNoTimeoutBehind() {
        val js = shadowOf(charge(newOrder(), Result())).getJavascriptInterface("YuanJS") as SdkJsImpl
        val url = server.baseUrl() + "/page/notice"
        // openFullView takes the same JSON as the full-page activity, with data as the URL and
        // title, and shows it as a dialog.
        js.openFullView(JSONObject().put("data", url).put("title", "t").toString())
        CoreSteps.idle()
        val full = ShadowDialog.getLatestDialog()
        val page = full.findViewById<WebView>(id(game, "qs_core_webview"))
        CoreSteps.hostLookupFailed(page, false)
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        // The page asks for a reload, then the player closes it: no timeout of the first load acts afterwards.
        (shadowOf(page).getJavascriptInterface("YuanJS") as SdkJsImpl).networkRefresh()
        CoreSteps.idle()
        full.findViewById<android.view.View>(id(game, "iv_close_view")).performClick()
        // Moves the clock 11 seconds so any delayed task from an earlier load runs. The page must
        // still show the URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(url, shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun eventCheckOrdersPolledOneByOne() {
        // Two orders, both already paid, with a one-second report_interval.
        for (i in 1..2) server.setOrderPaid(newOrder().getString("order_id"), true)
        server.setEventReportInterval(1)
        val data = request { SdkRequest.getInstance().eventCheck(game, it) }.data
        // event_info is itself a JSON string, which holds event_list with the orders in order.
        val list = JSONObject(JSONObject(data).getString("event_info")).getJSONArray("event_list")
        val first = list.getJSONObject(0).getString("order_id")
        val second = list.getJSONObject(1).getString("order_id")
        core.onEventCheck(game, data)
        idleUntil { purchased(first) }
        // After the first order is reported, the second has not been polled even once.
        assertEquals(0, polled(second))
        // The next order follows report_interval seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { purchased(second) }
    }

    @Test
    fun eventCheckWithoutIntervalDispatchesNothing() {
        val orderId = newOrder().getString("order_id")
        server.setOrderPaid(orderId, true)
        // An interval of 0 dispatches nothing. The finally block restores the server's interval to
        // 5.
        server.setEventReportInterval(0)
        try {
            val data = request { SdkRequest.getInstance().eventCheck(game, it) }.data
            core.onEventCheck(game, data)
            // The clock moves 2 seconds and the thread sleeps 300 ms so any background work could
            // finish. The looper then runs again before the check that no poll was made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            Thread.sleep(300)
            CoreSteps.idle()
            assertEquals(0, polled(orderId))
        } finally {
            server.setEventReportInterval(5)
        }
    }
}
