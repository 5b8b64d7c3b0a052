package cn.elrero.gamesdk.qiyu

import android.content.Context
import android.content.pm.ActivityInfo
import cn.yyxx.support.hawkeye.LogUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets
import org.json.JSONObject

/**
 * Values come from the asset qs_game/qiyukf.json. loadConfig must run before any getter. If it has
 * not run, reading the unset config throws, and each getter returns its catch default instead.
 */
object QiYuParamsUtils {

    private const val CONFIG_FILE = "qs_game/qiyukf.json"
    private const val APP_KEY = "appKey"
    private const val GROUP_ID = "groupId"

    private const val FAQ_GROUP_ID = "faqGroupId"

    private const val GAME_NAME = "gameName"

    var isCustomer: Boolean = true

    private lateinit var config: JSONObject

    /**
     * 加载七鱼配置
     */
    fun loadConfig(context: Context) {
        // A missing asset or invalid JSON throws to the caller. In that case config keeps its
        // previous state.
        context.assets.open(CONFIG_FILE).use { inputStream ->
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                config = JSONObject(reader.readText())

                // Before loadConfig this stays true. Once the file is loaded, a missing
                // "isCustomer" key makes optBoolean return false.
                isCustomer = config.optBoolean("isCustomer")
                LogUtils.e("是否开启七鱼客服：$isCustomer")
            }
        }
    }

    /**
     * 获取七鱼 App Key。
     *
     * @param context 上下文
     * @return [String] 七鱼 App Key
     */
    @JvmStatic
    fun getAppKey(context: Context): String {
        return try {
            config.optString(APP_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取七鱼组 ID。
     *
     * @param context 上下文
     * @return [Long] 七鱼组 ID
     */
    @JvmStatic
    fun getGroupId(context: Context): Long {
        return try {
            // optLong returns 0 for a missing or non-numeric key, so 0 also means "not
            // configured".
            config.optLong(GROUP_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 获取七鱼 FAQ 组 ID。
     *
     * @param context 上下文
     * @return [Long] 七鱼 FAQ 组 ID
     */
    @JvmStatic
    fun getFaqGroupId(context: Context): Long {
        return try {
            config.optLong(FAQ_GROUP_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 获取游戏名称。
     *
     * @param context 上下文
     * @return [String] 游戏名称
     */
    @JvmStatic
    fun getGameName(context: Context): String {
        return try {
            config.optString(GAME_NAME)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取游戏屏幕方向。
     *
     * @param context 上下文
     * @return [Int] 游戏屏幕方向
     */
    @JvmStatic
    fun getScreenOrientation(context: Context): Int {
        return try {
            // A missing key makes optInt return 0. SCREEN_ORIENTATION_USER is returned only when
            // config was never loaded.
            config.optInt("screenOrientation")
        } catch (e: Exception) {
            e.printStackTrace()
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}
