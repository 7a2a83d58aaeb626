/*
 * Exposes JS bridge methods for liveness capture and for ID and bank card OCR. Liveness first asks
 * for the camera permission, then runs the Youtu SDK in action liveness mode and answers the JS
 * function named by the request's FaceModelL with a LiveCallBackModel serialized to JSON. The two
 * OCR methods only pass the WebView and request data on to RecognizeOpenManager.
 */
package com.obrito.module.detect.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.module.detect.model.LiveCallBackModel;
import com.obrito.module.detect.model.OCRBankCardModel;
import com.obrito.module.detect.model.OCRIdCardModel;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

@JsApi
public class RecognizeApi {


    /**
     * 活体采集
     *
     * @param webView   H5给的webview
     * @param callback   调原生方法传的参数拼接上FaceModelL类字段后的内容（主要用于js回调）
     */
    public void startTXDetect(final WebView webView, @Sign final FaceModelL callback) {
        // Only a granted camera permission starts capture; a denial shows a toast and never calls
        // the JS function, so the page gets no answer.
        PermissionsUtil.requestPermission(webView.getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                startRaw(webView, callback);
            }

            @Override
            public void permissionDenied(String[] permission) {
                Toast.makeText(webView.getContext(), "未获取到相关权限", Toast.LENGTH_SHORT).show();
            }
        }, "android.permission.CAMERA");
    }

    private void startRaw(final WebView webView, @Sign final FaceModelL faceDetectModel) {

        // The current liveness config is read and then set again unchanged before the process
        // starts.
        JSONObject object = YtSDKKit.getInstance()
                .getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);


        YtSDKKit.getInstance()
                .setSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS, object);

        // Runs with the application context from CRHAppCore, while the answer goes to the given
        // WebView.
        YtSDKKit.getInstance()
                .startProcesssWith(CRHAppCore.get(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS,
                        new YtSDKKit.IYtSDKKitResultListener() {
                            @Override
                            public void onProcessFailed(int errorCode, String errorInfo) {
                                Log.d("RecognizeApi", "onProcessFailed --- " + errorCode + "  " + errorInfo);
                                // Every failure, whatever its code, is reported as code -11 with a
                                // fixed retry message and no image; the SDK's own code and text
                                // only reach the log.
                                LiveCallBackModel model =
                                        new LiveCallBackModel(String.valueOf(-11), "动作未能识别，请重试！",
                                                null);
                                JSUtil.callJSFunc(webView, faceDetectModel.getCallback(), JsonUtil
                                        .objectToJson(model));
                            }

                            @Override
                            public void onProcessSucceed(HashMap<String, Object> hashMap) {
                                Log.d("RecognizeApi", "onProcessSucceed ------------ success");
                                // Takes the best frame saved by the SDK's action state; the cast
                                // assumes it is stored as a YuvImage.
                                YuvImage yuvImage = (YuvImage) YtFSM.getInstance()
                                        .getStateByName(YtSDKKitCommon.StateNameHelper
                                                .classNameOfState(
                                                        YtSDKKitCommon.StateNameHelper.StateClassName
                                                                .ACTION_STATE))
                                        .getStateDataBy("best_frame");
                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                // The whole frame is compressed to JPEG at quality 50, then
                                // decoded bounded to 1280 by 1280 and converted to a string for
                                // the model, which is sent with code 1.
                                yuvImage.compressToJpeg(
                                        new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()),
                                        50, os);
                                Bitmap bitmap =
                                        BitmapUtil.decodeByteArray(os.toByteArray(), 1280, 1280);

                                LiveCallBackModel model = new LiveCallBackModel("1", "",
                                        BitmapUtil.bitmaptoString(bitmap));
                                JSUtil.callJSFunc(webView, faceDetectModel.getCallback(), JsonUtil
                                        .objectToJson(model));
                            }
                        });
    }

    /**
     * 身份证OCR: the side and the JS function to call come from the request's OCRIdCardModel.
     */
    public void openExOcr(WebView webView, @Sign OCRIdCardModel model) {
        // The cast requires a JsWebView; any other WebView throws ClassCastException here.
        RecognizeOpenManager.getInstance().openExOcr((JsWebView) webView, model);
    }

    /**
     * 银行卡OCR: the card holder's name and the JS function to call come from the OCRBankCardModel.
     */
    public void openBankIdScan(WebView webView, @Sign OCRBankCardModel model) {
        // The callback name from the model is wrapped in a new JsCallBack on every call.
        RecognizeOpenManager.getInstance().openBankIdScan(webView, model.getUserName(), new JsCallBack(model.getCallBack()));
    }

}
