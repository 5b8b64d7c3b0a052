package cn.elrero.gamesdk.base.entity

/**
 * Channel ids are strings, not ints, so compare against "10" rather than 10.
 */
object ChannelId {
    const val QING_SHI = "1"

    const val HUA_WEI = "2"//华为SDK

    const val VIVO = "3"//VIVO SDK

    const val DOU_YIN = "4"//抖音/今日头条 SDK

    const val OPPO = "5"//OPPO SDK

    const val JODO = "6"//Jodo SDK

    const val BILIBILI = "7"//哔哩哔哩 SDK

    const val KSGAME = "8"//快手小游戏 SDK

    const val TAPTAP = "9"//TapTap SDK

    const val DOUYIN_SHOUQUAN = "10"

    const val CLOUD_DOUYIN = "11"//云手机抖音 SDK

    const val DOUYIN_MINIGAME = "12"//抖音小游戏 SDK

}
