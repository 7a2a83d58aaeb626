/*
 * Checks which permissions are missing and reports at once if none are. Otherwise it parks the
 * listener under a fresh int key and starts PermissionActivity with the key and the list. The
 * activity later calls onResult, which removes the listener and reports either a grant or the
 * refused subset.
 */
package com.obrito.lib.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsUtil {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_KEY = "key";

    /**
     * incrementAndGet starts keys at 1, so the activity's default key of 0 matches no listener.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    /**
     * A listener stays here until onResult removes it for its key.
     */
    private static final Map<Integer, PermissionListener> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Reports at once when every permission is granted; else {@link PermissionActivity} asks the
     * user and reports the answer.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        // An empty permission list has nothing missing, so it is granted at once on the caller's
        // thread.
        if (missing(context, permissions).length == 0) {
            listener.permissionGranted(permissions);
            return;
        }
        int key = NEXT_KEY.incrementAndGet();
        LISTENERS.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_KEY, key);
        if (!(context instanceof Activity)) {
            // Android needs NEW_TASK to start an activity from a non-Activity context such as the
            // Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checking with this process's pid and uid tests this app's own grants.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Hands the answer for key to its listener (once). */
    static void onResult(int key, String[] permissions, String[] denied) {
        // Removing rather than reading makes each key report at most once, even though the
        // activity may call twice.
        PermissionListener listener = LISTENERS.remove(key);
        if (listener == null) {
            return;
        }
        if (denied.length == 0) {
            listener.permissionGranted(permissions);
        } else {
            // A refusal lists only the refused permissions; a grant lists every requested one.
            listener.permissionDenied(denied);
        }
    }
}
