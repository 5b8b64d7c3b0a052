// Stand-in for com.vivo.unionsdk.open.VivoExitCallback (vivo union SDK, not served on Maven Central).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
