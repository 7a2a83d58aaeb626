/*
 * Runs the YtSDKKit SDK for bank card OCR, ID card OCR and action liveness. init must run first:
 * it registers the JS API, loads native libraries, checks the license and loads the SDK configs.
 * Each open method records the scan type and a callback in BankResultManager or CardResultManager,
 * then starts the SDK. The SDK listeners parse its info JSON into a RecognizeResult and pass it to
 * that manager's callback, followed by upload. Liveness writes its outcome to files named after
 * logTime instead of calling a callback.
 */
package com.obrito.module.detect.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.module.detect.callback.IDCardCallback;
import com.obrito.module.detect.model.OCRIdCardModel;
import com.obrito.module.detect.model.RecognizeResult;
import com.obrito.module.detect.model.YTResultBankModel;
import com.obrito.module.detect.model.YTResultModel;
import com.obrito.module.detect.view.SaveUtil;
import com.obrito.module.detect.view.Util;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkitframework.common.FileUtils;
import com.tencent.ytcommon.util.YTCommonInterface;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizeOpenManager {

    /**
     * Created eagerly when the class loads; with the private constructor, every caller shares this
     * one object, and so shares type and logTime.
     */
    private static RecognizeOpenManager instance = new RecognizeOpenManager();

    private RecognizeOpenManager() {
    }

    public static RecognizeOpenManager getInstance() {
        return instance;
    }

    /**
     * Start time in milliseconds of the latest liveness run, used to name that run's result file;
     * a new run overwrites it.
     */
    public long logTime;



    //银行卡OCR
    private void startBankOcr() {

        // startOcr uses the same OCR work mode config, so every bank start rewrites ocrtype to
        // creditcard. If put throws, the exception is only printed and the unchanged config is
        // written back.
        JSONObject ocrSettings = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR);
        try {
            ocrSettings.put("ocrtype", "creditcard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YtSDKKit.getInstance().setSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR, ocrSettings);

        // The listener reads the bank callback from BankResultManager when the SDK reports, not
        // when the scan starts.
        YtSDKKit.getInstance().startProcesssWith(CRHAppCore.get(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR,
                new YtSDKKit.IYtSDKKitResultListener() {
                    // A failure reaches the bank callback as no result (null), so its caller hears
                    // that the scan ended.
                    @Override
                    public void onProcessFailed(int code, String msg) {
                        BankResultManager.getInstance().getBankCallback().onResult(null);
                        BankResultManager.getInstance().getBankCallback().upload();
                    }

                    @Override
                    public void onProcessSucceed(HashMap<String, Object> map) {
                        String info = (String) map.get("info");
                        YTResultBankModel resultModel = JsonUtil.jsonToObject(info, YTResultBankModel.class);
                        RecognizeResult recognizeResult = new RecognizeResult();

                        // If "info" cannot be parsed, code 123 goes to onProcessFailed above.
                        if (resultModel == null){
                            onProcessFailed(123,"返回结果不正确");
                            return;
                        }
                        // Items are matched on their Chinese label, and a later item with the same
                        // label overwrites the earlier one. For example, items 卡号 "1234" and 卡类型
                        // "debit" set strNumbers to "1234" and strCardType to "debit", leaving
                        // bank name and card name null.
                        for (YTResultBankModel.Item item : resultModel.items) {
                            switch (item.item) {
                                case "卡号":
                                    recognizeResult.setStrNumbers(item.itemstring);
                                    break;
                                case "银行信息":
                                    recognizeResult.setStrBankName(item.itemstring);
                                    break;
                                case "卡类型":
                                    recognizeResult.setStrCardType(item.itemstring);
                                    break;
                                case "卡名字":
                                    recognizeResult.setStrCardName(item.itemstring);
                                    break;
                            }

                        }

                        // A bank result carries no validity, so strValid is set to an empty string
                        // rather than left null.
                        recognizeResult.setStrValid("");
                        // The border_cut string of special_image is passed to Util.base64ToFile,
                        // and that return value is kept as bitmap.
                        recognizeResult.setBitmap(Util.base64ToFile(resultModel.special_image.border_cut));

                        BankResultManager.getInstance().getBankCallback().onResult(recognizeResult);

                        BankResultManager.getInstance().getBankCallback().upload();
                    }
        });
    }

    /**
     * Holds the scan kind last requested. It starts as front, openBankIdScan sets it to bank, and
     * openExOcr sets it to the caller's value.
     */
    public String type = "front";

    //初始化方法,需先调用此方法
    public void init() {

        JsBridgeManager.getInstance().registerJsApi(new RecognizeApi());

        // Both native libraries are loaded before initAuth and initWithConfig are called below.
        FileUtils.loadLibrary("opencv_tinyworld");
        FileUtils.loadLibrary("YTCommon");

        String authPath = "YTFaceSDK.license";
        // initAuth returns 0 on success. Any other code is only logged, and init still goes on to
        // load the configs.
        int ret = YTCommonInterface.initAuth(CRHAppCore.get(), authPath, 0);

        if (ret != 0) {
            Log.e("RecognizeOpenManager", "Auth failed" + ret);
        }
        String settingsPath = "configs/YtSDKSettings.json";
        String uiCfgPath = "configs/YtSDKUIConfig.json";

        try {
            // If either asset read throws, initWithConfig is not reached. Any exception is only
            // logged, and the settings path is logged even when the UI config was the one that
            // failed.
            String settings = FileUtils.readAssetFile(CRHAppCore.get(), settingsPath).toString();
            String uicfg = FileUtils.readAssetFile(CRHAppCore.get(), uiCfgPath).toString();
            YtSDKKit.getInstance().initWithConfig(settings, uicfg);
        } catch (Exception e) {
            Log.e("RecognizeOpenManager", "SDKPath:" + settingsPath);
            Log.e("RecognizeOpenManager", e.getMessage());
        }

    }

    // js调用回调启动银行卡ocr接口
    public void openBankIdScan(WebView webView, String userName, JsCallBack jsCallBack) {
        // type is set before the scan starts. The JS callback and user name go to
        // BankResultManager after startBankOcr returns.
        type = "bank";
        startBankOcr();
        BankResultManager.getInstance().setBankInfo(jsCallBack, userName);
    }


    //原生调用启动身份证ocr接口
    public void openExOcr(Context context, String type, IDCardCallback idCardCallback) {
        // The native callback is stored before startOcr, so it is in place when the scan begins.
        this.type = type;
        CardResultManager.getInstance().setIDCardCallback(idCardCallback);
        startOcr();
    }


    //js调用回调启动身份证ocr接口
    public void openExOcr(WebView webView, String type, JsCallBack jsCallBack) {
        // Unlike the native overload, this one stores the JS callback after startOcr has started
        // the scan.
        this.type = type;
        startOcr();
        CardResultManager.getInstance().setJsCallBack(jsCallBack);
    }

    //js调用回调启动身份证ocr接口
    public void openExOcr(JsWebView jsWebView, OCRIdCardModel ocrIdCardModel) {
        // Only the model's type and callback name are read. The name is wrapped in a JsCallBack
        // and passed to the WebView overload.
        openExOcr(jsWebView, ocrIdCardModel.getType(), new JsCallBack(ocrIdCardModel.getCallBack()));
    }

    //原生 身份证 OCR 加载部分
    public void startOcr() {
        JSONObject ocrSettings = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR);
        try {
            ocrSettings.put("ocrtype", "idcard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YtSDKKit.getInstance().setSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR, ocrSettings);

        YtSDKKit.getInstance().startProcesssWith(CRHAppCore.get(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR,
                new YtSDKKit.IYtSDKKitResultListener() {
                    @Override
                    public void onProcessFailed(int code, String msg) {
                        Log.d("RecognizeOpenManager", "on Process failed code:" + code + " msg:" + msg);
                        // The ID card callback gets no result (null), so its caller hears that the
                        // scan ended.
                        CardResultManager.getInstance().getIDCardCallback().onResult(null);
                        CardResultManager.getInstance().getIDCardCallback().upload();
                    }

                    @Override
                    public void onProcessSucceed(HashMap<String, Object> map) {
                        RecognizeResult recognizeResult = new RecognizeResult();
                        String info = (String) map.get("info");
                        YTResultModel resultModel = JsonUtil.jsonToObject(info, YTResultModel.class);
                        if (resultModel == null) {
                            onProcessFailed(123, "返回结果不正确");
                            return;
                        }
                        recognizeResult.setName(resultModel.name);
                        recognizeResult.setCardnum(resultModel.id);
                        recognizeResult.setAddress(resultModel.address);
                        recognizeResult.setBirth(resultModel.birth);
                        recognizeResult.setNation(resultModel.nation);
                        recognizeResult.setSex(resultModel.sex);
                        recognizeResult.setOffice(resultModel.authority);
                        // The side is 1 when a front image came back and 2 otherwise, so a result
                        // with neither image is also 2. For example, info holding only backimage
                        // gives type 2, and backimage is used below.
                        recognizeResult.setType(resultModel.frontimage != null ? 1 : 2);
                        String image = resultModel.frontimage;
                        if (image == null) {
                            image = resultModel.backimage;
                        }
                        // stdCardIm stays null when neither image is present. CardResultModel
                        // builds a File from it, so it needs a result that has an image.
                        if (image != null) {
                            recognizeResult.setStdCardIm(Util.base64ToFile(image));
                        }
                        recognizeResult.setValiddate(resultModel.valid_date);
                        CardResultManager.getInstance().getIDCardCallback().onResult(recognizeResult);
                        CardResultManager.getInstance().getIDCardCallback().upload();
                    }
                });

    }

    //腾讯活体检测
    public void startTXDetect() {
        // The liveness config is written back unchanged, so this run uses whatever init loaded.
        JSONObject detectSettings = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);
        YtSDKKit.getInstance().setSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS, detectSettings);

        logTime = System.currentTimeMillis();

        YtSDKKit.getInstance().startProcesssWith(CRHAppCore.get(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS,
                new YtSDKKit.IYtSDKKitResultListener() {
                    @Override
                    public void onProcessFailed(int nErrCode, String errString) {
                        // A failure shows a short toast with the code and saves the code and
                        // message, on two lines, to a file named logTime_response_failed.txt. No
                        // callback is called.
                        Toast.makeText(CRHAppCore.get(), "失败" + nErrCode, Toast.LENGTH_SHORT).show();
                        SaveUtil.writeString2File(nErrCode + "\n" + errString, FileManager.getVideoFile(DataType.Private, logTime + "_response_failed.txt"));
                        Log.d("RecognizeOpenManager", "onProcessFailed ----" + nErrCode + "  :" + errString);
                    }

                    @Override
                    public void onProcessSucceed(HashMap<String, Object> result) {
                        String resultExt = (String) result.get("extra");   //附加信息
                        String resultInfo = (String) result.get("info");   //识别结果

                        try {
                            // compare_image is removed before logging and saving, so the file
                            // holds the other fields. With logTime 12345, the file is
                            // 12345_response_success.txt. If info is malformed, the exception is
                            // only printed: there is no toast and no file.
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            if (jsonObject.has("best_image")) {
                                jsonObject.getString("best_image");
                            }
                            if (jsonObject.has("compare_image")) {
                                jsonObject.remove("compare_image");
                            }
                            Log.d("RecognizeOpenManager", "onProcessSucceed ----" + jsonObject.toString());
                            Toast.makeText(CRHAppCore.get(), "成功", Toast.LENGTH_SHORT).show();
                            SaveUtil.writeString2File(jsonObject.toString(), FileManager.getVideoFile(DataType.Private, logTime + "_response_success.txt"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //处理字符串中的特殊字符
    public static String imgToBase64(String img) {
        // A null input gives an empty string, as does any encoding exception.
        if (img == null) {
            return "";
        }
        String encodedImg = "";
        try {
            // The string is URL-encoded as UTF-8, once up to API level 18 and twice above it. For
            // a+b, one pass gives a%2Bb, and a second pass turns the percent sign into %25, giving
            // a%252Bb.
            if (Build.VERSION.SDK_INT <= 18) {
                encodedImg = URLEncoder.encode(img, "utf-8");
            } else {
                encodedImg = URLEncoder.encode(URLEncoder.encode(img, "utf-8"), "utf-8");
            }
        } catch (Exception e) {
            encodedImg = "";
        }
        return encodedImg;
    }


}
