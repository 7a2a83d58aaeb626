/*
 * Inflates yt_title_bar_layout into itself and applies the YtTitleBarAttr attributes. It then
 * routes clicks on the two button containers to one TitleBarClick. Setters change the title, the
 * right text and the right image after creation.
 */
package com.tencent.youtu.sdkkit.uicommon.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrito.module.detect.R;

/**
 * Title bar of the kit's screens: a left button (image and text), a title and a right button
 * (image and text), set up from the YtTitleBarAttr attributes.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    private final TextView title;
    private final View leftButton;
    private final ImageView leftImage;
    private final TextView leftText;
    private final View rightButton;
    private final ImageView rightImage;
    private final TextView rightText;
    private TitleBarClick clickListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this bar, and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.yt_title_bar_layout, this, true);
        title = findViewById(R.id.avd_bar_title);
        leftButton = findViewById(R.id.avd_left_button);
        leftImage = findViewById(R.id.avd_left_image);
        leftText = findViewById(R.id.avd_left_text);
        rightButton = findViewById(R.id.avd_right_button);
        rightImage = findViewById(R.id.avd_right_image);
        rightText = findViewById(R.id.avd_right_text);
        // Clicks are taken on the button containers, not on their image or text.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YtTitleBarAttr);
        // A missing attribute gives null, and setText(null) shows empty text.
        title.setText(a.getString(R.styleable.YtTitleBarAttr_yt_bar_title));
        leftText.setText(a.getString(R.styleable.YtTitleBarAttr_yt_left_text));
        rightText.setText(a.getString(R.styleable.YtTitleBarAttr_yt_right_text));
        // 0 means no image was given, so the layout's own image stays.
        int leftSrc = a.getResourceId(R.styleable.YtTitleBarAttr_yt_left_image, 0);
        if (leftSrc != 0) {
            leftImage.setImageResource(leftSrc);
        }
        // If the attribute is absent, the left image is shown and the right image is hidden.
        leftImage.setVisibility(a.getBoolean(R.styleable.YtTitleBarAttr_yt_left_image_visible, true) ? VISIBLE : GONE);
        rightImage.setVisibility(a.getBoolean(R.styleable.YtTitleBarAttr_yt_right_image_visible, false) ? VISIBLE : GONE);
        // Returns the TypedArray to the system. It must not be read after this.
        a.recycle();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows the title alone: both buttons are hidden. */
    public void setTitleOnly(String text) {
        setTitle(text);
        // INVISIBLE keeps the buttons' space, so the title does not shift.
        leftButton.setVisibility(INVISIBLE);
        rightButton.setVisibility(INVISIBLE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightImageSrc(int resId) {
        rightImage.setImageResource(resId);
        // Setting a right image also makes it visible.
        setRightImge();
    }

    /** Shows the right image. */
    public void setRightImge() {
        rightImage.setVisibility(VISIBLE);
    }

    public void setClickListener(TitleBarClick listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored.
        if (clickListener == null) {
            return;
        }
        // Only the two button containers send clicks here, so anything other than the left one is
        // the right one.
        if (v == leftButton) {
            clickListener.onLeftClick();
        } else {
            clickListener.onRightClick();
        }
    }

    public interface TitleBarClick {
        void onLeftClick();

        void onRightClick();
    }
}
