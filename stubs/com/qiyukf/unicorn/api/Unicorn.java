// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): keeps the config, user and listeners it is given; no service to chat with here.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.msg.OnPushMessageListener;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static boolean initialized;
    public static YSFUserInfo userInfo;
    /** The source of the last consultation opened with openServiceActivity. */
    public static ConsultSource lastSource;
    public static final List<OnPushMessageListener> pushListeners = new ArrayList<>();
    public static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();

    /** False when no app key is given. */
    public static boolean config(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        return key != null && !key.isEmpty();
    }

    public static void initSdk() {
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastSource = source;
    }

    /** False when the user has no id. */
    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return info != null && info.userId != null && !info.userId.isEmpty();
    }

    public static void logout() {
        userInfo = null;
    }

    public static void addPushMessageListener(OnPushMessageListener listener) {
        pushListeners.add(listener);
    }

    /** Registers the listener when add is true, else removes it. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            unreadListeners.add(listener);
        } else {
            unreadListeners.remove(listener);
        }
    }

    /** The chat screen as a fragment: here a page that shows its title. */
    public static Fragment newServiceFragment(String title, ConsultSource source, ViewGroup container) {
        lastSource = source;
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static class ServiceFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(requireArguments().getString("title"));
            return view;
        }
    }
}
