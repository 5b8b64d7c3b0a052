// Stand-in for cn.yyxx.support.permission.PermissionKit (outside support library, in no registry): runtime permission requests through a headless Fragment.
package cn.yyxx.support.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code PermissionKit.with().permission(...).request(activity, callback)}. Permissions that are
 * already granted are reported at once; the others are asked for through a headless
 * {@link PermissionFragment} added to the activity, which reports the answer and removes itself.
 */
public class PermissionKit {
    private final List<String> permissions = new ArrayList<>();

    private PermissionKit() {
    }

    public static PermissionKit with() {
        return new PermissionKit();
    }

    public PermissionKit permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public PermissionKit permission(String[] permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(Activity activity, IPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            callback.onProxyFinish();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PermissionFragment.KEY_ALL, new ArrayList<>(permissions));
        args.putStringArrayList(PermissionFragment.KEY_ASK, new ArrayList<>(denied));
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    /** Asks for the permissions once it is created and reports the result to its callback. */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "cn.yyxx.support.permission.PermissionFragment";
        static final String KEY_ALL = "all";
        static final String KEY_ASK = "ask";
        private static final int REQUEST_CODE = 0x5959;
        IPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null && callback != null) {
                List<String> ask = getArguments().getStringArrayList(KEY_ASK);
                requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            } else {
                // Recreated without its callback: nobody is waiting for the answer.
                finish();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> all = getArguments().getStringArrayList(KEY_ALL);
            List<String> asked = getArguments().getStringArrayList(KEY_ASK);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (permissions.length == 0) {
                // The request was cancelled: nothing asked for was granted.
                denied.addAll(asked);
            }
            List<String> granted = new ArrayList<>(all);
            granted.removeAll(denied);
            IPermissionCallback cb = callback;
            finish();
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.onDenied(denied, never);
            }
            cb.onProxyFinish();
        }

        private void finish() {
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
