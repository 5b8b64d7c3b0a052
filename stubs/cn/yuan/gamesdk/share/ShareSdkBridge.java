// Stand-in for cn.yuan.gamesdk.share.ShareSdkBridge (the share bridge over the QQ, WeChat, Weibo and Douyin share SDKs, not available here): hands the share to the platform's app as an ACTION_SEND Intent.
package cn.yuan.gamesdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.entity.ShareInfo;

public class ShareSdkBridge {
    private final Context context;
    private String params = "";

    public ShareSdkBridge(Context context) {
        this.context = context;
    }

    public void shareSdkInit(Activity activity, String params) {
        this.params = params;
    }

    public boolean isSupportShare() {
        return !params.isEmpty();
    }

    public void shareToSdk(Activity activity, ShareInfo info, ICallback callback) {
        String app = platformPackage(info.getShareType());
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(app);
        if (TextUtils.isEmpty(info.getImaPath())) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(info.getDescription())
                    ? info.getActionUrl() : info.getDescription() + "\n" + info.getActionUrl());
        } else {
            File file = new File(info.getImaPath());
            intent.setType(info.getShareType() == ShareInfo.SHARE_VIDEO_TO_DOUYIN ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (app == null || intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onResult(-1, "分享应用未安装");
            return;
        }
        activity.startActivity(intent);
        callback.onResult(0, "分享已发起");
    }

    /** The app each share type goes to, or null for a type of no platform. */
    private static String platformPackage(int shareType) {
        switch (shareType) {
            case ShareInfo.SHARE_URL_TO_QQ:
            case ShareInfo.SHARE_IMAGE_TO_QQ:
                return "com.tencent.mobileqq";
            case ShareInfo.SHARE_URL_TO_WECHAT:
            case ShareInfo.SHARE_IMAGE_TO_WECHAT:
            case ShareInfo.SHARE_URL_TO_WECHAT_MOMENTS:
            case ShareInfo.SHARE_IMAGE_TO_WECHAT_MOMENTS:
                return "com.tencent.mm";
            case ShareInfo.SHARE_URL_TO_WEIBO:
            case ShareInfo.SHARE_IMAGE_TO_WEIBO:
            case ShareInfo.SHARE_SUPER_GROUP_TO_WEIBO:
                return "com.sina.weibo";
            case ShareInfo.SHARE_IMAGE_TO_DOUYIN:
            case ShareInfo.SHARE_VIDEO_TO_DOUYIN:
                return "com.ss.android.ugc.aweme";
            default:
                return null;
        }
    }
}
