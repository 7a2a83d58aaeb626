/*
 * Stand-in for Tencent Youtu's closed YTCommonInterface (com.tencent.ytcommon.util): the SDK's
 * licence check. The stand-in holds no licence key and accepts no licence: initAuth always refuses.
 */
package com.tencent.ytcommon.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class YTCommonInterface {
    /** No licence file at the path. */
    public static final int AUTH_NO_LICENSE = 1;
    /** A licence file that is not accepted (none is). */
    public static final int AUTH_REFUSED = 2;

    /** Checks the licence named by path (an asset if flag is 0, else a file): never 0. */
    public static int initAuth(Context context, String path, int flag) {
        try (InputStream in = flag == 0 ? context.getAssets().open(path) : new java.io.FileInputStream(path)) {
            Log.e("YTCommonInterface", "licence " + path + " refused");
            return AUTH_REFUSED;
        } catch (IOException e) {
            Log.e("YTCommonInterface", "no licence " + path);
            return AUTH_NO_LICENSE;
        }
    }

    /** The end of the authorised period in ms; 0 as nothing was authorised. */
    public static long getEndTime() {
        return 0;
    }
}
