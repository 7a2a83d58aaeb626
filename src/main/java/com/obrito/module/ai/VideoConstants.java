package com.obrito.module.ai;

import android.app.Activity;

/** State shared by the AI module's screens. */
public class VideoConstants {
    /** The preparation screen while it is open, else null. */
    public static Activity mActivity;
}
