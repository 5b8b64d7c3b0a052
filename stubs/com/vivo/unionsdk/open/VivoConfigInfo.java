// Stand-in for com.vivo.unionsdk.open.VivoConfigInfo (vivo union SDK, not served on Maven Central): init options.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    boolean passPrivacy;

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }
}
