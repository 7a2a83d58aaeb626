package com.obrito.lib.core.file;

/** Where a file goes: the app's own storage (Private) or its cache (Temp). */
public enum DataType {
    Private,
    Temp
}
