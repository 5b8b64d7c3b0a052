/*
 * A compound input field built from one inflated layout: an EditText with an optional left icon,
 * right divider, right icon, right label and a clear icon. The constructor hides the four optional
 * side parts, so callers fetch them through the getters and make visible only what a screen needs.
 * The EditText and the clear icon keep the visibility the layout gives them.
 */
package cn.elrero.gamesdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yyxx.support.ResUtils;

public class InputEventEditText extends LinearLayout {

    private EditText editText; //输入框
    private TextView rightTextView;//右标签
    private ImageView leftImageView;//左图标
    private View rightDivide; //右分割线
    private ImageView rightImageView; //右图标
    private ImageView clearImageView; //清除输入控件


    public InputEventEditText(Context context) {
        this(context, null);
    }

    public InputEventEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public InputEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the views are found and hidden before any getter can
        // run.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views as children, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_input_edit_text", "layout"), this);

        leftImageView = findViewById(ResUtils.getResId(context, "eet_iv_left", "id"));
        leftImageView.setVisibility(View.GONE);

        rightDivide = findViewById(ResUtils.getResId(context, "v_divide", "id"));
        rightDivide.setVisibility(View.GONE);

        rightImageView = findViewById(ResUtils.getResId(context, "eet_iv_right", "id"));
        rightImageView.setVisibility(View.GONE);

        rightTextView = findViewById(ResUtils.getResId(context, "eet_tv_right", "id"));
        rightTextView.setVisibility(View.GONE);

        editText = findViewById(ResUtils.getResId(context, "eet_input", "id"));
        clearImageView = findViewById(ResUtils.getResId(context, "eet_iv_clear", "id"));
        rightTextView.setVisibility(View.GONE);
    }

    /**
     * The clear icon is handed out without a listener, so making it empty editText is up to the
     * caller.
     */
    public ImageView getClearImageView() {
        return clearImageView;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public View getRightDivide() {
        return rightDivide;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

}
