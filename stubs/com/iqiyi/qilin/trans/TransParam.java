// Stand-in for com.iqiyi.qilin.trans.TransParam (iQiyi QiLin conversion SDK, not on Maven Central): the log level handed to QiLinTrans.setDebug.
package com.iqiyi.qilin.trans;

public class TransParam {

    public enum LogLevel {
        LOG_DEBUG
    }
}
