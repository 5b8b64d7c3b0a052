// Stand-in for com.ui.core.CommonListener (Superera SDK, not served on Maven Central UI module).
package com.ui.core;

public abstract class CommonListener<S, F> {
    public abstract void success(S result);

    public abstract void failed(F result);
}
