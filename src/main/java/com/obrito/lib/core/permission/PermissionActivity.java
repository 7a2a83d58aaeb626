/*
 * Started by PermissionsUtil with a permission list and a listener key. It shows the system
 * request and, whether it is answered or closed, reports back the permissions still not granted.
 */
package com.obrito.lib.core.permission;

import android.app.Activity;
import android.os.Bundle;

/** Asks for the permissions PermissionsUtil hands it and reports the answer. */
public class PermissionActivity extends Activity {

    private static final int REQUEST = 1;

    private String[] permissions;
    private int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        key = getIntent().getIntExtra(PermissionsUtil.EXTRA_KEY, 0);
        if (permissions == null) {
            finish();
        } else if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // Rechecks the real grant state rather than reading grantResults. onResult drops the key,
        // so the later onDestroy call reports nothing twice.
        PermissionsUtil.onResult(key, permissions, PermissionsUtil.missing(this, permissions));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a recreation, which must not report.
        if (isFinishing() && permissions != null) {
            // Closed without an answer: what is not granted counts as refused.
            PermissionsUtil.onResult(key, permissions, PermissionsUtil.missing(this, permissions));
        }
    }
}
