/*
 * Bundles an event's group, name and time with a JSON payload that construction pre-fills with a
 * timestamp and a producer of "sdk".
 */
package cn.elrero.gamesdk.base.entity

import org.json.JSONObject

class EventData {

    var eventGroup = "" // 事件分组
    var eventName = "" // 事件名称

    var data: JSONObject = JSONObject() // 事件数据

    var eventTime = System.currentTimeMillis() // 事件发生时间

    init {
        data.put("timestamp", System.currentTimeMillis())

        data.put("producer", "sdk")
    }
}
