// Stand-in for com.kwai.sdk.KwaiPayResultListener (Kuaishou game SDK, not served on Maven Central).
package com.kwai.sdk;

public interface KwaiPayResultListener {
    void onPaySucceed(DataSucceed succeed);

    void onPayFailed(DataFailed failed);

    class DataSucceed {
    }

    class DataFailed {
        private final int errcode;
        private final String msg;

        public DataFailed(int errcode, String msg) {
            this.errcode = errcode;
            this.msg = msg;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getMsg() {
            return msg;
        }
    }
}
