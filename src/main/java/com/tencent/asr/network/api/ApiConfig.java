/*
 * Holds the service hosts, scheme prefixes and voice path as public static fields that callers can
 * change.
 */
package com.tencent.asr.network.api;

public class ApiConfig {
    public static String host="203.0.113.28";
    public static String backupHost="203.0.113.28";
    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";
    public static String voicePath = "/voice.cgi/";
}
