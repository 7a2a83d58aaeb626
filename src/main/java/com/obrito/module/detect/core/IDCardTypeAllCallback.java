package com.obrito.module.detect.core;

import android.text.TextUtils;

import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.module.detect.callback.IDCardCallback;
import com.obrito.module.detect.model.CardResultModel;
import com.obrito.module.detect.model.RecognizeResult;

/**
 * Collects front and back results and sends them as JSON according to type.
 */
public class IDCardTypeAllCallback implements IDCardCallback {

    private RecognizeResult front;
    private RecognizeResult back;
    private JsCallBack jsCallBack;
    private String type;

    public IDCardTypeAllCallback(JsCallBack jsCallBack, String type) {
        this.jsCallBack = jsCallBack;
        this.type = type;
    }

    @Override
    public void onResult(RecognizeResult result) {
        // Type 1 goes to front and every other type goes to back. A repeated side replaces the
        // earlier result. A failed scan (null) clears both sides.
        if (result == null) {
            front = null;
            back = null;
        } else if (result.getType() == 1) {
            front = result;
        } else {
            back = result;
        }
    }

    @Override
    public void upload() {
        // With "all", nothing is sent until both sides are present, so upload can be called after
        // each side. After a failed scan neither side is present and null is sent.
        if (front == null && back == null) {
            jsCallBack.apply(null);
        } else if (TextUtils.equals(type, "all")) {
            if (front == null || back == null) {
                return;
            }
            CardResultModel cardResultModel =
                    new CardResultModel(front, back);
            jsCallBack.apply(JsonUtil.objectToJson(cardResultModel));
        } else if (TextUtils.equals(type, "back")) {
            CardResultModel cardResultModel = new CardResultModel(back, "back");
            jsCallBack.apply(JsonUtil.objectToJson(cardResultModel));
        } else {
            CardResultModel cardResultModel = new CardResultModel(front);
            jsCallBack.apply(JsonUtil.objectToJson(cardResultModel));
        }
    }
}
