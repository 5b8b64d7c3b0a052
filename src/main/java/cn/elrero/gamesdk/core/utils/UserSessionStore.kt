/*
 * Keeps logged-in sessions in the MMKV user store as one JSON string of the form {"info":[...]},
 * with the most recently saved session first. Every method reloads the whole list through
 * loadSessions and parseSessions, and writers rewrite the whole string, so no in-memory copy needs
 * syncing. The key depends on ApiEndpoints.getHostModel(): 3 uses "online" and any other value
 * uses "test", so sessions saved under one host model are invisible under another.
 */
package cn.elrero.gamesdk.core.utils

import android.text.TextUtils
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.MMKVUtils
import cn.elrero.gamesdk.core.entity.Session
import cn.elrero.gamesdk.core.network.ApiEndpoints
import cn.yyxx.support.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

object UserSessionStore {

    fun saveSession(currentSession: Session) {
        // The stored list is read first so that earlier accounts survive the rewrite.
        val recent = loadSessions()

        // 外层
        val info = JSONArray()
        val json = JSONObject()
        // The new session goes to index 0, which getLatestSession treats as the last login.
        info.put(currentSession.toJson())

        // 把原来存在的老日志追加到末尾
        val removedDuplicate = arrayListOf<Session>()
        for (oldSession in recent) {
            // Older entries with the same openId are dropped so each account appears once; stored
            // [A, B] plus a new A gives [A(new), B].
            if (currentSession.openId != oldSession.openId) removedDuplicate.add(oldSession)
        }
        for (oldSession in removedDuplicate) info.put(oldSession.toJson())
        json.put("info", info)

        val key = if (ApiEndpoints.getHostModel() == 3) "online" else "test"
        MMKVUtils.getInstance().userKV.encode(key, json.toString())
    }

    fun loadSessions(): List<Session> {
        val key = if (ApiEndpoints.getHostModel() == 3) "online" else "test"
        val json = MMKVUtils.getInstance().userKV.decodeString(key, "") ?: ""
        return parseSessions(json)
    }

    fun getRecentSessions(): List<Session> {
        val accounts = loadSessions()
        // Sessions with loginType 4 are always excluded, and at most three are returned in stored
        // order; stored [4, X, Y, Z, W] gives [X, Y, Z].
        if (accounts.size <= 3) return accounts.filter { it.loginType != 4 }
        val recent = arrayListOf<Session>()
        val nonOneKeySessions = arrayListOf<Session>()
        for (session in accounts) {
            if (session.loginType != 4) nonOneKeySessions.add(session)
        }
        for (session in nonOneKeySessions) {
            recent.add(session)
            if (recent.size == 3) break
        }
        return recent
    }

    fun removeSession(openId: String) {
        val sessions = loadSessions()
        // With nothing stored, nothing is written; an openId that matches no entry rewrites the
        // same list.
        if (sessions.isEmpty()) return
        val info = JSONArray()
        val json = JSONObject()
        val remaining = arrayListOf<Session>()
        for (session in sessions) {
            if (session.openId != openId) remaining.add(session)

        }
        for (session in remaining) {
            info.put(session.toJson())
        }
        json.put("info", info)
        Logger.d("写入用户信息: ${info.length()}")
        val key = if (ApiEndpoints.getHostModel() == 3) "online" else "test"
        MMKVUtils.getInstance().userKV.encode(key, json.toString())
    }

    private fun parseSessions(json: String): MutableList<Session> {
        // Empty storage yields an empty list, while text that is not a JSON object makes the
        // JSONObject constructor throw JSONException.
        if (TextUtils.isEmpty(json)) return mutableListOf()
        Logger.d("文件读出来: ${json.length}")
        val jsonObject = JSONObject(json)
        // 已经存在的账号
        if (!JsonUtils.hasJsonKey(jsonObject, "info")) {
            return mutableListOf()
        }
        val sessions = mutableListOf<Session>()
        val infoArray = jsonObject.getJSONArray("info")
        val infoArrayCount = infoArray.length()
        for (i in 0 until infoArrayCount) {
            val session = Session()
            val sessionJson = infoArray.getJSONObject(i)
            // Keys missing from an entry leave that Session field at its default.
            if (JsonUtils.hasJsonKey(sessionJson, "open_id")) session.openId = sessionJson.optString("open_id")
            if (JsonUtils.hasJsonKey(sessionJson, "user_name")) session.userName = sessionJson.optString("user_name")
            if (JsonUtils.hasJsonKey(sessionJson, "user_pwd")) session.userPwd = sessionJson.optString("user_pwd")
            if (JsonUtils.hasJsonKey(sessionJson, "phone_num")) session.phoneNum = sessionJson.optString("phone_num")
            if (JsonUtils.hasJsonKey(sessionJson, "login_token")) session.loginToken = sessionJson.optString("login_token")
            if (JsonUtils.hasJsonKey(sessionJson, "login_type")) session.loginType = sessionJson.optInt("login_type")
            if (JsonUtils.hasJsonKey(sessionJson, "login_time")) session.loginTime = sessionJson.optString("login_time")
            sessions.add(session)
        }
        return sessions
    }

    fun findSessionByOpenId(openId: String): Session? {
        // An empty openId returns null without reading storage; otherwise the first match in
        // stored order wins.
        if (TextUtils.isEmpty(openId)) return null
        val sessions = loadSessions()
        if (sessions.isEmpty()) return null
        for (session in sessions) {
            if (session.openId == openId) {
                return session
            }
        }
        return null
    }

    fun getLatestSession(): Session? {
        val sessions = loadSessions()
        if (sessions.isEmpty()) return null
        val session = sessions[0]
        Logger.d("最后登陆的用户信息: $session")
        return session
    }
}
