/*
 * Builds an exit-confirmation dialog whose style, layout and view ids are looked up by name at
 * runtime in the app's own package. The Builder stores two click listeners. Create() inflates the
 * layout, shrinks it in portrait, wires both buttons to the stored listeners, and caches the
 * dialog, buttons and text view in static fields. The Builder's text, visibility and dismiss
 * methods act on those static fields, so they work only after Create() has run.
 */
package DiaLog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YxCustomExitGameDialog extends Dialog {
    public YxCustomExitGameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Being static, these hold only the views of the most recently created dialog, shared by every
     * Builder; each Create() call overwrites them.
     */
    private static TextView issure_exit;
    private static YxCustomExitGameDialog dialog;//自定义对话框
    private static Button bt_exit_game;//确定按钮
    private static Button bt_goon_game;//取消按钮

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener; //确定按钮点击事件
        private DialogInterface.OnClickListener negativeButtonClickListener; //取消按钮点击事件

        public Builder(Context context) {
            this.context = context;
        }
        /**
         * Create() attaches this listener to the confirm button, whose click handler calls it
         * directly, so set it before the dialog can be clicked.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setnegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Writes into the same text view as setContentText, so whichever runs last decides the
         * shown text.
         */
        public void setTitle(String title) {
            issure_exit.setText(title);
        }

        public void dialogDismiss() {
            dialog.dismiss();
        }
        public void setConfirmText(String confirm_text){
            bt_exit_game.setText(confirm_text);
        }
        public void setCancelText(String cancel_text){
            bt_goon_game.setText(cancel_text);
        }
        public void setContentText(String content_Text){
            issure_exit.setText(content_Text);
        }
        public void showCancel(boolean visible) {
            if (visible == true) {
                bt_goon_game.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bt_exit_game
                        .getLayoutParams();
                // applyDimension scales by screen density and the cast truncates, so 15dp becomes
                // 30 px at density 2.0 and 22 px at density 1.5.
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                        context.getResources().getDisplayMetrics());
                bt_exit_game.setLayoutParams(layoutParams);

            } else {
                bt_goon_game.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bt_exit_game
                        .getLayoutParams();
                // Hiding the cancel button widens the confirm button's right margin to 95dp, which
                // is 190 px at density 2.0.
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95,
                        context.getResources().getDisplayMetrics());
                bt_exit_game.setLayoutParams(layoutParams);
            }
        }


        public YxCustomExitGameDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // getIdentifier returns 0 when no resource of that name and type exists in the app
            // package.
            int style = context.getResources().getIdentifier("fumo_base_dialog",
                    "style", context.getPackageName());//得到style
            dialog = new YxCustomExitGameDialog(context, style);

            int layout = context.getResources().getIdentifier("fumo_exit_game_dialog",
                    "layout", context.getPackageName());//得到布局
            // Inflating without a parent drops the root's XML layout params; the WRAP_CONTENT
            // params passed to addContentView below apply instead.
            View view = inflater.inflate(layout, null);

//            进入页面时，适配
            Configuration configuration = context.getResources().getConfiguration();
            boolean isLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if(!isLand){
                LinearLayout linearLayout = view.findViewById(context.getResources().getIdentifier("ll_exit_game",
                        "id", context.getPackageName()));
                // Scaling only changes how the layout is drawn, not its measured size, so the
                // window keeps the unscaled footprint.
                linearLayout.setScaleX(0.9f);
                linearLayout.setScaleY(0.9f);

            }


            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置确定按钮
            int confirmId = context.getResources().getIdentifier("find_pwd_confirm_btn",
                    "id", context.getPackageName());//得到控件
            // The lookup succeeds only because the view was added to the dialog just above.
            bt_exit_game = dialog.findViewById(confirmId);
            // 设置取消按钮
            int cancelId = context.getResources().getIdentifier("find_pwd_cancel_btn",
                    "id", context.getPackageName());//得到控件
            bt_goon_game = dialog.findViewById(cancelId);

            if (bt_exit_game != null) {
                bt_exit_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler does not dismiss the dialog; the listener must close it
                        // itself, for example through the DialogInterface it receives.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (bt_goon_game != null) {
                bt_goon_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            int contentId = context.getResources().getIdentifier("issure_exit",
                    "id", context.getPackageName());//得到控件
            issure_exit = dialog.findViewById(contentId);


            return dialog;
        }
    }
}
