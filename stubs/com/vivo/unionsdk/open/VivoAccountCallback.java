// Stand-in for com.vivo.unionsdk.open.VivoAccountCallback (vivo union SDK, not served on Maven Central).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
