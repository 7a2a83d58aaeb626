package com.tencent.youtu.sdkkit.uicommon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrito.module.detect.R;
import com.tencent.youtu.sdkkit.uicommon.component.CustomDialog;
import com.tencent.youtu.sdkkit.uicommon.component.TitleBar;

/**
 * Base for screens that put their own layout under a shared title bar and tie the camera to a
 * surface's life cycle.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LinearLayout root;
    private TitleBar titleBar;
    private LayoutInflater mInflater;
    private CustomDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = mInflater.inflate(R.layout.yt_base_fragment_layout, container, false);
        root = view.findViewById(R.id.yt_avd_contain);
        // $ searches under root, so root must be assigned first, and the title bar must sit inside
        // that container.
        titleBar = $(R.id.yt_avd_title_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mInflater and root are already set when a subclass calls
        // setView here.
        setFragmentView();
    }

    @Override
    public void onClick(View v) {

    }

    public abstract void setFragmentView();

    /**
     * inflate the given layout resource and add it to the content container
     * @param id layout res id
     * @return the content container
     */
    public View setView(int id){
        // With no parent the XML layout params are dropped, so MATCH_PARENT params are set by hand
        // below.
        View view = mInflater.inflate(id, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        root.addView(view);
        // Returns the shared container, not the newly inflated view.
        return root;
    }

    /**
     * set right image resource
     * @param id
     */
    public void setRightImageSrc(int id){
        titleBar.setRightImageSrc(id);
    }

    /**
     * set right image
     */
    public void setRightImage(){
        titleBar.setRightImge();
    }

    /**
     * set title
     * @param title Title Name
     */
    public void setTitle(String title){
        titleBar.setTitle(title);
    }

    /**
     * set visibility of titlebar to GONE,
     */
    public void setTitleGone(){
        titleBar.setVisibility(View.GONE);
    }

    /**
     * show only the title on the titlebar.
     * @param title Title Name
     */
    public void setTitleOnly(String title){
        titleBar.setTitleOnly(title);
    }

    /**
     * set titlebar right text
     * @param text str
     */
    public void setRightText(String text){
        titleBar.setRightText(text);
    }

    /**
     * titlebar click
     * @param mTitleBarClick TitleBarClick
     */
    public void setClickListener(TitleBar.TitleBarClick mTitleBarClick){
        // A null listener is ignored, and any earlier listener stays in place.
        if(mTitleBarClick != null)
            titleBar.setClickListener(mTitleBarClick);
    }

    public <T extends View> T $(int resId) {
        return root.findViewById(resId);
    }

    /**
     * Also makes this fragment the view's click listener. Fails if the id is not found under root.
     */
    public <T extends View> T $$(int resId) {
        T v = root.findViewById(resId);
        v.setOnClickListener(this);
        return v;
    }

    public abstract void onCancel();

    /**
     * pop up dialog
     *
     * @param title
     * @param tips
     * @param handler
     */
    public void popTip(final String title, final String tips, final IPopTipHandler handler) {
        // Posted to the main looper so it can be called from any thread. It runs later, so the
        // activity is checked again inside.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each call builds its own dialog with its title, tips and handler. A dialog still
                // showing from an earlier call is dismissed first.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                mDialog = new CustomDialog(getActivity())
                        .setTitle(title)
                        .setTips(tips)
                        .setPositiveText("Ok");
                mDialog.setOnClickListener(new CustomDialog.DialogListener() {
                    @Override
                    public void onYesClick() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (handler != null) {
                            handler.onOK();
                        }
                    }

                    @Override
                    public void onNoClick() {
                        if (handler != null) {
                            handler.onCancel();
                        }
                    }
                });
                // Skip showing when the fragment is detached or its activity is finishing.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                mDialog.show();
            }
        });
    }

    public interface IPopTipHandler {
        void onOK();

        void onCancel();
    }

    public abstract void startPreview(SurfaceHolder surfaceHolder);

    public abstract void openCamera();

    public abstract void closeCamera();
}
