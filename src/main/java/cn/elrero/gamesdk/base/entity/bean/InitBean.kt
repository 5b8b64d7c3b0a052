/*
 * Parses the SDK initialization response JSON into switches, intervals and Base64-encoded page
 * URLs. toBean returns null for empty input; otherwise it sets each field only when its key
 * exists, so missing keys keep their defaults. While parsing, it also pushes access_token into
 * SdkRequest's signature and SdkDrive's client signature, so calling it changes shared
 * request-signing state. The phone_auth_config and share_config entries also set the derived flags
 * isShowUPhoneAuthLogin and isShowShare.
 */
package cn.elrero.gamesdk.base.entity.bean

import android.text.TextUtils
import cn.elrero.gamesdk.base.impl.SdkDrive
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.yyxx.support.JsonUtils
import cn.yyxx.support.encryption.Base64Utils
import org.json.JSONObject

class InitBean {
    @JvmField
    var isSdkFloatOn: Int = 0

    @JvmField
    var isVisitorOn: Int = 0


    @JvmField
    var userAgreementUrl: String = ""

    @JvmField
    var privacyAgreementUrl: String = ""

    @JvmField
    var phoneAgreementUrl: String = ""

    /**
     * Raw integer from online_report_interval; no unit is applied or checked here.
     */
    @JvmField
    var onlineReportInterval: Int = 0

    @JvmField
    var eventCheckInterval: Int = 0

    @JvmField
    var forgetPasswordUrl: String = ""

    @JvmField
    var customerServiceUrl: String = ""

    /**
     * Private and read only by toString; the same token is also handed to the request signers in
     * toBean.
     */
    private var accessToken: String=""

    @JvmField
    var isAccountRegOn: Int = 0

    @JvmField
    var hideLoginAgreement: Int = 0

    @JvmField
    var showUrlAfterInit: String = ""


    /**
     * toBean never assigns this, so it stays false after parsing.
     */
    var isShowUpdatePage:Boolean = false

    /**
     * Set true whenever phone_auth_config is a JSON object, even if its type and secret are empty.
     */
    var isShowUPhoneAuthLogin:Boolean = false

    var isShowShare:Boolean = false

    var phone_auth_config_type:String = ""

    var phone_auth_config_secret:String = ""

    /**
     * Kept as raw text; if the JSON value is an object, optString returns its serialised form.
     */
    var share_config:String = ""



    companion object{
        fun toBean(json: String): InitBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }

            var result = InitBean()
            var jsonObject = JSONObject(json);
            if (JsonUtils.hasJsonKey(jsonObject, "access_token")) {
                result.accessToken = jsonObject.getString("access_token")
                // These signers are updated before the remaining keys are parsed, so a later
                // JSONException leaves the new token in place even though no bean is returned.
                SdkRequest.getInstance().signature = jsonObject.getString("access_token")
                SdkDrive.setClientSignature(jsonObject.getString("access_token"))
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_sdk_float_on")) {
                result.isSdkFloatOn = jsonObject.getInt("is_sdk_float_on")
            }

            if (JsonUtils.hasJsonKey(jsonObject, "is_visitor_on")) {
                result.isVisitorOn = jsonObject.getInt("is_visitor_on")
            }


            if (JsonUtils.hasJsonKey(jsonObject, "user_agreement_url")) {
                val url = jsonObject.getString("user_agreement_url")
                if (!TextUtils.isEmpty(url)) {
                    // An empty string skips decoding and leaves the field as "". The same pattern
                    // repeats for each URL below.
                    result.userAgreementUrl = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "privacy_agreement_url")) {
                val url = jsonObject.getString("privacy_agreement_url")
                if (!TextUtils.isEmpty(url)) {
                    result.privacyAgreementUrl = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "phone_agreement_url")) {
                val url = jsonObject.getString("phone_agreement_url")
                if (!TextUtils.isEmpty(url)) {
                    result.phoneAgreementUrl = String(Base64Utils.decode(url))
                }
            }
            // getInt throws if the value cannot be read as a number, which aborts the whole parse.
            if (JsonUtils.hasJsonKey(jsonObject, "online_report_interval")) {
                result.onlineReportInterval = jsonObject.getInt("online_report_interval")
            }

            if (JsonUtils.hasJsonKey(jsonObject, "event_check_interval")) {
                result.eventCheckInterval = jsonObject.getInt("event_check_interval")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "forget_password_url")) {
                val url = jsonObject.getString("forget_password_url")
                if (!TextUtils.isEmpty(url)) {
                    result.forgetPasswordUrl = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_init")) {
                val url = jsonObject.getString("show_url_after_init")
                if (!TextUtils.isEmpty(url)) {
                    result.showUrlAfterInit = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "customer_service_url")) {
                val url = jsonObject.getString("customer_service_url")
                if (!TextUtils.isEmpty(url)) {
                    result.customerServiceUrl = String(Base64Utils.decode(url))
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_account_reg_on")) {
                result.isAccountRegOn = jsonObject.getInt("is_account_reg_on")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "hide_login_agreement")) {
                result.hideLoginAgreement = jsonObject.getInt("hide_login_agreement")
            }
            if (JsonUtils.hasJsonKey(jsonObject, "phone_auth_config")) {
                // optJSONObject returns null when the value is not an object, for example a plain
                // string; then both fields and the flag keep their defaults.
                val phoneAuthConfig = jsonObject.optJSONObject("phone_auth_config")
                if (phoneAuthConfig != null)
                    result.phone_auth_config_type = phoneAuthConfig.optString("type")
                // Example: {"phone_auth_config":{"type":"a"}} gives type "a", secret "" and
                // isShowUPhoneAuthLogin true.
                if (phoneAuthConfig != null)
                {
                    result.phone_auth_config_secret = phoneAuthConfig.optString("secret")
                    result.isShowUPhoneAuthLogin = true
                }
            }

            if (JsonUtils.hasJsonKey(jsonObject, "share_config")) {
                result.share_config = jsonObject.optString("share_config")
                // Example: "share_config":"" leaves isShowShare false, while any non-empty text
                // sets it true.
                if(result.share_config.length>0)
                {
                    result.isShowShare = true
                }
            }

            return result
        }

    }

    /**
     * Prints accessToken but omits the privacy and phone agreement URLs, eventCheckInterval, and
     * the phone auth and share fields.
     */
    override fun toString(): String {
        return (("InitBean( "
                + "isSdkFloatOn=" + isSdkFloatOn
                + ", isVisitorOn=" + isVisitorOn
                + ",   userAgreementUrl='" + userAgreementUrl + '\''
                + ", onlineReportInterval=" + onlineReportInterval
                + ", forgetPasswordUrl='" + forgetPasswordUrl + '\''
                + ", customerServiceUrl='" + customerServiceUrl + '\''
                + ",accessToken='" + accessToken + '\''
                + ",  isAccountRegOn=" + isAccountRegOn
                + ", hideLoginAgreement=" + hideLoginAgreement
                + ", showUrlAfterInit='" + showUrlAfterInit + '\''
                + ')'))
    }
}
