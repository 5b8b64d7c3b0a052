// Stand-in for com.qq.gdt.action.PrivateController (Tencent GDT conversion SDK, not on Maven Central): the host's say on what device data the SDK may read.
package com.qq.gdt.action;

public abstract class PrivateController {

    /** Whether the SDK may read phone state; the host overrides this. */
    public boolean isCanUsePhoneState() {
        return false;
    }
}
