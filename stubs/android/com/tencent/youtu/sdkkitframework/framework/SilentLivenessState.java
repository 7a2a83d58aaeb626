/*
 * Part of the stand-in for Tencent Youtu's closed framework: the face state that opens the liveness
 * pipelines. A flat frame (luma contrast under face_min_contrast, default 12) has no face: not_pass
 * with fl_no_face; the first frame with one: pass with fl_pose_keep, then ACTION_STATE.
 */
package com.tencent.youtu.sdkkitframework.framework;

import com.tencent.youtu.sdkkitframework.common.LumaStats;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class SilentLivenessState extends YtFSMBaseState {
    private double minContrast = 12;
    private boolean noFaceSent;

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);
        minContrast = jsonConfig.optDouble("face_min_contrast", 12);
    }

    @Override
    public void enter() {
        super.enter();
        noFaceSent = false;
    }

    @Override
    public void update(byte[] data, int width, int height, int rotated, long etime) {
        super.update(data, width, height, rotated, etime);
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
