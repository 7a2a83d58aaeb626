/*
 * Wraps the yt_dialog_layout views. The text setters return this so calls can be chained. Button
 * clicks go through onClick to a single DialogListener. The dialog never dismisses itself, so the
 * listener decides what happens next.
 */
package com.tencent.youtu.sdkkit.uicommon.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrito.module.detect.R;

/**
 * Dialog with a title, a tip and a yes and a no button (yt_dialog_layout).
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private final TextView title;
    private final TextView tips;
    private final Button yes;
    private final Button no;
    private DialogListener listener;

    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        setContentView(R.layout.yt_dialog_layout);
        // The back key and outside taps do not close the dialog, so only the two buttons act.
        setCancelable(false);
        title = findViewById(R.id.wbcf_avd_dialog_title);
        tips = findViewById(R.id.wbcf_avd_dialog_tip);
        yes = findViewById(R.id.wbcf_avd_button_yes);
        no = findViewById(R.id.wbcf_avd_button_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    /**
     * An overload that takes a String. A String argument picks this one over
     * Dialog.setTitle(CharSequence) and sets the layout's own title view.
     */
    public CustomDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CustomDialog setTips(String text) {
        tips.setText(text);
        return this;
    }

    public CustomDialog setPositiveText(String text) {
        yes.setText(text);
        return this;
    }

    public void setOnClickListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        // Only yes and no have this as their click listener, so any other view here is no.
        if (v == yes) {
            listener.onYesClick();
        } else {
            listener.onNoClick();
        }
    }

    public interface DialogListener {
        void onYesClick();

        void onNoClick();
    }
}
