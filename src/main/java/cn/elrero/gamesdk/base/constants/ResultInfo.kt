/*
 * Holds a mutable result made of a numeric code, a message and a data string, together with the
 * named codes it may carry.
 */
package cn.elrero.gamesdk.base.constants

class ResultInfo(var code: Int, var msg: String, var data: String) {
    /**
     * Starts at CODE_FAIL with an empty msg and empty data, so the result reads as a failure until
     * code is set.
     */
    constructor() : this(CODE_FAIL, "", "")

    override fun toString(): String {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}'
    }

    companion object {
        const val CODE_FAIL: Int = -1
        const val CODE_CANCEL: Int = 2

        const val CODE_ERROR: Int = 400

        const val CODE_APP_NOT_INSTALL: Int = 5

        const val CODE_SUCCESS: Int = 1

        const val CODE_ANTI_ADDICTON_TIME_OUT: Int = -1039

    }
}
