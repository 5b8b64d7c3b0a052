// Stand-in for com.vivo.unionsdk.open.VivoPayCallback (vivo union SDK, not served on Maven Central).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo info);
}
