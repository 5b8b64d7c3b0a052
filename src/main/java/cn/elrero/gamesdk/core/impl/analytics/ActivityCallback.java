package cn.elrero.gamesdk.core.impl.analytics;

import android.app.Activity;

/**
 * An {@link Activity} lifecycle callback interface, with the set-up of the channel's SDK on the game's Activity.
 */
public interface ActivityCallback {

    /**
     * See also {@link Activity#onResume()}
     */
    void onActivityResume(Activity activity);

    /**
     * Sets the channel's SDK up with the game's Activity; true when the channel is ready to report.
     */
    boolean initSdk(Activity activity);

    /**
     * See also {@link Activity#onPause()}
     */
    void onActivityPause(Activity activity);

    /**
     * See also {@link Activity#onDestroy()}
     */
    void onActivityDestroy(Activity activity);
}
