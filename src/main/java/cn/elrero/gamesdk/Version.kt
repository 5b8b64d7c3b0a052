/*
 * Exposes the SDK's version name as a compile-time string constant.
 */
package cn.elrero.gamesdk

object Version {
    const val VERSION_NAME = "3.1.2"
}
