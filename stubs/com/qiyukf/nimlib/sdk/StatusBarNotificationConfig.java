// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): notification settings handed to Unicorn.config.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
