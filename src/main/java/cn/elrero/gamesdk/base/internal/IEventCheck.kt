/*
 * Receives an event check as a Context plus a string payload.
 */
package cn.elrero.gamesdk.base.internal

import android.content.Context

interface IEventCheck {
    fun onEventCheck(context: Context, data: String)
}
