/*
 * Part of the stand-in for Tencent Youtu's closed framework: the action state (ACTION_STATE). After
 * YT_EVENT_TRIGGER_BEGIN_LIVENESS it asks for the actions of action_default_seq (1 blink, 2 open
 * mouth, 3 nod, 4 shake head) one by one, or in lip-read mode shows four random digits
 * (ui_number_update) to be read one by one; a step is done on a frame that moved (mean luma change
 * over action_min_motion, default 8) from the one before. Meanwhile it keeps the sharpest frame as
 * "best_frame" (a YuvImage); when all are done it leaves best_frame, action_seq or lip_digits,
 * begin_ts and end_ts, and goes to NET_LIVENESS_REQ_RESULT_STATE. A flat frame tips
 * fl_pose_not_in_rect; YT_EVENT_TRIGGER_CANCEL_LIVENESS goes back to SILENT_STATE. The face
 * state's countdown goes on here: when it runs out, frames are no longer looked at.
 */
package com.tencent.youtu.sdkkitframework.framework;

import com.tencent.youtu.sdkkitframework.common.LumaStats;
import com.tencent.youtu.sdkkitframework.common.YtYuvImage;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionLivenessState extends YtFSMBaseState {
    private static final String[] ACTION_TIPS = {"fl_act_blink", "fl_act_open_mouth", "fl_act_nod_head", "fl_act_shake_head"};
    private static final SecureRandom random = new SecureRandom();

    private int[] actionSeq = {1};
    private double minContrast = 12;
    private double minMotion = 8;
    private boolean lipRead;
    private boolean started;
    private int step;
    private int steps;
    private byte[] lastFrame;
    private double bestSharpness;
    private String lastTip;
    private long beginTs;
    private StateNameHelper.StateClassName next;
    private SilentLivenessState faceState;

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);
        lipRead = YtFSM.getInstance().getWorkMode() == YtSDKKitFramework.YtSDKKitFrameworkWorkMode.YT_FW_LIPREAD_TYPE;
        minContrast = jsonConfig.optDouble("face_min_contrast", 12);
        minMotion = jsonConfig.optDouble("action_min_motion", 8);
        faceState = (SilentLivenessState) YtFSM.getInstance().getStateByName(
                StateNameHelper.classNameOfState(StateNameHelper.StateClassName.SILENT_STATE));
        JSONArray seq = jsonConfig.optJSONArray("action_default_seq");
        if (seq != null && seq.length() > 0) {
            actionSeq = new int[seq.length()];
            for (int i = 0; i < seq.length(); i++) {
                actionSeq[i] = Math.max(1, Math.min(ACTION_TIPS.length, seq.optInt(i, 1)));
            }
        }
    }

    @Override
    public void enter() {
        super.enter();
        started = false;
        lastTip = null;
    }

    @Override
    public void handleEvent(YtSDKKitFramework.YtFrameworkFireEventType type, Object data) {
        if (type == YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_CANCEL_LIVENESS) {
            next = StateNameHelper.StateClassName.SILENT_STATE;
            moveToNextState();
            return;
        }
        if (started) {
            return;
        }
        started = true;
        step = 0;
        lastFrame = null;
        bestSharpness = -1;
        stateData.clear();
        if (lipRead) {
            final StringBuilder digits = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                digits.append(random.nextInt(10));
            }
            steps = digits.length();
            stateData.put("lip_digits", digits.toString());
            YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
                put("ui_action", "ui_number_update");
                put("message", digits.toString());
            }});
        } else {
            steps = actionSeq.length;
        }
        tip(currentTip());
    }

    private String currentTip() {
        return lipRead ? "fl_act_open_mouth" : ACTION_TIPS[actionSeq[step] - 1];
    }

    private void tip(final String t) {
        if (t.equals(lastTip)) {
            return;
        }
        lastTip = t;
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_tips", t);
        }});
    }

    @Override
    public void update(byte[] data, int width, int height, int rotated, long etime) {
        super.update(data, width, height, rotated, etime);
        if (faceState.timeIsUp()) {
            return;
        }
        if (LumaStats.contrast(data, width, height) < minContrast) {
            tip("fl_pose_not_in_rect");
            return;
        }
        if (!started) {
            return;
        }
        if (lastFrame == null) {
            beginTs = etime;
        }
        tip(currentTip());
        double sharpness = LumaStats.sharpness(data, width, height);
        if (sharpness > bestSharpness) {
            bestSharpness = sharpness;
            stateData.put("best_frame", new YtYuvImage(data.clone(), width, height));
        }
        boolean moved = lastFrame != null && lastFrame.length == data.length
                && LumaStats.motion(lastFrame, data, width, height) > minMotion;
        lastFrame = data.clone();
        if (!moved) {
            return;
        }
        YtSDKKitFramework.IYTBaseFunctionListener functions = YtFSM.getInstance().getContext().baseFunctionListener;
        if (functions != null) {
            functions.detectActionDone(lipRead ? step : actionSeq[step]);
        }
        if (++step < steps) {
            tip(currentTip());
            return;
        }
        if (!lipRead) {
            JSONArray seq = new JSONArray();
            for (int a : actionSeq) {
                seq.put(a);
            }
            stateData.put("action_seq", seq);
        }
        stateData.put("begin_ts", beginTs);
        stateData.put("end_ts", etime);
        started = false;
        next = StateNameHelper.StateClassName.NET_LIVENESS_REQ_RESULT_STATE;
        moveToNextState();
    }

    @Override
    public void moveToNextState() {
        super.moveToNextState();
        YtFSM.getInstance().transitNow(StateNameHelper.classNameOfState(next));
    }
}
