package com.obrito.module.ai.activity;

import android.content.Context;
import android.content.Intent;

/** The AI video screen opened when the face must stay in frame; the same screen as the raw one. */
public class AIVideoOpenCvActivity extends AIVideoRawActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AIVideoOpenCvActivity.class));
    }
}
