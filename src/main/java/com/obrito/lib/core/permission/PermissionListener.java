package com.obrito.lib.core.permission;

public interface PermissionListener {

    /** All the requested permissions are granted. */
    void permissionGranted(String[] permissions);

    /** These of the requested permissions were refused. */
    void permissionDenied(String[] permissions);
}
