/*
 * Builds an event batch from a response JSON string only when its "event" field is 1; "event_info"
 * holds a nested JSON string that carries the event list and the report interval.
 */
package cn.elrero.gamesdk.core.entity

import org.json.JSONArray
import org.json.JSONObject

data class EventOrderBatch(
    val eventList: JSONArray,
    val reportInterval: Long
) {
    companion object {
        fun parse(data: String): EventOrderBatch? {
            val json = JSONObject(data)
            // A missing "event" falls back to -1 and gives null, while malformed JSON or missing
            // inner keys throw instead.
            if (json.optInt("event", -1) == 1) {
                val eventInfo = json.getString("event_info")
                val eventInfoJson = JSONObject(eventInfo)
                val jsonArray = eventInfoJson.getJSONArray("event_list")
                val interval = eventInfoJson.getLong("report_interval")
                return EventOrderBatch(jsonArray, interval)
            }
            return null
        }
    }
}
