/*
 * Stand-in for Tencent Youtu's closed YtFSMBaseState (sdkkitframework.framework): the base of a
 * pipeline state, with the data it leaves for the states after it.
 */
package com.tencent.youtu.sdkkitframework.framework;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class YtFSMBaseState {
    protected final HashMap<String, Object> stateData = new HashMap<>();
    protected String stateName;

    public Object getStateDataBy(String key) {
        return stateData.get(key);
    }

    /** Called once per pipeline start, with the state's name and the mode's config. */
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        stateName = uiStateName;
    }

    public void unload() {
    }

    /** Called before enter on the first entry since the pipeline started. */
    public void enterFirst() {
    }

    public void enter() {
    }

    public void exit() {
    }

    public void reset() {
        stateData.clear();
    }

    public void moveToNextState() {
    }

    public void update(byte[] data, int width, int height, int rotated, long etime) {
    }

    /** The host's events (YtSDKKitFramework.fireEvent) while this state is current. */
    public void handleEvent(YtSDKKitFramework.YtFrameworkFireEventType type, Object data) {
    }
}
