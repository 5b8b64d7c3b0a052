/*
 * Sets up the look and behaviour of the one-key phone number authentication page inside a
 * PhoneNumberAuthHelper. setupAuthPage is the entry point. It registers a click listener and
 * clears the custom views and layouts registered earlier. It then adds a custom action bar layout
 * whose close button quits the page, and a centered "其他方式登录" text that also quits it. Last, it
 * applies a full AuthUIConfig. SdkBackgroundInfo's isLandscape flag picks the text's top margin
 * and which of the two config builders runs, and all settings are written into the helper that is
 * passed in.
 */
package cn.elrero.gamesdk.core.impl.login.onekeylogin

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.Logger
import cn.yyxx.support.ResUtils

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

/**
 * 本机号码一键认证页面样式配置
 */
class AuthPageConfigurator {

    companion object {
        /**
         * UI点击事件回调方法
         */

        private fun onAuthUiClick(code: String?, context: Context?, jsonObject: String?) {
            // Every click code is logged. The only branch, for "700002", is empty, so no click
            // code changes the page from here.
            Logger.i("OneKeyLoginManage setUIClickListener: $code")
            // 700002 暂不处理
            when (code) {
                "700002" -> {
                }
            }
        }


        /**
         * Used by the landscape "switch_msg" view; it closes the auth page through quitLoginPage.
         */
        private fun quitLoginPageQuietly(mPhoneNumberAuthHelper: PhoneNumberAuthHelper, context: Context?) {
            mPhoneNumberAuthHelper.quitLoginPage()
        }

        /**
         * Used by the portrait "switch_msg" view; its body is the same single quitLoginPage call
         * as quitLoginPageQuietly.
         */
        private fun quitLoginPage(mPhoneNumberAuthHelper: PhoneNumberAuthHelper, context: Context?) {
            mPhoneNumberAuthHelper.quitLoginPage()
        }
    }


    /***
     * 设置授权界面样式
     * @param context context
     * @param mAuthHelper mAuthHelper
     */

    fun setupAuthPage(context: Context, mAuthHelper: PhoneNumberAuthHelper) {
        //设置授权页点击事件监听回调
        mAuthHelper.setUIClickListener { code: String?, context: Context?, json: String? -> onAuthUiClick(code, context, json) }
        // OneKeyLoginManager.init makes this same call again right after setupAuthPage returns.
        mAuthHelper.userControlAuthPageCancel()
        // 清空上次设置的自定义控件
        mAuthHelper.removeAuthRegisterXmlConfig()
        // All four kinds of registration, view and xml for both the auth page and the privacy
        // page, are removed before any add below. This way a repeated setupAuthPage call on the
        // same helper does not keep the earlier action bar or "switch_msg" view next to the new
        // ones.
        mAuthHelper.removeAuthRegisterViewConfig()
        mAuthHelper.removePrivacyAuthRegisterViewConfig()
        mAuthHelper.removePrivacyRegisterXmlConfig()
        // Passed true for both orientations; the isLandscape check below does not change it.
        mAuthHelper.keepAuthPageLandscapeFullSreen(true)

        // 添加自定义布局
        mAuthHelper.addAuthRegisterXmlConfig(AuthRegisterXmlConfig.Builder()
                .setLayout(ResUtils.getResId(context,"qs_custom_port_dialog_action_bar","layout"), CloseButtonDelegate(context, mAuthHelper)
                ).build())

        /**
         * 添加“自定义其他登录方式按钮”
         */
        if (SdkBackgroundInfo.getInstance().isLandscape) {
            //横屏添加
            //登录方式切换
            mAuthHelper.addAuthRegistViewConfig("switch_msg", AuthRegisterViewConfig.Builder()
                    .setView(createOtherLoginView(context, 140))
                    .setRootViewId(0)
                    .setCustomInterface { context -> quitLoginPageQuietly(mAuthHelper, context) }.build())
            // Landscape puts the text 140 dp down, against 170 dp in portrait, and its click goes
            // through quitLoginPageQuietly instead of quitLoginPage.
            configureAuthUiLandscape(context, mAuthHelper)
        } else {
            //竖屏添加
            //登录方式切换
            mAuthHelper.addAuthRegistViewConfig("switch_msg", AuthRegisterViewConfig.Builder()
                    .setView(createOtherLoginView(context, 170))
                    .setRootViewId(0)
                    .setCustomInterface { context -> quitLoginPage(mAuthHelper, context) }.build())
            // The portrait config hides the helper's own switch-account entry with
            // setSwitchAccHidden(true), which leaves this "switch_msg" text as the way to another
            // login method.
            configureAuthUiPortrait(context, mAuthHelper)
        }
    }


