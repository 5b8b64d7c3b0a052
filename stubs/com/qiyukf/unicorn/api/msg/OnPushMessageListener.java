// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): told of messages pushed by the service.
package com.qiyukf.unicorn.api.msg;

public interface OnPushMessageListener {
    void onReceive(String message, String extension);
}
