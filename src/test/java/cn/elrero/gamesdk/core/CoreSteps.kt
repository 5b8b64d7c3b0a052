/*
 * Holds the steps the core tests share: startGame sets up a fresh game and SDK, request turns a
 * callback request into a call that waits for its answer, and a set of view helpers acts as the
 * player. startGame clears remembered sessions and login state first, so each test starts logged
 * out, while the test server and other stores keep their contents. The helpers look up views by
 * resource name and run the main looper after each tap. That is why tests can check pages and tips
 * right after a step.
 */
package cn.elrero.gamesdk.core

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.elrero.gamesdk.SdkTestSupport
import cn.elrero.gamesdk.SdkTestSupport.idleUntil
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.entity.bean.InitBean
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.elrero.gamesdk.core.impl.login.yuan.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps the core tests share: the game's side of init as the facade does it, and a player's taps. */
internal object CoreSteps {
    /**
     * A getter, so every use fetches the current QSCoreSdk singleton.
     */
    val core: QSCoreSdk get() = QSCoreSdk.getInstance()

    /**
     * Records the last callback. code stays null until a result arrives, which is why tests wait
     * on code != null.
     */
    class Result : ICallback {
        var code: Int? = null
        var text = ""
        override fun onResult(code: Int, result: String) {
            this.code = code; text = result
        }
    }

    /** A fresh game activity with the SDK set up as QSGameSdkImpl does it: initialize, /app/init, installConfig. */
    fun startGame(): Activity {
        SdkTestSupport.start()
        val user = MMKVUtils.getInstance().userKV
        // Removes every key in userKV, including the remembered sessions, so no auto login or
        // account list carries over from an earlier test.
        user.allKeys()?.forEach { user.removeValueForKey(it) }
        // Marks the privacy choice as made.
        MMKVUtils.getInstance().agreementKV.encode("user_select_privacy", true)
        SdkLoginInfo.instance.reset()
        SdkLoginInfo.instance.loginFlag = false
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        core.initialize(game, Result())
        val data = request { SdkRequest.getInstance().initSdk(game, it) }.data
        // InitBean is stored before installConfig is called, and installConfig then receives the
        // same raw init data.
        SdkBackgroundInfo.getInstance().initBean = InitBean.toBean(data)
        core.installConfig(game, data)
        return game
    }

    fun request(send: (IRequestCallback) -> Unit): ResultInfo {
        // info is set by the callback. idleUntil runs the looper until it arrives, so the caller
        // gets the answer without a callback.
        var info: ResultInfo? = null
        send(object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) { info = resultInfo }
        })
        idleUntil { info != null }
        return info!!
    }

    /** Calls login as the channel adapter does and starts the LoginActivity it asked for. */
    fun openLogin(game: Activity, result: Result): LoginActivity {
        core.login(game, result)
        // Robolectric only records the started intent, so the LoginActivity is built from it here.
        // The idle that follows runs the work the activity posted.
        val intent = shadowOf(game).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        idle()
        return login
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Looks up a view id by name in the app's package. It returns 0 when no such id exists.
     */
    fun id(activity: Activity, name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    private fun vid(root: View, name: String) = root.resources.getIdentifier(name, "id", root.context.packageName)

    /** The view of the page shown under [tag] (the fragment tags of BaseLoginActivity). */
    fun page(login: LoginActivity, tag: String): View {
        val fragment = login.supportFragmentManager.findFragmentByTag(tag)
        // Throws with the tag in its message unless the fragment exists and is visible.
        check(fragment != null && fragment.isVisible) { "$tag not shown" }
        return fragment.view!!
    }

    fun tap(root: View, name: String) {
        root.findViewById<View>(vid(root, name)).performClick()
        // Runs the looper after the click, so a page or tip it posts is in place when the test
        // checks.
        idle()
    }

    /** Types into an EditText, or into the inner field of the SDK's compound inputs. */
    fun type(root: View, name: String, text: String) {
        val view = root.findViewById<View>(vid(root, name))
        // If the named view is not an EditText, the eet_input field inside it takes the text.
        val edit = view as? EditText ?: view.findViewById(vid(root, "eet_input"))
        edit.setText(text)
    }

    fun agree(root: View) {
        val box = root.findViewById<CheckBox>(vid(root, "cb_register"))
        // A click toggles the box, so it is clicked only when unchecked. A page without the box is
        // left as it is.
        if (box != null && !box.isChecked) box.performClick()
    }

    /**
     * Tips are toasts with a custom view, so the text comes from their toast_text field. The
     * result is "" when no toast or field exists.
     */
    fun lastTip(activity: Activity): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(id(activity, "toast_text"))?.text?.toString() ?: ""

    /** A guest login through the login page, the shortest way to a logged-in player. */
    fun loginAsGuest(game: Activity): Result {
        val result = Result()
        val login = openLogin(game, result)
        tap(page(login, "ChooseFragment"), "rl_guest_login")
        idleUntil { result.code != null }
        return result
    }

    /** What the web engine reports when a host of [page] cannot be resolved: for the page itself or for one of its images. */
    fun hostLookupFailed(page: WebView, mainFrame: Boolean) {
        // The request is for an image on an .invalid host. mainFrame decides whether the error
        // counts against the page itself.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://cdn.invalid/a.png")
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Calls the page's own WebViewClient directly with a host-lookup error, as the web engine
        // would.
        shadowOf(page).webViewClient.onReceivedError(page, request, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
    }
}
