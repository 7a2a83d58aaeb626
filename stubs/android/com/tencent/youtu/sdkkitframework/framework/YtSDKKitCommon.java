/*
 * Stand-in for Tencent Youtu's closed YtSDKKitCommon (sdkkitframework.framework): the names of the
 * pipeline states. A state's name is the class YtFSM builds it from.
 */
package com.tencent.youtu.sdkkitframework.framework;

public class YtSDKKitCommon {

    public static class StateNameHelper {

        public enum StateClassName {
            IDLE_STATE("com.tencent.youtu.sdkkitframework.framework.IdleState"),
            OCR_CARD_STATE("com.tencent.youtu.sdkkitframework.framework.OcrCardState"),
            SILENT_STATE("com.tencent.youtu.sdkkitframework.framework.SilentLivenessState"),
            ACTION_STATE("com.tencent.youtu.sdkkitframework.framework.ActionLivenessState"),
            NET_LIVENESS_REQ_RESULT_STATE("com.tencent.youtu.sdkkitframework.framework.NetLivenessReqResultState"),
            OCR_VIID_STATE("com.tencent.youtu.sdkkitframework.viid.OcrVideoIdentState"),
            NET_VIID_REQ_RESULT_STATE("com.tencent.youtu.sdkkitframework.viid.NetOcrReqResultState");

            private final String className;

            StateClassName(String className) {
                this.className = className;
            }
        }

        public static String classNameOfState(StateClassName name) {
            return name.className;
        }
    }
}
