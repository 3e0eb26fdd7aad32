/*
 * Builds a centered, wrap-content Dialog from the custom_dialog layout and lets callers fill in
 * its title, content and up to three buttons through chained setters. The constructor creates the
 * dialog and looks up its views right away, so every setter writes straight onto the views of the
 * same dialog that build() later returns. Button taps are wired once in init and read the listener
 * fields and isDismiss only at tap time, so setters called after build() still take effect. Text
 * setters also make their view visible; color setters do not.
 */
package com.evnenix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnenix.R;

public class CustomDialogBuilder {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvCenter;
    private TextView tvRight;
    private OnLeftClickListener onLeftClickListener;
    private OnCenterClickListener onCenterClickListener;
    private OnRightClickListener onRightClickListener;
    private ScrollView scrollView;
    private TextView tvLongContent;
    private Dialog dialog;

    //All default parameters
    private boolean isDismiss = true;

    public CustomDialogBuilder(Activity activity) {
        init(activity);
    }

    /**
     * The dialog starts non-cancelable and ignores outside touches; setCancelable can change the
     * first flag later, but nothing here turns outside-touch cancelling back on.
     */
    private void init(Activity activity) {
        dialog = getDialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);

        // Each id must exist in custom_dialog; if a button id is missing its field is null and the
        // setOnClickListener calls below throw a NullPointerException.
        tvTitle = dialog.findViewById(R.id.tv_title);
        tvContent = dialog.findViewById(R.id.tv_content);
        tvLeft = dialog.findViewById(R.id.tv_left);
        tvCenter = dialog.findViewById(R.id.tv_center);
        tvRight = dialog.findViewById(R.id.tv_right);
        scrollView = dialog.findViewById(R.id.sl_long_view);
        tvLongContent = dialog.findViewById(R.id.tv_long_content);
        // Dismisses first, then calls the listener if one is set, so a tap with no listener just
        // closes the dialog.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick();
                }
            }
        });
        // Same order as the left button: close, then notify if a listener exists.
        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCenterClickListener != null) {
                    onCenterClickListener.onCenterClick();
                }

            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setDismiss(false) the dialog stays open after a right tap and only the
                // callback runs, so closing it is then up to the caller.
                if (isDismiss) {
                    dialog.dismiss();
                }
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick();
                }
            }
        });
    }

    public CustomDialogBuilder setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Changes only the right button's behavior, read on each tap rather than when it is set.
     */
    public CustomDialogBuilder setDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
        return this;
    }

    /**
     * Overrides the false set in init.
     */
    public CustomDialogBuilder setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public CustomDialogBuilder setTitleColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public CustomDialogBuilder setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the long text inside its own scroll view; tvContent keeps its current visibility, so
     * both can be shown together.
     */
    public CustomDialogBuilder setLongContent(String longContent) {
        tvLongContent.setText(longContent);
        tvLongContent.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder setContentColor(int color) {
        tvContent.setTextColor(color);
        return this;
    }

    /**
     * Buttons get their label and become visible here; a button never given text keeps whatever
     * visibility the layout declares.
     */
    public CustomDialogBuilder setLeftText(String text) {
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder setLeftColor(int color) {
        tvLeft.setTextColor(color);
        return this;
    }

    public CustomDialogBuilder setLeftClick(OnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
        return this;
    }

    public CustomDialogBuilder setCenterText(String text) {
        tvCenter.setText(text);
        tvCenter.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder setCenterColor(int color) {
        tvCenter.setTextColor(color);
        return this;
    }

    public CustomDialogBuilder setCenterClick(OnCenterClickListener onCenterClickListener) {
        this.onCenterClickListener = onCenterClickListener;
        return this;
    }

    public CustomDialogBuilder setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialogBuilder setRightColor(int color) {
        tvRight.setTextColor(color);
        return this;
    }

    public CustomDialogBuilder setRightClick(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
        return this;
    }

    /**
     * Returns the one dialog built in the constructor without showing it, so the caller must call
     * show(); repeated calls return the same instance.
     */
    public Dialog build() {
        return dialog;
    }

    /**
     * Creates a new Dialog on each call, separate from the builder's field, with the no-title
     * style and its window centered.
     */
    public Dialog getDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_no_title_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // WRAP_CONTENT on both axes sizes the window to the layout's content.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    //define some Callback interface
    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnCenterClickListener {
        void onCenterClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
