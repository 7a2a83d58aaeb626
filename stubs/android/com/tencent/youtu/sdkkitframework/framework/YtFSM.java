/*
 * Stand-in for Tencent Youtu's closed YtFSM (sdkkitframework.framework): the state machine of a
 * pipeline. States are built by class name, loaded with the mode's config, and the current one
 * gets the frames and events; its events and network requests go out through the listener.
 */
package com.tencent.youtu.sdkkitframework.framework;

import com.tencent.youtu.sdkkitframework.common.YtLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class YtFSM {
    private static final String TAG = "YtFSM";
    private static final YtFSM instance = new YtFSM();

    private YtSDKKitFramework.YtSDKPlatformContext context;
    private YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode;
    private volatile YtSDKKitFramework.IYtSDKKitFrameworkEventListener listener;
    private final LinkedHashMap<String, YtFSMBaseState> states = new LinkedHashMap<>();
    private final Set<String> enteredStates = new HashSet<>();
    private String firstStateName;
    private YtFSMBaseState currentState;

    public static YtFSM getInstance() {
        return instance;
    }

    public YtSDKKitFramework.YtSDKPlatformContext getContext() {
        return context;
    }

    public YtSDKKitFramework.YtSDKKitFrameworkWorkMode getWorkMode() {
        return workMode;
    }

    synchronized int start(YtSDKKitFramework.YtSDKPlatformContext ctx, JSONObject config,
                           YtSDKKitFramework.YtSDKKitFrameworkWorkMode mode, String[] stateNames,
                           YtSDKKitFramework.IYtSDKKitFrameworkEventListener eventListener) {
        stop();
        context = ctx;
        workMode = mode;
        listener = eventListener;
        states.clear();
        enteredStates.clear();
        for (String name : stateNames) {
            try {
                YtFSMBaseState state = (YtFSMBaseState) Class.forName(name).getDeclaredConstructor().newInstance();
                states.put(name, state);
            } catch (ReflectiveOperationException | ClassCastException e) {
                YtLogger.e(TAG, "no state " + name + ": " + e);
                states.clear();
                return -1;
            }
        }
        // Loaded one by one: a state's events during loading already reach the listener.
        for (String name : stateNames) {
            states.get(name).loadStateWith(name, config);
        }
        firstStateName = stateNames[0];
        transitNow(firstStateName);
        return 0;
    }

    /** Unloads the states; they stay readable by name (getStateDataBy) until the next start. */
    synchronized void stop() {
        if (currentState != null) {
            currentState.exit();
        }
        currentState = null;
        for (YtFSMBaseState state : states.values()) {
            state.unload();
        }
        listener = null;
    }

    public YtFSMBaseState getStateByName(String name) {
        return states.get(name);
    }

    /** Leaves the current state and enters the named one. */
    public synchronized void transitNow(String name) {
        YtFSMBaseState next = states.get(name);
        if (next == null) {
            YtLogger.e(TAG, "transit to unknown state " + name);
            return;
        }
        if (currentState != null) {
            currentState.exit();
        }
        YtLogger.d(TAG, "enter " + name);
        currentState = next;
        if (enteredStates.add(name)) {
            next.enterFirst();
        }
        next.enter();
    }

    synchronized void update(byte[] data, int width, int height, int rotated, long etime) {
        if (currentState != null) {
            currentState.update(data, width, height, rotated, etime);
        }
    }

    synchronized void handleEvent(YtSDKKitFramework.YtFrameworkFireEventType type, Object data) {
        if (currentState != null) {
            currentState.handleEvent(type, data);
        }
    }

    synchronized void reset() {
        if (firstStateName == null || listener == null) {
            return;
        }
        for (YtFSMBaseState state : states.values()) {
            state.reset();
        }
        transitNow(firstStateName);
    }

    /** Hands a state's event to the host's listener. */
    public void sendFSMEvent(HashMap<String, Object> event) {
        YtSDKKitFramework.IYtSDKKitFrameworkEventListener l = listener;
        if (l != null) {
            l.onFrameworkEvent(event);
        } else {
            YtLogger.w(TAG, "event without listener " + event);
        }
    }

    /**
     * Shows the tip, then hands the request to the host's listener, which posts it and gives the
     * reply to the parser.
     */
    public void sendNetworkRequest(final String tipName, String url, String request,
                                   HashMap<String, String> headers,
                                   YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        YtSDKKitFramework.IYtSDKKitFrameworkEventListener l = listener;
        if (l == null) {
            parser.onNetworkResponseEvent(null, new IllegalStateException("framework not running"));
            return;
        }
        if (tipName != null) {
            sendFSMEvent(new HashMap<String, Object>() {{
                put("ui_tips", tipName);
            }});
        }
        l.onNetworkRequestEvent(url, request, headers, parser);
    }
}
