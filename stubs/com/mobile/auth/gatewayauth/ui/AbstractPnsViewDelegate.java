// Stand-in for com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate (Aliyun phone-number auth, not on Maven Central): binds a layout added to the auth page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    /** The inflated layout; the stand-in shows no auth page, so it stays null. */
    private View rootView;

    public abstract void onViewCreated(View view);

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
