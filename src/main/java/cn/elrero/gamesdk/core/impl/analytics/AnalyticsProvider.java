package cn.elrero.gamesdk.core.impl.analytics;

import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.ChargeInfo;

import org.json.JSONObject;

/**
 * Channel analytics provider, implemented by each sub-channel analytics.
 */
public interface AnalyticsProvider {

    /**
     * Initializes the analytics sdk with the application.
     *
     * @param application the application
     */
    boolean initSdk(Application application);

    /**
     * Sets the role name sent with the login.
     */
    void setRoleName(String roleName);


    /**
     * Unlike initSdk, this takes a Context and returns nothing, so the caller gets no success
     * result.
     */
    void init(Context context);

    /**
     * User register success event.
     */
    boolean register(Context context, String openId);

    /**
     * Pay request event dispatch.
     */
    boolean pay(Context context, String orderId, ChargeInfo chargeInfo);

    /**
     * User login success event.
     */
    boolean login(Context context, String openId);

    /**
     * Channel analytics config.
     */
    JSONObject getConfig();

    /**
     * Get channel unique name.
     *
     * @return channelName
     */
    String getChannelName();
}
