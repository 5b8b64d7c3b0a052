/*
 * Reads the bundled analytics JSON asset as one UTF-8 string, closing the reader after reading.
 */
package cn.elrero.gamesdk.core.utils

import android.content.Context

object AssetJsonReader {

    fun readAnalyticsJson(context: Context): String {
        context.assets.open("qs_game/qs_analytics.json").bufferedReader(Charsets.UTF_8).use { reader ->
            return reader.readText()
        }
    }
}
