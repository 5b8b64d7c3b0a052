/*
 * Holds the signed-in account's data and turns it into JSON with snake_case keys. toString masks
 * the password and token, while toJson writes them as they are.
 */
package cn.elrero.gamesdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session {

    /**
     * openId
     */
    public String openId = "";
    /**
     * 账号名称 userName
     */
    public String userName = "";
    /**
     * 账号密码 userPwd
     */
    public String userPwd = "";
    /**
     * loginToken
     */
    public String loginToken = "";
    /**
     * phoneNum
     */
    public String phoneNum = "";
    /**
     * 登录类型 loginType
     */
    public int loginType = -1;
    /**
     * 登录时间 loginTime
     */
    public String loginTime = "";

    /**
     * Fields left unset go out as their defaults, so a new Session gives empty strings and a
     * login_type of -1.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("open_id", this.openId);
        jsonObject.put("user_name", this.userName);
        jsonObject.put("user_pwd", this.userPwd);
        jsonObject.put("phone_num", this.phoneNum);
        jsonObject.put("login_token", this.loginToken);
        jsonObject.put("login_type", this.loginType);
        jsonObject.put("login_time", this.loginTime);

        return jsonObject;
    }

    @Override
    public String toString() {
        // The password and token are masked, but the phone number and open id appear in full.
        return "Session(openId='" + openId + "', userName='" + userName + "', userPwd='***', loginToken='***', phoneNum='" + phoneNum + "', loginType=" + loginType + ", loginTime=" + loginTime + ')';
    }

}
