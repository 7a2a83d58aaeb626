/*
 * Part of the stand-in for Tencent Youtu's closed framework: the face state that opens the liveness
 * pipelines. A flat frame (luma contrast under face_min_contrast, default 12) has no face: not_pass
 * with fl_no_face; the first frame with one: pass with fl_pose_keep, then ACTION_STATE.
 * With timeout_countdown_ms, a run's countdown starts when it first looks for the face
 * (timeout_count_begin); if the face and the actions are not done in time, the run fails.
 */
package com.tencent.youtu.sdkkitframework.framework;

import com.tencent.youtu.sdkkitframework.common.CommonUtils;
import com.tencent.youtu.sdkkitframework.common.LumaStats;
import com.tencent.youtu.sdkkitframework.common.TimeoutCounter;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class SilentLivenessState extends YtFSMBaseState {
    /** The error code of a run whose time ran out. */
    public static final int TIMEOUT_ERROR_CODE = 5242881;
    private final TimeoutCounter countdown = new TimeoutCounter("liveness timeout");
    private double minContrast = 12;
    private boolean noFaceSent;
    private boolean counting;
    private boolean timedOut;

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);
        minContrast = jsonConfig.optDouble("face_min_contrast", 12);
        long timeoutMs = jsonConfig.optLong("timeout_countdown_ms", 0);
        countdown.init(timeoutMs, timeoutMs > 0);
    }

    @Override
    public void enter() {
        super.enter();
        noFaceSent = false;
        if (countdown.isEnabled() && !counting) {
            counting = true;
            timedOut = false;
            countdown.start();
            YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
                put("ui_action", "timeout_count_begin");
                put("countdown_time", countdown.getTimeoutMs());
            }});
        }
    }

    @Override
    public void reset() {
        super.reset();
        counting = false;
    }

    /** True once the run's countdown has run out; the first time, it ends the run as failed. */
    boolean timeIsUp() {
        if (timedOut || !countdown.isTimeout()) {
            return timedOut;
        }
        timedOut = true;
        NetLivenessReqResultState.finish(false, TIMEOUT_ERROR_CODE, CommonUtils.makeMessageJson(TIMEOUT_ERROR_CODE,
                "ocr_auto_timeout", "liveness not done within " + countdown.getTimeoutMs() + " ms"));
        return true;
    }

    @Override
    public void update(byte[] data, int width, int height, int rotated, long etime) {
        super.update(data, width, height, rotated, etime);
        if (timeIsUp()) {
            return;
        }
        if (LumaStats.contrast(data, width, height) < minContrast) {
            if (!noFaceSent) {
                noFaceSent = true;
                send("not_pass", "fl_no_face");
            }
            return;
        }
        send("pass", "fl_pose_keep");
        moveToNextState();
    }

    @Override
    public void moveToNextState() {
        super.moveToNextState();
        YtFSM.getInstance().transitNow(StateNameHelper.classNameOfState(StateNameHelper.StateClassName.ACTION_STATE));
    }

    static void send(final String action, final String tip) {
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_action", action);
            put("ui_tips", tip);
        }});
    }
}
