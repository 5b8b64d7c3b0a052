/*
 * Reads SDK settings from the qs_cfg.properties config through
 * PropertiesUtils.getValue4Properties, passing "qs_game" and one key per getter. Each getter
 * catches any exception, prints its stack trace and returns a default, so a failed lookup never
 * reaches the caller: "" for the string settings, 0 for the analytics id and false for the two
 * flags. The object holds only constants, so the getters share no state and can be called in any
 * order. Each call hands the caller's Context to the helper.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import android.text.TextUtils

import cn.yyxx.support.PropertiesUtils

object ParamsUtils {
    /**
     * File name passed to every lookup, so changing it redirects all getters at once.
     */
    private const val CONFIG_FILE = "qs_cfg.properties"


    /**
     * Key strings looked up alongside "qs_game". Each getter passes exactly one of them, and each
     * must match the key spelled in the config file.
     */
    private const val QS_CAMPAIGN_ID = "QS_CAMPAIGN_ID"
    private const val QS_APP_ID = "QS_APP_ID"
    private const val QS_MEDIA_CHANNEL = "QS_MEDIA_CHANNEL"
    private const val QS_PACKAGE_VERSION = "QS_PACKAGE_VERSION"
    private const val QS_APP_KEY = "QS_APP_KEY"
    private const val QS_GCP_ID = "QS_GCP_ID"
    private const val QS_CHANNEL_ID = "QS_CHANNEL_ID"
    private const val QS_ONLINE_ENV = "QS_ONLINE_ENV"
    private const val QS_TEST_ENV = "QS_TEST_ENV"
    private const val QS_ONE_KEY_LOGIN_KEY = "QS_ONE_KEY_LOGIN_KEY"

    private const val QS_PACK_TIME = "QS_PACK_TIME"

    /**
     * Parsed with toInt by getQSAnalyticsId, so the configured value must be a plain decimal
     * integer.
     */
    private const val QS_ANALYTICS_ID = "QS_ANALYTICS_ID"

    /**
     * Read as a boolean flag by getTrackOpen.
     */
    private const val QS_TRACK_OPEN = "QS_TRACK_OPEN"

    @JvmStatic
    fun getQSPackageVersion(context: Context): String {
        // If the lookup returns null, the !! throws and the catch turns it into "". Callers
        // therefore cannot tell an absent key from a failed read.
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_PACKAGE_VERSION
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getQSPackTime(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_PACK_TIME
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSCampaignId(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_CAMPAIGN_ID
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSAppId(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_APP_ID
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSMediaChannel(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_MEDIA_CHANNEL
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSAppKey(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_APP_KEY
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSAnalyticsId(context: Context): Int {
        return try {
            val analytics = PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_ANALYTICS_ID
            )
            // A null or empty value gives 0 without parsing. A value such as "abc" makes toInt
            // throw NumberFormatException, which is caught below, so the result is also 0.
            if (!TextUtils.isEmpty(analytics)) analytics!!.toInt() else 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    @JvmStatic
    fun getQsGcpId(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_GCP_ID
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSChannelId(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_CHANNEL_ID
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The online and test environment values are returned as raw strings, and choosing between
     * them is left to callers.
     */
    @JvmStatic
    fun getQsOnlineEnv(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_ONLINE_ENV
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQsTestEnv(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_TEST_ENV
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getQSOneKeyLoginKey(context: Context): String {
        return try {
            PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_ONE_KEY_LOGIN_KEY
            )!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    @JvmStatic
    fun getShareSdkSupport(context: Context): Boolean {
        return try {
            val isSupport = PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", "SHARE_IS_SUPPORT"
            )
            // toBoolean is true only for "true" in any letter case, so "yes" or "1" give false.
            // This key is written inline rather than kept as a constant.
            if (!TextUtils.isEmpty(isSupport)) isSupport.toBoolean() else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun getTrackOpen(context: Context): Boolean {
        return try {
            val trackOpen = PropertiesUtils.getValue4Properties(
                context, CONFIG_FILE, "qs_game", QS_TRACK_OPEN
            )
            // Follows the same rule as getShareSdkSupport: only a case-insensitive "true" enables
            // tracking, and anything else, including a missing key, gives false.
            if (!TextUtils.isEmpty(trackOpen)) trackOpen.toBoolean() else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
