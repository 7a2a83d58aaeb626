/*
 * Part of the stand-in for Tencent Youtu's closed framework: the OCR card state (ocrtype "idcard"
 * or "creditcard"). The card's fields come from the JSON object in the card's QR code
 * (CardCodeReader); the reply is what the OCR service gives: the ID card's fields with the frame
 * as base64 JPEG under frontimage or backimage (back: the code has authority or valid_date), or
 * the bank card's fields as items [{item, itemstring}] with the frame under special_image.border_cut.
 * Config: ocrtype, timeout_countdown_ms (then manual mode), jpeg_quality.
 */
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.Rect;
import android.util.Base64;

import com.tencent.youtu.sdkkitframework.common.CardCodeReader;
import com.tencent.youtu.sdkkitframework.common.TimeoutCounter;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.common.YtYuvImage;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrCardState extends YtFSMBaseState {
    private static final String TAG = "OcrCardState";
    private final TimeoutCounter countdown = new TimeoutCounter("ocr manual mode timeout");
    private boolean bankCard;
    private int jpegQuality = 80;
    private boolean manualMode;
    private String lastAction;

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);
        bankCard = "creditcard".equals(jsonConfig.optString("ocrtype"));
        jpegQuality = Math.max(50, Math.min(99, jsonConfig.optInt("jpeg_quality", 80)));
        long timeoutMs = jsonConfig.optLong("timeout_countdown_ms", 0);
        countdown.init(timeoutMs, timeoutMs > 0);
    }

    @Override
    public void enter() {
        super.enter();
        manualMode = false;
        lastAction = null;
        if (countdown.isEnabled()) {
            countdown.start();
            send("timeout_count_begin", null, "countdown_time", countdown.getTimeoutMs());
        }
    }

    @Override
    public void update(byte[] data, int width, int height, int rotated, long etime) {
        super.update(data, width, height, rotated, etime);
        JSONObject fields = parseFields(CardCodeReader.read(data, width, height));
        if (fields == null) {
            if (!manualMode && countdown.isTimeout()) {
                manualMode = true;
                send("ocr_start_manual_mode", "ocr_switch_to_manual", null, null);
            } else if (!"card_not_found".equals(lastAction)) {
                send("card_not_found", "ocr_no_card", null, null);
            }
            return;
        }
        try {
            JSONObject result = bankCard ? bankResult(fields) : fields;
            String image = jpegBase64(data, width, height);
            if (bankCard) {
                result.put("special_image", new JSONObject().put("border_cut", image));
            } else {
                result.put(fields.has("authority") || fields.has("valid_date") ? "backimage" : "frontimage", image);
            }
            send("pass", manualMode ? "ocr_manual_succeed" : "ocr_auto_succeed", null, null);
            final String message = result.toString();
            YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
                put("process_action", "succeed");
                put("error_code", 0);
                put("message", message);
            }});
            moveToNextState();
        } catch (JSONException e) {
            YtLogger.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void moveToNextState() {
        super.moveToNextState();
        YtFSM.getInstance().transitNow(StateNameHelper.classNameOfState(StateNameHelper.StateClassName.IDLE_STATE));
    }

    private static JSONObject parseFields(String code) {
        if (code == null) {
            return null;
        }
        try {
            return new JSONObject(code);
        } catch (JSONException e) {
            YtLogger.d(TAG, "not a card code: " + code);
            return null;
        }
    }

    /** {"items": [{"item": label, "itemstring": value}, ...]} from the code's labels and values. */
    private static JSONObject bankResult(JSONObject fields) throws JSONException {
        JSONArray items = new JSONArray();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            items.put(new JSONObject().put("item", key).put("itemstring", fields.getString(key)));
        }
        return new JSONObject().put("items", items);
    }

    private String jpegBase64(byte[] data, int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YtYuvImage(data, width, height).compressToJpeg(new Rect(0, 0, width, height), jpegQuality, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }

    private void send(final String action, final String tip, final String key, final Object value) {
        lastAction = action;
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_action", action);
            if (tip != null) put("ui_tips", tip);
            if (key != null) put(key, value);
        }});
    }
}
