// Stand-in for com.superera.core.SupereraSDKCallback (Superera SDK, not served on Maven Central).
package com.superera.core;

import com.superera.core.info.SupereraSDKError;

public interface SupereraSDKCallback<T> {
    void success(T result);

    void failure(SupereraSDKError error);
}
