/*
 * Mutable holder of two strings, both starting out empty.
 */
package cn.elrero.gamesdk.base.entity

class CpInitData {
    var cpDeviceId: String = ""
    var gameCodeName: String = ""
}
