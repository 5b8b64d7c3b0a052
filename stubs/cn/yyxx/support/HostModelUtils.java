// Stand-in for cn.yyxx.support.HostModelUtils (outside support library, in no registry): the server environment model.
package cn.yyxx.support;

import android.content.Context;

public class HostModelUtils {

    /**
     * The environment model the app runs against: 1 and 2 test, 3 online. Nothing in the app selects
     * another model, so this is the online one.
     */
    public static int getHostModel(Context ctx) {
        return 3;
    }
}
