/*
 * Converts between dp and px, and manages one spinner progress dialog tied to an Activity. The
 * dialog cannot be cancelled and is created on the first showProgressDialog call. It is shown and
 * dismissed only while the Activity is not finishing, and any exception from dismiss is logged.
 */
package com.obrito.module.ai.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.obrito.lib.core.uti.CoreLogUtil;

public class ViewUtil {

    public ProgressDialog progressDialog;
    private Activity mContext;

    public ViewUtil(Activity context) {
        this.mContext = context;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.0 gives 20.5,
     * which becomes 20.
     */
    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 15px at density 2.0 gives 8.0, which becomes 8.
     */
    public static int px2Dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }


    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !mContext.isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                CoreLogUtil.e(e);
            }
        }
    }

    /**
     * Does nothing until the dialog has been created by showProgressDialog.
     */
    public void setMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage(msg);
        if (!mContext.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
