/*
 * Plain holder of login settings: an auto-login switch that is on by default, the orientation,
 * page URLs and two int flags.
 */
package cn.elrero.gamesdk.core.impl.login;

public final class LoginConfig {

    public boolean autoLogin = true;

    public boolean landscape;

    public String serviceUrl = "";
    public String agreementUrl = "";
    public String registerUrl = "";
    public String helpUrl = "";
    public String forgetPwdUrl = "";

    public int accountRegOn;

    public int hideLoginAgreement;

    @Override
    public String toString() {
        // registerUrl and helpUrl are left out of this text, and the boolean fields are labelled
        // with an is prefix.
        return "LoginConfig(" +
                "isAutoLogin=" + autoLogin +
                ", isLandscape=" + landscape +
                ", serviceUrl='" + serviceUrl + "'" +
                ", agreementUrl='" + agreementUrl + "'" +
                ", forgetPwdUrl='" + forgetPwdUrl + "'" +
                ",  isAccountRegOn=" + accountRegOn +
                ", hideLoginAgreement=" + hideLoginAgreement +
                ")";
    }

}
