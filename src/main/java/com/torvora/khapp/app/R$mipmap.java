/*
 * Holds 55 int constants named for images. Each has the upper half 0x7f0d, and its lower half
 * equals its zero-based position, with the names in character-code order. The fields are constant
 * variables, so other classes keep copies fixed at the time they were compiled. The class has no
 * state and cannot be instantiated.
 */
package com.torvora.khapp.app;

public final class R$mipmap {
    /**
     * back here is 0x7f0d0000, which differs from the string constant back at 0x7f0f0060. Fields
     * with the same name in these classes never share a value, because each class has its own
     * upper half.
     */
    public static final int back = 0x7f0d0000;
    public static final int beimian1 = 0x7f0d0001;
    public static final int btn_switch = 0x7f0d0002;
    public static final int cloudwalk_face_main_camera_mask = 0x7f0d0003;
    public static final int cloudwalk_face_main_camera_mask_hor = 0x7f0d0004;
    public static final int cloudwalk_face_main_circle = 0x7f0d0005;
    public static final int cloudwalk_face_result_failded = 0x7f0d0006;
    public static final int cloudwalk_face_result_success = 0x7f0d0007;
    public static final int cloudwalk_fail = 0x7f0d0008;
    public static final int cloudwalk_gou = 0x7f0d0009;
    public static final int cloudwalk_guide = 0x7f0d000a;
    public static final int cloudwalk_progresshud_spinner = 0x7f0d000b;
    public static final int focus = 0x7f0d000c;
    public static final int focused = 0x7f0d000d;
    public static final int head = 0x7f0d000e;
    public static final int head_down = 0x7f0d000f;
    public static final int head_eye = 0x7f0d0010;
    public static final int head_left = 0x7f0d0011;
    public static final int head_mouth = 0x7f0d0012;
    public static final int head_right = 0x7f0d0013;
    public static final int head_up = 0x7f0d0014;
    public static final int ic_crh_video_play = 0x7f0d0015;
    public static final int ic_launcher = 0x7f0d0016;
    public static final int ic_launcher_round = 0x7f0d0017;
    public static final int ic_mark_bg = 0x7f0d0018;
    public static final int ic_mark_small = 0x7f0d0019;
    public static final int ic_video_default = 0x7f0d001a;
    public static final int ic_voice = 0x7f0d001b;
    public static final int ic_wrong = 0x7f0d001c;
    public static final int ico_error = 0x7f0d001d;
    public static final int ico_tick = 0x7f0d001e;
    public static final int icon_aj = 0x7f0d001f;
    public static final int icon_crh_back = 0x7f0d0020;
    public static final int icon_error = 0x7f0d0021;
    public static final int icon_gx = 0x7f0d0022;
    public static final int icon_laba = 0x7f0d0023;
    /**
     * icon_mark, icon_mark1 and icon_mark_1 take 0x24, 0x25 and 0x26, that is 36, 37 and 38. A
     * name that is a prefix of another sorts first, and '1' sorts before '_', which puts
     * icon_mark1 second.
     */
    public static final int icon_mark = 0x7f0d0024;
    public static final int icon_mark1 = 0x7f0d0025;
    public static final int icon_mark_1 = 0x7f0d0026;
    public static final int icon_mb = 0x7f0d0027;
    public static final int icon_prepare = 0x7f0d0028;
    public static final int icon_small_audio = 0x7f0d0029;
    public static final int icon_start = 0x7f0d002a;
    public static final int icon_success = 0x7f0d002b;
    public static final int icon_tanhao = 0x7f0d002c;
    public static final int icon_wl = 0x7f0d002d;
    public static final int live_start = 0x7f0d002e;
    public static final int start1 = 0x7f0d002f;
    public static final int start2 = 0x7f0d0030;
    public static final int yt_back = 0x7f0d0031;
    public static final int yt_back_gray = 0x7f0d0032;
    public static final int yt_back_ic = 0x7f0d0033;
    public static final int yt_shelter = 0x7f0d0034;
    public static final int yt_tip_bg = 0x7f0d0035;
    /**
     * This is the last entry: 0x36 is 54, so the class has 55 values from 0x0000 with none
     * skipped.
     */
    public static final int zhengmian1 = 0x7f0d0036;

    /**
     * The private constructor blocks instances from outside the class, so all access goes through
     * the static fields.
     */
    private R$mipmap() {}
}
