/*
 * A GDTAction private controller that lets the SDK use phone state.
 */
package cn.elrero.gamesdk.core.impl.analytics.channel

import com.qq.gdt.action.PrivateController

class GdtPhoneStatePolicy internal constructor() : PrivateController() {
    override fun isCanUsePhoneState(): Boolean {
        return true
    }
}
