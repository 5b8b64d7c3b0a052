/*
 * A compound view that shows a saved account row. It inflates a landscape or portrait layout into
 * itself, chosen by the shared landscape flag at construction, then keeps references to the name,
 * login time, right-hand image and a green tip. Callers fill the text and image through the
 * getters and toggle the tip with showGreenTip and hideGreenTip.
 */
package cn.elrero.gamesdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo;
import cn.yyxx.support.ResUtils;

public class EventEditText extends LinearLayout {

    private TextView accountName;
    private TextView accountLoginTime;
    private ImageView rightImageView;
    private TextView greenTip;

    public EventEditText(Context context) {
        this(context, null);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors lead here, so the child views exist before any getter is used.
        initView(context);
    }

    private void initView(Context context) {
        // The orientation is read only once, and a later change to the flag does not re-inflate
        // this view.
        if (SdkBackgroundInfo.getInstance().isLandscape) {
            LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_switch_edit_text", "layout"), this);
        } else {
            LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_switch_edit_portrait_text", "layout"), this);
        }
        accountName = findViewById(ResUtils.getResId(context, "tv_account_name", "id"));
        accountLoginTime = findViewById(ResUtils.getResId(context, "tv_account_login_time", "id"));
        rightImageView = findViewById(ResUtils.getResId(context, "iv_right_img", "id"));
        greenTip = findViewById(ResUtils.getResId(context, "tv_green_tip", "id"));
    }

    public TextView getAccountLoginTime() {
        return accountLoginTime;
    }

    public TextView getAccountName() {
        return accountName;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void hideGreenTip() {
        // GONE removes the tip from the layout so it takes no space, unlike INVISIBLE.
        greenTip.setVisibility(GONE);
    }
    public void showGreenTip() {
        greenTip.setVisibility(VISIBLE);
    }

}
