package cn.elrero.gamesdk.base.msa

/**
 * 获取Msa数据回调
 */
fun interface IMsaDeviceIdsCallback {
    /**
     * 获取Msa数据回调
     * @param code Int 获取状态
     * 获取数据成功 = 0
     * 执行获取方法之后未收到回调 = -1
     * 手机厂商不支持Msa = -2
     * 获取数据失败
     *     （可能原因：
     *       1、IO_Exception失败
     *       2、COMMAND_NOTSUPPORT命令不支持
     *       3、NO_STREAM空流
     *       4、ERROR_CLIENT客户端调用错误
     *       5、ERROR_AUTHORIZE未授权调用
     *       )
     *  = -3
     * 只获取到了Oaid = -7001
     * @param msg String 错误信息
     * @param ids Map<String, String>? 获取的Oaid信息
     */
    fun onIdsRead(code: Int, msg: String, ids: Map<String, String>?)
}
