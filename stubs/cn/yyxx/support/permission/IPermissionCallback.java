// Stand-in for cn.yyxx.support.permission.IPermissionCallback (outside support library, in no registry): results of a PermissionKit request.
package cn.yyxx.support.permission;

import java.util.List;

public interface IPermissionCallback {

    /** The permissions that are granted; {@code all} when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are denied; {@code never} when one of them may not be asked again. */
    void onDenied(List<String> permissions, boolean never);

    /** Called once, last, when the request is over. */
    void onProxyFinish();
}
