/*
 * Holds the shared ID card result handling: a singleton whose replaceable IDCardCallback stores
 * the latest RecognizeResult in onResult and, on upload, turns it into a JSON string for the
 * JsCallBack set through setJsCallBack. Type 1 results are built by uploadFront and every other
 * type by uploadBack, each with the standard card image read from disk. IDCardBaseCallback gives
 * custom callbacks the same front/back split without any JSON step. onResult must come before
 * upload, and the JS callback must be set first or nothing is delivered.
 */
package com.obrito.module.detect.core;

import android.graphics.Bitmap;

import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.module.detect.callback.IDCardCallback;
import com.obrito.module.detect.model.RecognizeResult;
import com.obrito.module.detect.util.OCRInfoManager;

import java.io.File;

public class CardResultManager {

    /**
     * Created eagerly once, so every caller of getInstance shares the same callback and JS target.
     */
    private static CardResultManager instance = new CardResultManager();
    private IDCardCallback mIDCardCallback = new IDCardCallback() {

        private RecognizeResult mRecognizeResult;

        @Override
        public void onResult(RecognizeResult result) {
            this.mRecognizeResult = result;
        }

        @Override
        public void upload() {
            // With no result (a failed scan) the JS callback gets null.
            if (mRecognizeResult == null) {
                // Without a JS target the result is dropped silently.
                if (mJsCallBack != null) {
                    mJsCallBack.apply(null);
                }
                return;
            }
            String param;
            // Only type 1 counts as the front; any other value, for example 2, builds the back
            // JSON.
            if (mRecognizeResult.getType() == 1) {
                param = uploadFront(mRecognizeResult);
            } else {
                param = uploadBack(mRecognizeResult);
            }
            if (mJsCallBack != null) {
                mJsCallBack.apply(param);
            }
        }
    };
    /**
     * Read by the default callback at upload time, so a target set after onResult but before
     * upload still receives the result.
     */
    private JsCallBack mJsCallBack;

    private CardResultManager() {

    }

    public static CardResultManager getInstance() {
        return instance;
    }

    /**
     * The card image is loaded bounded to 1280 by 1280 and converted with BitmapUtil; each field
     * goes through %s, so a null getter shows up as the text null inside the quotes.
     */
    public static String uploadBack(RecognizeResult result) {
        Bitmap bitmap = BitmapUtil
                .getBitmapFromFile(new File(result.getStdCardIm()),
                        1280, 1280);
        return String.format(
                "{\"type\":\"%s\",\"issueAuthority\":\"%s\",\"validity\":\"%s\","
                        + "\"from\":\"%s\",\"imageJsonStr\":\"%s\"}", "back",
                result.getOffice(), result.getValiddate(),
                OCRInfoManager.getInstance().getFrom(),
                BitmapUtil.bitmaptoString(bitmap));
    }

    public static String uploadFront(RecognizeResult result) {
        Bitmap bitmap = BitmapUtil
                .getBitmapFromFile(new File(result.getStdCardIm()),
                        1280, 1280);
        return String.format(
                "{\"type\":\"%s\",\"username\":\"%s\",\"sex\":\"%s\",\"nation\":\""
                        + "%s\",\"birthday\":\"%s\",\"address\":\"%s\",\"idNumber\":\"%s\",\"from\":\""
                        + "%s\",\"imageJsonStr\":\"%s\"}", "front", result.getName(),
                result.getSex(), result.getNation(), result.getBirth(),
                result.getAddress(), result.getCardnum(),
                OCRInfoManager.getInstance().getFrom(), BitmapUtil.bitmaptoString(bitmap));
    }

    public IDCardCallback getIDCardCallback() {
        return mIDCardCallback;
    }

    public void setIDCardCallback(IDCardCallback mIDCardCallback) {
        this.mIDCardCallback = mIDCardCallback;
    }

    public void setJsCallBack(JsCallBack jsCallBack) {
        this.mJsCallBack = jsCallBack;
    }

    public abstract static class IDCardBaseCallback implements IDCardCallback {

        private RecognizeResult mRecognizeResult;

        @Override
        public void onResult(RecognizeResult result) {
            this.mRecognizeResult = result;
        }

        @Override
        public void upload() {
            // A null result calls neither method, unlike the default callback, which sends null to
            // JS.
            if (mRecognizeResult == null) {
                return;
            }
            if (mRecognizeResult.getType() == 1) {
                resultFront(mRecognizeResult);
            } else {
                resultBack(mRecognizeResult);
            }
        }

        public abstract void resultFront(RecognizeResult result);

        public abstract void resultBack(RecognizeResult result);
    }
}
