package cn.elrero.gamesdk.core.ext

/**
 * Matches exactly 11 digits: a leading 1, then a digit from 3 to 9.
 */
fun String.isPhoneNumber(): Boolean {
    val pattern = "^1[3-9]\\d{9}$"
    val regex = Regex(pattern)
    return regex.matches(this)
}
