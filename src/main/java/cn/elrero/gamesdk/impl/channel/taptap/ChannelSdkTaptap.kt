package cn.elrero.gamesdk.impl.channel.taptap

import cn.elrero.gamesdk.impl.channel.elrero.ChannelSdkElrero

/**
 * TapTap channel (channel id 9). Like ChannelSdkElrero it runs the SDK's own core: sign-in, charge,
 * exit view and role reports go to QSCoreSdk, whose TapTap analytics channel reports the events.
 */
class ChannelSdkTaptap : ChannelSdkElrero() {

    override fun getChannelName(): String = "taptap"
}
