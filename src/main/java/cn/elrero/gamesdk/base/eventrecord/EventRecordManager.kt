/*
 * When tracking is switched on, sends an analytics event through SdkRequest. recordEvent adds the
 * event group and time, the game code and device id from cpInitData, and the current ids from
 * accountId to the event's data before posting it. The shared instance holds these two objects, so
 * ids stored there are attached to every later event. The response is only logged and never
 * retried.
 */
package cn.elrero.gamesdk.base.eventrecord

import android.content.Context
import cn.elrero.gamesdk.base.constants.ResultInfo
import cn.elrero.gamesdk.base.entity.AccountId
import cn.elrero.gamesdk.base.entity.CpInitData
import cn.elrero.gamesdk.base.entity.EventData
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.SdkRequest
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.utils.ParamsUtils

/**
 * 事件上报管理，QS_TRACK_OPEN 打开时把事件上报到数据分析接口
 */
class EventRecordManager private constructor() {

    val cpInitData = CpInitData()
    val accountId = AccountId()

    fun recordEvent(context: Context, eventData: EventData) {
        // With tracking off, nothing is added to the event data and nothing is sent.
        if (!ParamsUtils.getTrackOpen(context)) return
        val detail = eventData.data
        detail.put("event_group", eventData.eventGroup)
        detail.put("event_time", eventData.eventTime)
        detail.put("game_code_name", cpInitData.gameCodeName)
        detail.put("cp_device_id", cpInitData.cpDeviceId)
        detail.put("open_id", accountId.openId)
        detail.put("user_id", accountId.userId)
        detail.put("channel_account_id", accountId.channelAccountId)
        SdkRequest.getInstance().recordEventLog(context, eventData.eventName, detail, false, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                Logger.d("recordEvent ${eventData.eventName}: ${resultInfo.code}")
            }
        })
    }

    companion object {
        @JvmField
        val instance = EventRecordManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
