/*
 * Maps a channel id string to a newly constructed channel implementation, one class for each id
 * from "1" to "12". Matching is exact string equality, so an id such as "01" or " 1" falls to the
 * else branch and yields null.
 */
package cn.elrero.gamesdk.impl

import cn.elrero.gamesdk.base.internal.IChannel
import cn.elrero.gamesdk.impl.channel.bilibili.ChannelSdkBilibili
import cn.elrero.gamesdk.impl.channel.cloud_douyin.ChannelSdkCLoudDouyin
import cn.elrero.gamesdk.impl.channel.douyin.ChannelSdkDouyin
import cn.elrero.gamesdk.impl.channel.douyinminigame.ChannelSdkDouYinMiniGame
import cn.elrero.gamesdk.impl.channel.douyinshouquan.ChannelSdkDouYinShouQuan
import cn.elrero.gamesdk.impl.channel.huawei.ChannelSdkHuawei
import cn.elrero.gamesdk.impl.channel.jodo.ChannelSdkJodo
import cn.elrero.gamesdk.impl.channel.ksgame.ChannelSdkKsGame
import cn.elrero.gamesdk.impl.channel.oppo.ChannelSdkOppo
import cn.elrero.gamesdk.impl.channel.elrero.ChannelSdkElrero
import cn.elrero.gamesdk.impl.channel.taptap.ChannelSdkTaptap
import cn.elrero.gamesdk.impl.channel.vivo.ChannelSdkVivo

object SdkGenerator {

    //根据渠道 ID 创建对应的渠道实现，未知 ID 返回 null
    fun getSdkInstance(channelId :String) : IChannel?{
        // Each call constructs a new instance and nothing is cached here, so reuse depends on the
        // caller, as with ChannelSdkProxy's lazy property.
        return when (channelId) {
            "1" -> ChannelSdkElrero()
            "2" -> ChannelSdkHuawei()
            "3" -> ChannelSdkVivo()
            "4" -> ChannelSdkDouyin()
            "5" -> ChannelSdkOppo()
            "6" -> ChannelSdkJodo()
            "7" -> ChannelSdkBilibili()
            "8" -> ChannelSdkKsGame()
            "9" -> ChannelSdkTaptap()
            "10" -> ChannelSdkDouYinShouQuan()
            "11" -> ChannelSdkCLoudDouyin()
            "12" -> ChannelSdkDouYinMiniGame()

            else -> {null}
        }
    }


}
