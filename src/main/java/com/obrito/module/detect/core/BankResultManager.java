package com.obrito.module.detect.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.module.detect.callback.BankCallback;
import com.obrito.module.detect.model.RecognizeResult;

import java.io.File;

/**
 * Process-wide singleton that holds the bank-card result and the JS callback until upload delivers
 * them.
 */
public class BankResultManager {

    private static BankResultManager instance = new BankResultManager();
    /**
     * Default callback. setBankCallback can replace it.
     */
    private BankCallback mBankCallback = new BankCallback() {

        @Override
        public void onResult(RecognizeResult result) {
            BankResultManager.this.result = result;
        }

        @Override
        public void upload() {
            // If no JS callback was set through setBankInfo, upload does nothing.
            if (mJsCallBack == null) {
                return;
            }
            // No result (a failed scan) sends null. An empty or null scanBankCardName sends only
            // the card number. Otherwise a JSON string with every field and the card image is sent.
            if (result == null) {
                mJsCallBack.apply(null);
            } else if (TextUtils.isEmpty(scanBankCardName)) {
                mJsCallBack.apply(result.getStrNumbers());
            } else {
                // The image file path comes from the result and is loaded with 1280 by 1280 bounds
                // before encoding.
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(result.getBitmap()),
                        1280, 1280);
                String param = String.format("{\"bankName\":\"%s\",\"cardName\":\"%s\",\"cardType\":\"%s\","
                                + "\"cardNum\":\"%s\",\"validDate\":\"%s\",\"base64Image\":\"%s\"}",
                        result.getStrBankName(), result.getStrCardName(), result.getStrCardType(),
                        result.getStrNumbers(), result.getStrValid(), BitmapUtil.bitmaptoString(bitmap));
                mJsCallBack.apply(param);
            }
        }
    };
    private RecognizeResult result;
    private JsCallBack mJsCallBack;
    private String scanBankCardName;

    private BankResultManager() {

    }

    public static BankResultManager getInstance() {
        return instance;
    }

    public BankCallback getBankCallback() {
        return mBankCallback;
    }

    public void setBankCallback(BankCallback mBankCallback) {
        this.mBankCallback = mBankCallback;
    }

    /**
     * Call this before upload. Both values are read when upload runs, not when the result arrives.
     */
    public void setBankInfo(JsCallBack jsCallBack, String scanBankCardName) {
        this.mJsCallBack = jsCallBack;
        this.scanBankCardName = scanBankCardName;
    }

    /**
     * Base for custom callbacks. It keeps the last result and passes it to result() on upload.
     * That result is null after a failed scan, or if upload comes before onResult.
     */
    public static abstract class BankBaseCallback implements BankCallback {

        private RecognizeResult mRecognizeResult;

        @Override
        public void onResult(RecognizeResult result) {
            this.mRecognizeResult = result;
        }

        @Override
        public void upload() {
            result(mRecognizeResult);
        }

        public abstract void result(RecognizeResult result);
    }
}
