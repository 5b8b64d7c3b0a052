/*
 * Base screen for the login flow, which swaps page fragments inside one container and keeps a
 * stack of visited page tags. onCreate must run before switchFragment, since it sets the container
 * id, the LoginImpl view model built from LoginManager's stored callback, and the latest saved
 * session. It also hides the system bars, drops the soft keyboard when a touch lands outside the
 * focused EditText, and shows a service button that opens a dialog only when a service URL is
 * configured.
 */
package cn.elrero.gamesdk.core.impl.login

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.utils.UserSessionStore
import cn.elrero.gamesdk.core.widget.dialog.ServiceDialog
import cn.yyxx.support.ResUtils
import java.util.LinkedList

abstract class BaseLoginActivity : FragmentActivity() {
    companion object {
        const val PAGE_ACCOUNT_LOGIN = "AccountFragment"
        const val PAGE_SWITCH_ACCOUNT = "QuickFragment"
        const val PAGE_PHONE_SMS_LOGIN = "ChooseFragment"
        const val PAGE_REGISTER = "RegisterFragment"
    }


    /**
     * Stays 0 until onCreate resolves the container id, so fragments added before that have no
     * valid container.
     */
    private var containerId: Int = 0

    abstract fun switchFragmentByTag(tag: String)
    private var currentTag: String = ""
    /**
     * Visited page tags in order; the contains check keeps each tag at most once.
     */
    protected val tagStack = LinkedList<String>()

    lateinit var viewModel: LoginImpl
    protected fun switchFragment(fragment: Fragment, tag: String) {
        // Going back only drops the last entry. For example, with [A, B, C], switching to A
        // removes C and leaves [A, B], and switching to D from [A, B] gives [A, B, D].
        if (tagStack.contains(tag)) {
            if (tagStack.size > 1 && tagStack.last != tag) {
                tagStack.removeLast()
            }
        } else {
            tagStack.add(tag)
        }
        val ft = supportFragmentManager.beginTransaction()

        // currentTag starts empty, so the first switch finds nothing to hide.
        supportFragmentManager.findFragmentByTag(currentTag)
            ?.let {
                if (tag != currentTag) {
                    // hide and show alone do not pause or resume a fragment, so these calls are
                    // made by hand.
                    it.onPause()
                    ft.hide(it)
                }
            }


        // An existing fragment with this tag is reused, and the passed-in instance is used only
        // when none exists yet.
        val fg: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (fg == null) {
            ft.add(containerId, fragment, tag)
        } else {
            fg.onResume()
            ft.show(fg)
        }

        currentTag = tag

        // Allows the commit after the activity's state is saved without throwing, at the cost of
        // that change possibly being lost on restore.
        ft.commitAllowingStateLoss()
    }

    protected var latestSession: Session? = null
    lateinit var tv_kefu: ImageView
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // The keyboard is hidden only on ACTION_DOWN, and the event is still dispatched
            // normally afterwards.
            if (currentFocus != null && v != null && isOutsideEditText(v, ev)) {
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = ResUtils.getResId(this, "qs_core_login_activity", "layout");
        setContentView(contentView)
        applyImmersiveMode()
        window?.let {
            // From Android P on, content may draw into short-edge display cutouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = it.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        val containerId = ResUtils.getResId(this, "qs_core_login_container", "id")
        this.containerId = containerId

        // Reads LoginManager's lateinit callback, so LoginManager.login must have run first or
        // this throws.
        viewModel = LoginImpl(LoginManager.instance.callback)

        latestSession = UserSessionStore.getLatestSession()

        // tv_kefu is assigned only inside this branch, so reading it without a service URL throws.
        if (!TextUtils.isEmpty(LoginManager.instance.config.serviceUrl)) {
            val imageView =
                findViewById<ImageView>(ResUtils.getResId(this, "tv_kefu", "id"))
            imageView.visibility = View.VISIBLE
            imageView.setOnClickListener(
                ServiceClickListener(
                    imageView,
                    1000L,
                    imageView
                )
            )
            // In portrait the button moves to the bottom-end corner.
            if (!SdkBackgroundInfo.instance.isLandscape) {
                val layoutParams: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.gravity = Gravity.BOTTOM or Gravity.END
                imageView.layoutParams = layoutParams
            }

            tv_kefu = imageView
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A focus that is not an EditText returns false, so the keyboard stays. Edges count as
     * outside: a field at left 100 with width 200 has right 300, and x = 300 is outside.
     */
    private fun isOutsideEditText(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val top = location[1]
            val left = location[0]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            return (event.x <= left
                    || event.x >= right
                    || event.y <= top
                    || event.y >= bottom)
        }
        return false
    }

    private fun applyImmersiveMode() {
        // Hides status and navigation bars, and a swipe only shows them for a moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ 使用 WindowInsetsController
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars())
                controller.setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                )
            }
        } else {
            // API 30 以下使用旧的 systemUiVisibility
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    /**
     * In onCreate clickView and imageView are the same view. It is made unclickable for
     * delayMillis (1000 ms) after each tap, so a quick burst opens one dialog.
     */
    class ServiceClickListener(
        private val clickView: View,
        private val delayMillis: Long,
        private val imageView: ImageView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Disable clicks to prevent rapid clicking
            clickView.isClickable = false

            // Show service dialog
            val context = imageView.context
            val serviceUrl = LoginManager.instance.config.serviceUrl
            val styleId = ResUtils.getResId(
                imageView.context,
                "qs_core_half_black_dialog",
                "style"
            )
            val serviceDialog = ServiceDialog(context, serviceUrl, styleId)
            serviceDialog.show()

            // Re-enable clicks after delay
            clickView.postDelayed({ clickView.isClickable = true }, delayMillis)
        }
    }
}
