// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array of {key, value, label} entries. */
    public String data;
}
