package cn.elrero.gamesdk.impl.channel.taptap

import cn.elrero.gamesdk.impl.channel.elrero.ChannelSdkElrero

/**
 * TapTap channel (channel id 9). Like ChannelSdkElrero it runs the SDK's own core: sign-in, charge,
 * exit view and role reports go to QSCoreSdk. As for every channel, the analytics channel that
 * reports the events follows QS_ANALYTICS_ID (AnalyticsManager.init).
 */
class ChannelSdkTaptap : ChannelSdkElrero() {

    override fun getChannelName(): String = "taptap"
}