    /**
     * The agreement and privacy links come from SdkBackgroundInfo's initBean, which is read with
     * !!, so this throws NullPointerException if it is called before that bean is set. Colors and
     * drawables are looked up by resource name through ResUtils each time this runs.
     */
    private fun configureAuthUiPortrait(context: Context, mPhoneNumberAuthHelper: PhoneNumberAuthHelper) {
        mPhoneNumberAuthHelper.setAuthUIConfig(
                AuthUIConfig.Builder()
                        .setAppPrivacyOne("《用户协议》", SdkBackgroundInfo.getInstance().initBean!!.userAgreementUrl)
                        .setAppPrivacyTwo("《隐私政策》", SdkBackgroundInfo.getInstance().initBean!!.privacyAgreementUrl)
                        .setPrivacyConectTexts(arrayOf("和", "和", "和"))
                        .setAppPrivacyColor(Color.GRAY, context.resources.getColor(ResUtils.getResId(context, "qs_core_font_tip_color", "color"),null))
                        .setNavHidden(true)   //顶部导航栏
                        .setSwitchAccHidden(true) //不显示其他登录方式
                        .setSloganHidden(true)
                        .setPrivacyTextSize(13) // 协议文字大小
                        .setPrivacyMargin(25)  //协议左右边距
                        .setVendorPrivacyPrefix("《")    //协议转换文字前缀
                        .setVendorPrivacySuffix("》")   //协议转换文字后缀
                        .setStatusBarUIFlag(1024)
                        .setStatusBarHidden(true)  //隐藏状态栏
                        .setStatusBarColor(Color.parseColor("#80000000"))//半透明状态栏
                        .setPageBackgroundDrawable(context.resources.getDrawable(ResUtils.getResId(context, "qs_core_login_background", "drawable")))
                        .setNumberLayoutGravity(Gravity.CENTER_VERTICAL) //电话号码位置
                        .setNumberSizeDp(32) //号码字体大小
                        .setNumFieldOffsetY(32)   //设置号码栏相对于屏幕Y轴偏移
                        .setPrivacyOffsetY_B(8)
                        .setProtocolAction("com.aliqin.mytel.protocolWeb")
                        .setPackageName(context.packageName)
                        .setNavColor(0) //标题栏背景色
                        .setWebNavColor(Color.BLUE)
                        .setPrivacyAlertIsNeedShow(true)  //显示协议弹窗
                        .setPrivacyAlertIsNeedAutoLogin(true)
                        .setPrivacyAlertBackgroundColor(Color.WHITE) //弹窗背景颜色
                        .setPrivacyAlertMaskAlpha(0.5f) //弹窗背后遮罩
                        .setPrivacyAlertAlignment(Gravity.CENTER) //弹窗对齐方式
                        .setPrivacyAlertWidth(330)   //设置弹窗宽度
                        .setPrivacyAlertHeight(220)
                        .setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10)) //弹窗圆角
                        .setPrivacyAlertTitleTextSize(15)
                        .setPrivacyAlertTitleColor(Color.BLACK)
                        .setPrivacyAlertContentTextSize(15)
                        .setPrivacyAlertContentColor(context.resources.getColor(ResUtils.getResId(context,"qs_core_font_tip_color","color"),null))
                        .setPrivacyAlertContentHorizontalMargin(40) //边距
                        .setPrivacyAlertContentVerticalMargin(30)
                        .setPrivacyAlertBtnTextColor(Color.WHITE)
                        .setPrivacyAlertBtnHeigth(30)
                        .setPrivacyAlertBtnBackgroundImgDrawable(context.resources.getDrawable(ResUtils.getResId(context,"qs_core_onkey_btn_green","drawable")))
                        .setLogBtnToastHidden(true)
                        .setLogBtnOffsetY(100)
                        .setLogBtnTextSizeDp(20)
                        .setLogBtnWidth(340)
                        .setDialogAlpha(0.5f)
                        .setLogBtnLayoutGravity(Gravity.CENTER)
                        .setLogBtnHeight(46)
                        .setLogBtnBackgroundDrawable(context.resources.getDrawable(ResUtils.getResId(context,"qs_core_onkey_btn_green","drawable")))
                        .setLightColor(true)
                        .setBottomNavColor(0)
                        .setWebNavTextSizeDp(20)
                        .setDialogWidth(330)
                        .setDialogHeight(310)
                        .setDialogOffsetY(235)
                        .setDialogOffsetX(15)
                        .setDialogCenterm(true) // 弹窗居中
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .create()
        )
    }


    /**
     * Uses the same privacy links, colors, green button drawable and initBean precondition as the
     * portrait builder. The sizes differ: privacy alert 360 by 170 instead of 330 by 220, dialog
     * 420 by 280 instead of 330 by 310, number offset 20 instead of 32, login button offset 80
     * instead of 100, privacy margin 40 instead of 25. It adds an alert title, a close image named
     * qs_core_auth_close and a button width. It sets no switch-account hiding, status bar color,
     * alert content color, dialog offsets or centering.
     */
    private fun configureAuthUiLandscape(context: Context, mPhoneNumberAuthHelper: PhoneNumberAuthHelper) {
        mPhoneNumberAuthHelper.setAuthUIConfig(
                AuthUIConfig.Builder()
                        .setAppPrivacyOne("《用户协议》", SdkBackgroundInfo.getInstance().initBean!!.userAgreementUrl)
                        .setAppPrivacyTwo("《隐私政策》", SdkBackgroundInfo.getInstance().initBean!!.privacyAgreementUrl)
                        .setPrivacyConectTexts(arrayOf("和", "和", "和"))
                        .setAppPrivacyColor(Color.GRAY, context.resources.getColor(ResUtils.getResId(context, "qs_core_font_tip_color", "color"),null))
                        .setNavHidden(true)   //顶部导航栏
                        .setSloganHidden(true)
                        .setPrivacyTextSize(13) // 协议文字大小
                        .setPrivacyMargin(40)  //协议左右边距
                        .setVendorPrivacyPrefix("《")    //协议转换文字前缀
                        .setVendorPrivacySuffix("》")   //协议转换文字后缀
                        .setStatusBarUIFlag(1024)
                        .setStatusBarHidden(true)  //隐藏状态栏
                        .setPageBackgroundDrawable(context.resources.getDrawable(ResUtils.getResId(context, "qs_core_login_background", "drawable")))
                        .setNumberLayoutGravity(Gravity.CENTER_VERTICAL) //电话号码位置
                        .setNumberSizeDp(32) //号码字体大小
                        .setNumFieldOffsetY(20)   //设置号码栏相对于屏幕Y轴偏移
                        .setPrivacyOffsetY_B(8)
                        .setProtocolAction("com.aliqin.mytel.protocolWeb")
                        .setPackageName(context.packageName)
                        .setNavColor(0) //标题栏背景色
                        .setWebNavColor(Color.BLUE)
                        .setPrivacyAlertIsNeedShow(true)  //显示协议弹窗
                        .setPrivacyAlertIsNeedAutoLogin(true)
                        .setPrivacyAlertBackgroundColor(Color.WHITE) //弹窗背景颜色
                        .setPrivacyAlertMaskAlpha(0.5f) //弹窗背后遮罩
                        .setPrivacyAlertAlignment(Gravity.CENTER) //弹窗对齐方式
                        .setPrivacyAlertWidth(360)   //设置弹窗宽度
                        .setPrivacyAlertHeight(170)
                        .setPrivacyAlertCornerRadiusArray(intArrayOf(10, 10, 10, 10)) //弹窗圆角
                        .setPrivacyAlertTitleTextSize(15)
                        .setPrivacyAlertTitleContent("请先阅读并同意以下条款")
                        .setPrivacyAlertTitleColor(Color.BLACK)
                        .setPrivacyAlertContentTextSize(15)
                        .setPrivacyAlertContentHorizontalMargin(30) //边距
                        .setPrivacyAlertContentVerticalMargin(10)
                        .setPrivacyAlertBtnTextColor(Color.WHITE)
                        .setPrivacyAlertBtnHeigth(36)
                        .setPrivacyAlertBtnWidth(130)
                        .setPrivacyAlertCloseImagPath("qs_core_auth_close")
                        .setPrivacyAlertCloseScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .setPrivacyAlertCloseImgHeight(18)
                        .setPrivacyAlertCloseImgWidth(18)
                        .setPrivacyAlertBtnBackgroundImgDrawable(context.resources.getDrawable(ResUtils.getResId(context,"qs_core_onkey_btn_green","drawable")))
                        .setLogBtnToastHidden(true)
                        .setLogBtnOffsetY(80)
                        .setLogBtnTextSizeDp(20)
                        .setLogBtnWidth(340)
                        .setDialogAlpha(0.5f)
                        .setLogBtnLayoutGravity(Gravity.CENTER)
                        .setLogBtnHeight(46)
                        .setLogBtnBackgroundDrawable(context.resources.getDrawable(ResUtils.getResId(context,"qs_core_onkey_btn_green","drawable")))
                        .setLightColor(true)
                        .setBottomNavColor(0)
                        .setWebNavTextSizeDp(20)
                        .setDialogWidth(420)
                        .setDialogHeight(280)
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)  //屏幕方向
                        .create()
        )
    }

    /**
     * Returns a TextView for the "switch_msg" slot: wrap_content wide, 50 dp tall, with marginTop
     * dp above it, and both values are turned into pixels by dpToPx. For example, at density 3.0
     * the portrait call gives a 510 px top margin and a 150 px height.
     */
    protected fun createOtherLoginView(context: Context, marginTop: Int): View {
        val switchAccountView = TextView(context)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 50))
        layoutParams.setMargins(0, dpToPx(context, marginTop), 0, 0)
        // CENTER_HORIZONTAL is a RelativeLayout rule, so it only takes effect when the view ends
        // up inside a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        switchAccountView.text = "其他方式登录"
        switchAccountView.setTextColor(context.resources.getColor(ResUtils.getResId(context,"qs_core_text_light_green","color")))
        // The size is in sp, so it follows the user's font scale, unlike the dp-based height and
        // margin.
        switchAccountView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 16f)
        switchAccountView.layoutParams = layoutParams
        return switchAccountView
    }

    /**
     * Delegate for the custom action bar layout registered in setupAuthPage; it connects that
     * layout's close button to quitLoginPage on the helper it was given.
     */
    class CloseButtonDelegate(private val context: Context, private val mPhoneNumberAuthHelper: PhoneNumberAuthHelper) : AbstractPnsViewDelegate() {
        override fun onViewCreated(view: View) {

            // The close button is found inside the registered layout by the id named iv_close_btn,
            // which ResUtils resolves by name. A click on it closes the auth page.
            findViewById<View>(ResUtils.getResId(context,"iv_close_btn","id")).setOnClickListener { v: View ->
                quitOnCloseClick(mPhoneNumberAuthHelper, v)
            }
        }

        companion object {
            private fun quitOnCloseClick(mPhoneNumberAuthHelper: PhoneNumberAuthHelper, v: View) {
                mPhoneNumberAuthHelper.quitLoginPage()
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds half up for positive values. For example, 25 dp at density 1.5
     * gives 37.5 + 0.5 = 38 px, and 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        return try {
            val scale = context.resources.displayMetrics.density
            (dp * scale + 0.5f).toInt()
        } catch (e: Exception) {
            // If reading the display metrics throws, the dp value is returned unchanged, the same
            // as a density of 1.
            dp
        }
    }
}
