package cn.elrero.gamesdk.core.impl.analytics;

import android.app.Activity;

/**
 * An {@link Activity} lifecycle and back press event callback interface.
 */
public interface ActivityCallback {

    /**
     * See also {@link Activity#onResume()}
     */
    void onActivityResume(Activity activity);

    /**
     * See also {@link Activity#onBackPressed()}
     */
    boolean onActivityBackPressed(Activity activity);

    /**
     * See also {@link Activity#onPause()}
     */
    void onActivityPause(Activity activity);

    /**
     * See also {@link Activity#onStart()}
     */
    void onActivityStart(Activity activity);
}
