/*
 * Holds three account identifier strings; reSet blanks all three back to empty.
 */
package cn.elrero.gamesdk.base.entity

class AccountId {
    var openId: String = ""
    var channelAccountId: String = ""
    var userId: String = ""

    fun reSet() {
        this.openId = ""
        this.channelAccountId = ""
        this.userId = ""
    }
}
