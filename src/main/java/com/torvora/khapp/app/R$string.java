/*
 * Holds 244 int constants, one for each string name, for code elsewhere to pass wherever a string
 * identifier is expected. Every value has the upper half 0x7f0f, and its lower half is the
 * constant's zero-based position, running from 0x0000 to 0x00f3 without gaps. Names are ordered by
 * character code, so the 62 upper-case names come before every lower-case name. Each field is a
 * compile-time constant that is copied into the classes that use it. The class holds no state and
 * cannot be instantiated.
 */
package com.torvora.khapp.app;

/**
 * The class is final and has only a private constructor, so no subclass or instance can exist.
 * Callers name it R$string, since '$' is legal in a Java identifier.
 */
public final class R$string {
    /**
     * Upper-case letters have lower character codes than lower-case ones, so this block of 62
     * names fills 0x00 through 0x3d before any lower-case name appears. Within the block, '_'
     * sorts after the letters A to Z, which is why ALREADYLOGIN comes before ALREADY_OTHERQUE.
     */
    public static final int CRVIDEOSDK_ALREADYLOGIN = 0x7f0f0000;
    /**
     * Like every field here, this is a constant variable: static, final, int and set from a
     * literal. The compiler writes 0x7f0f0001 straight into each class that reads it. An edit to
     * the value reaches other classes only when they are recompiled, and reading the field does
     * not load or initialise this class.
     */
    public static final int CRVIDEOSDK_ALREADY_OTHERQUE = 0x7f0f0001;
    public static final int CRVIDEOSDK_ANCTPSWD_ERR = 0x7f0f0002;
    public static final int CRVIDEOSDK_AUTHERROR = 0x7f0f0003;
    public static final int CRVIDEOSDK_BALANCELESSERROR = 0x7f0f0004;
    public static final int CRVIDEOSDK_BASE64_COV_ERR = 0x7f0f0005;
    public static final int CRVIDEOSDK_CATCH_SCREEN_ERR = 0x7f0f0006;
    public static final int CRVIDEOSDK_CONNECTIONLOST = 0x7f0f0007;
    public static final int CRVIDEOSDK_CONTAIN_SENSITIVEWORDS = 0x7f0f0008;
    public static final int CRVIDEOSDK_CREATE_CONN_FAILED = 0x7f0f0009;
    /**
     * The ERR_ names take one value each, from 0x0a to 0x10, that is 10 through 16. If two of
     * these names shared a value, a switch using both as case labels would not compile, because
     * case labels must differ.
     */
    public static final int CRVIDEOSDK_ERR_BUSY = 0x7f0f000a;
    public static final int CRVIDEOSDK_ERR_CALL_EXIST = 0x7f0f000b;
    public static final int CRVIDEOSDK_ERR_DATA = 0x7f0f000c;
    public static final int CRVIDEOSDK_ERR_NOANSWER = 0x7f0f000d;
    public static final int CRVIDEOSDK_ERR_OFFLINE = 0x7f0f000e;
    public static final int CRVIDEOSDK_ERR_REFUSE = 0x7f0f000f;
    public static final int CRVIDEOSDK_ERR_USER_NOT_FOUND = 0x7f0f0010;
    public static final int CRVIDEOSDK_FILE_NOT_EXIST = 0x7f0f0011;
    public static final int CRVIDEOSDK_FILE_READ_ERR = 0x7f0f0012;
    public static final int CRVIDEOSDK_FILE_WRITE_ERR = 0x7f0f0013;
    public static final int CRVIDEOSDK_FORCEDCLOSECONNECTION = 0x7f0f0014;
    public static final int CRVIDEOSDK_INNER_ERR = 0x7f0f0015;
    public static final int CRVIDEOSDK_INVALID_CALLID = 0x7f0f0016;
    public static final int CRVIDEOSDK_IPCAM_ALREADYEXIST = 0x7f0f0017;
    public static final int CRVIDEOSDK_IPCAM_TOOMANYCAM = 0x7f0f0018;
    public static final int CRVIDEOSDK_IPCAM_URLERR = 0x7f0f0019;
    public static final int CRVIDEOSDK_LOGINSTATE_ERROR = 0x7f0f001a;
    public static final int CRVIDEOSDK_MEETNOTEXIST = 0x7f0f001b;
    public static final int CRVIDEOSDK_MEETPARAM_ERR = 0x7f0f001c;
    public static final int CRVIDEOSDK_MEETROOMLOCKED = 0x7f0f001d;
    public static final int CRVIDEOSDK_MEMBEROVERFLOWERROR = 0x7f0f001e;
    public static final int CRVIDEOSDK_MISMATCHCLIENTVER = 0x7f0f001f;
    public static final int CRVIDEOSDK_NETWORK_INITFAILED = 0x7f0f0020;
    public static final int CRVIDEOSDK_NOSERVER_RSP = 0x7f0f0021;
    public static final int CRVIDEOSDK_NOT_INIT = 0x7f0f0022;
    public static final int CRVIDEOSDK_NOT_LOGIN = 0x7f0f0023;
    public static final int CRVIDEOSDK_NO_SERVERINFO = 0x7f0f0024;
    public static final int CRVIDEOSDK_OUTOF_MEM = 0x7f0f0025;
    public static final int CRVIDEOSDK_QUE_ID_INVALID = 0x7f0f0026;
    public static final int CRVIDEOSDK_QUE_NOUSER = 0x7f0f0027;
    public static final int CRVIDEOSDK_QUE_SERVICE_NOT_START = 0x7f0f0028;
    public static final int CRVIDEOSDK_QUE_USER_CANCELLED = 0x7f0f0029;
    public static final int CRVIDEOSDK_RECORDFILE_DEL_FAILED = 0x7f0f002a;
    public static final int CRVIDEOSDK_RECORDFILE_NOT_EXIST = 0x7f0f002b;
    public static final int CRVIDEOSDK_RECORDFILE_STATE_ERR = 0x7f0f002c;
    public static final int CRVIDEOSDK_RECORDFILE_UPLOAD_FAILED = 0x7f0f002d;
    public static final int CRVIDEOSDK_RECORD_MAX = 0x7f0f002e;
    public static final int CRVIDEOSDK_RECORD_NO_DISK = 0x7f0f002f;
    public static final int CRVIDEOSDK_RESOURCEALLOCATEERROR = 0x7f0f0030;
    public static final int CRVIDEOSDK_SENDBUFFER_LARGE = 0x7f0f0031;
    public static final int CRVIDEOSDK_SENDCMD_LARGE = 0x7f0f0032;
    public static final int CRVIDEOSDK_SENDDATA_TARGETINVALID = 0x7f0f0033;
    public static final int CRVIDEOSDK_SENDFAIL = 0x7f0f0034;
    public static final int CRVIDEOSDK_SENDFILE_FILEINERROR = 0x7f0f0035;
    public static final int CRVIDEOSDK_SERVER_EXCEPTION = 0x7f0f0036;
    public static final int CRVIDEOSDK_SEVICE_NOTENABLED = 0x7f0f0037;
    public static final int CRVIDEOSDK_SOCKETEXCEPTION = 0x7f0f0038;
    public static final int CRVIDEOSDK_SOCKETTIMEOUT = 0x7f0f0039;
    public static final int CRVIDEOSDK_TRANSID_INVALID = 0x7f0f003a;
    /**
     * UNKNOWERR is at 0x3b, and the two names after it close the upper-case block at 0x3d, or 61.
     */
    public static final int CRVIDEOSDK_UNKNOWERR = 0x7f0f003b;
    public static final int CRVIDEOSDK_USER_BEEN_KICKOUT = 0x7f0f003c;
    public static final int CRVIDEOSDK_VOICEENG_INITFAILED = 0x7f0f003d;
    /**
     * This is the first lower-case name, at 0x3e, which is 62. That is exactly the number of
     * upper-case names before it, since position and value match throughout.
     */
    public static final int abc_action_bar_home_description = 0x7f0f003e;
    public static final int abc_action_bar_home_description_format = 0x7f0f003f;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f0f0040;
    public static final int abc_action_bar_up_description = 0x7f0f0041;
    public static final int abc_action_menu_overflow_description = 0x7f0f0042;
    public static final int abc_action_mode_done = 0x7f0f0043;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0044;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0045;
    public static final int abc_capital_off = 0x7f0f0046;
    public static final int abc_capital_on = 0x7f0f0047;
    /**
     * The twelve abc_font_family_ names take the consecutive values 0x48 to 0x53, 72 through 83,
     * in character order, so body_1 comes before body_2, which comes before button.
     */
    public static final int abc_font_family_body_1_material = 0x7f0f0048;
    public static final int abc_font_family_body_2_material = 0x7f0f0049;
    public static final int abc_font_family_button_material = 0x7f0f004a;
    public static final int abc_font_family_caption_material = 0x7f0f004b;
    public static final int abc_font_family_display_1_material = 0x7f0f004c;
    public static final int abc_font_family_display_2_material = 0x7f0f004d;
    public static final int abc_font_family_display_3_material = 0x7f0f004e;
    public static final int abc_font_family_display_4_material = 0x7f0f004f;
    public static final int abc_font_family_headline_material = 0x7f0f0050;
    public static final int abc_font_family_menu_material = 0x7f0f0051;
    public static final int abc_font_family_subhead_material = 0x7f0f0052;
    public static final int abc_font_family_title_material = 0x7f0f0053;
    public static final int abc_search_hint = 0x7f0f0054;
    public static final int abc_searchview_description_clear = 0x7f0f0055;
    public static final int abc_searchview_description_query = 0x7f0f0056;
    public static final int abc_searchview_description_search = 0x7f0f0057;
    public static final int abc_searchview_description_submit = 0x7f0f0058;
    public static final int abc_searchview_description_voice = 0x7f0f0059;
    public static final int abc_shareactionprovider_share_with = 0x7f0f005a;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f005b;
    public static final int abc_toolbar_collapse_description = 0x7f0f005c;
    /**
     * account is at 0x5d, or 93, after the 31 abc_ names: 62 plus 31 gives 93.
     */
    public static final int account = 0x7f0f005d;
    public static final int app_name = 0x7f0f005e;
    public static final int appbar_scrolling_view_behavior = 0x7f0f005f;
    /**
     * back here is 0x7f0f0060. Another class in this package also has a field named back, but with
     * a different upper half, so the two values never compare equal.
     */
    public static final int back = 0x7f0f0060;
    public static final int bitrate = 0x7f0f0061;
    public static final int bottom_sheet_behavior = 0x7f0f0062;
    /**
     * cacel and cancel are separate constants, 0x63 and 0x64 (99 and 100). Code that reads one
     * gets only that identifier, so the two cannot be swapped for each other.
     */
    public static final int cacel = 0x7f0f0063;
    public static final int cancel = 0x7f0f0064;
    public static final int character_counter_pattern = 0x7f0f0065;
    public static final int check_your_message_here = 0x7f0f0066;
    public static final int close_camera = 0x7f0f0067;
    public static final int close_mic = 0x7f0f0068;
    public static final int crash_reporter = 0x7f0f0069;
    public static final int crashes = 0x7f0f006a;
    public static final int create_meet_fail = 0x7f0f006b;
    public static final int crh_app_name = 0x7f0f006c;
    /**
     * Despite its name, crh_app_version_code holds an identifier, 0x7f0f006d, like every other
     * field here, and not a version number.
     */
    public static final int crh_app_version_code = 0x7f0f006d;
    public static final int crh_app_version_name = 0x7f0f006e;
    /**
     * crh_server_domain and crh_server_url are also int identifiers; this class stores no address
     * or text.
     */
    public static final int crh_server_domain = 0x7f0f006f;
    public static final int crh_server_url = 0x7f0f0070;
    public static final int crh_string_facecamera_new_top_tip = 0x7f0f0071;
    public static final int crh_upload_url = 0x7f0f0072;
    public static final int delete_confirmation_msg = 0x7f0f0073;
    public static final int enter_fail = 0x7f0f0074;
    public static final int enter_success = 0x7f0f0075;
    public static final int entering = 0x7f0f0076;
    public static final int exceptions = 0x7f0f0077;
    public static final int exit_meeting = 0x7f0f0078;
    public static final int exit_message = 0x7f0f0079;
    /**
     * The 29 fl_ names fill 0x7a through 0x96, 122 through 150. fl_act_closer_far comes before
     * fl_act_error because 'c' sorts before 'e'.
     */
    public static final int fl_act_blink = 0x7f0f007a;
    public static final int fl_act_closer_far = 0x7f0f007b;
    public static final int fl_act_error = 0x7f0f007c;
    public static final int fl_act_far_closer = 0x7f0f007d;
    public static final int fl_act_light_not_right = 0x7f0f007e;
    public static final int fl_act_nod_head = 0x7f0f007f;
    public static final int fl_act_open_mouth = 0x7f0f0080;
    public static final int fl_act_screen_shaking = 0x7f0f0081;
    public static final int fl_act_shake_head = 0x7f0f0082;
    public static final int fl_act_silence = 0x7f0f0083;
    public static final int fl_act_turn_left = 0x7f0f0084;
    public static final int fl_act_turn_right = 0x7f0f0085;
    public static final int fl_incomplete_face = 0x7f0f0086;
    public static final int fl_no_chin = 0x7f0f0087;
    public static final int fl_no_face = 0x7f0f0088;
    public static final int fl_no_left_eye = 0x7f0f0089;
    public static final int fl_no_left_face = 0x7f0f008a;
    public static final int fl_no_mouth = 0x7f0f008b;
    public static final int fl_no_nose = 0x7f0f008c;
    public static final int fl_no_right_eye = 0x7f0f008d;
    public static final int fl_no_right_face = 0x7f0f008e;
    public static final int fl_pose_closer = 0x7f0f008f;
    public static final int fl_pose_farer = 0x7f0f0090;
    public static final int fl_pose_incorrect = 0x7f0f0091;
    public static final int fl_pose_keep = 0x7f0f0092;
    public static final int fl_pose_not_in_rect = 0x7f0f0093;
    public static final int fl_pose_open_eye = 0x7f0f0094;
    public static final int fl_reflect_prepare = 0x7f0f0095;
    public static final int fl_too_many_faces = 0x7f0f0096;
    public static final int input_invalid = 0x7f0f0097;
    public static final int is_marker_opt = 0x7f0f0098;
    /**
     * login, login_fail and login_success take 0x99, 0x9a and 0x9b, because a name that is a
     * prefix of another sorts first.
     */
    public static final int login = 0x7f0f0099;
    public static final int login_fail = 0x7f0f009a;
    public static final int login_success = 0x7f0f009b;
    public static final int logout = 0x7f0f009c;
    public static final int media_started = 0x7f0f009d;
    public static final int media_stopped = 0x7f0f009e;
    public static final int meet_dropped = 0x7f0f009f;
    public static final int meet_stopped = 0x7f0f00a0;
    public static final int mode_fluency = 0x7f0f00a1;
    public static final int mode_quality = 0x7f0f00a2;
    /**
     * The eight msg_ names take 0xa3 to 0xaa, 163 through 170. The three msg_light_ names sit
     * together because they share that prefix.
     */
    public static final int msg_cam_error = 0x7f0f00a3;
    public static final int msg_inner_error = 0x7f0f00a4;
    public static final int msg_light_bright = 0x7f0f00a5;
    public static final int msg_light_dark = 0x7f0f00a6;
    public static final int msg_light_norm = 0x7f0f00a7;
    public static final int msg_net_error = 0x7f0f00a8;
    public static final int msg_param_error = 0x7f0f00a9;
    public static final int msg_user_cancel = 0x7f0f00aa;
    public static final int net_fetch_data = 0x7f0f00ab;
    public static final int net_fetch_failed = 0x7f0f00ac;
    public static final int net_reporting = 0x7f0f00ad;
    /**
     * null_account, null_nickname, null_pswd and null_server are plain nonzero ints like every
     * other field here; none of them is null or zero.
     */
    public static final int null_account = 0x7f0f00ae;
    public static final int null_nickname = 0x7f0f00af;
    public static final int null_pswd = 0x7f0f00b0;
    public static final int null_server = 0x7f0f00b1;
    /**
     * The 26 ocr_ names run from 0xb2 to 0xcb, 178 through 203. They include the ocr_viid_ group,
     * which comes after ocr_switch_to_manual because 'v' sorts after 's'.
     */
    public static final int ocr_auto_succeed = 0x7f0f00b2;
    public static final int ocr_auto_timeout = 0x7f0f00b3;
    public static final int ocr_cam_begin_focus = 0x7f0f00b4;
    public static final int ocr_cam_blur = 0x7f0f00b5;
    public static final int ocr_cam_end_focus = 0x7f0f00b6;
    public static final int ocr_card_closer = 0x7f0f00b7;
    public static final int ocr_card_farer = 0x7f0f00b8;
    public static final int ocr_manual_succeed = 0x7f0f00b9;
    public static final int ocr_no_card = 0x7f0f00ba;
    public static final int ocr_pose_keep = 0x7f0f00bb;
    public static final int ocr_switch_to_auto = 0x7f0f00bc;
    public static final int ocr_switch_to_manual = 0x7f0f00bd;
    public static final int ocr_viid_card_down = 0x7f0f00be;
    public static final int ocr_viid_card_keep_vert = 0x7f0f00bf;
    public static final int ocr_viid_card_left = 0x7f0f00c0;
    public static final int ocr_viid_card_near_edge = 0x7f0f00c1;
    public static final int ocr_viid_card_not_found = 0x7f0f00c2;
    public static final int ocr_viid_card_revert = 0x7f0f00c3;
    public static final int ocr_viid_card_revertdone = 0x7f0f00c4;
    public static final int ocr_viid_card_right = 0x7f0f00c5;
    public static final int ocr_viid_card_too_far = 0x7f0f00c6;
    public static final int ocr_viid_card_up = 0x7f0f00c7;
    public static final int ocr_viid_finish = 0x7f0f00c8;
    public static final int ocr_viid_not_card01 = 0x7f0f00c9;
    public static final int ocr_viid_not_card02 = 0x7f0f00ca;
    public static final int ocr_viid_not_card03 = 0x7f0f00cb;
    /**
     * ok is at 0xcc, or 204, one past the last ocr_ value, because 'k' sorts after 'c'.
     */
    public static final int ok = 0x7f0f00cc;
    public static final int open_camera = 0x7f0f00cd;
    public static final int open_mic = 0x7f0f00ce;
    public static final int password_toggle_content_description = 0x7f0f00cf;
    public static final int path_password_eye = 0x7f0f00d0;
    public static final int path_password_eye_mask_strike_through = 0x7f0f00d1;
    public static final int path_password_eye_mask_visible = 0x7f0f00d2;
    public static final int path_password_strike_through = 0x7f0f00d3;
    public static final int prompt = 0x7f0f00d4;
    public static final int prompt_account = 0x7f0f00d5;
    public static final int prompt_nickname = 0x7f0f00d6;
    public static final int prompt_pswd = 0x7f0f00d7;
    public static final int prompt_server = 0x7f0f00d8;
    public static final int pswd = 0x7f0f00d9;
    public static final int quit = 0x7f0f00da;
    public static final int resolution = 0x7f0f00db;
    public static final int resore = 0x7f0f00dc;
    public static final int rst_failed = 0x7f0f00dd;
    public static final int rst_succeed = 0x7f0f00de;
    public static final int save = 0x7f0f00df;
    public static final int scan_text = 0x7f0f00e0;
    /**
     * sdk_ver is 0x7f0f00e1, an identifier like the rest, and it carries no version itself.
     */
    public static final int sdk_ver = 0x7f0f00e1;
    public static final int search_menu_title = 0x7f0f00e2;
    public static final int server_addr = 0x7f0f00e3;
    public static final int server_setting = 0x7f0f00e4;
    public static final int setting = 0x7f0f00e5;
    public static final int status_bar_notification_info_overflow = 0x7f0f00e6;
    public static final int string_back = 0x7f0f00e7;
    public static final int string_front = 0x7f0f00e8;
    public static final int string_recognoze_tip_bottom = 0x7f0f00e9;
    public static final int switch_camera = 0x7f0f00ea;
    public static final int tip_camera_permisson_dien = 0x7f0f00eb;
    public static final int tip_take_photo_front = 0x7f0f00ec;
    /**
     * up_limit is an identifier, 0x7f0f00ed, not a numeric limit, so code that needs a count
     * cannot use it as one.
     */
    public static final int up_limit = 0x7f0f00ed;
    public static final int video = 0x7f0f00ee;
    /**
     * video_fps, video_mode, video_quality and video_whrate are also identifiers, not settings.
     * Their values, 0xef to 0xf2, say nothing about frame rate or size.
     */
    public static final int video_fps = 0x7f0f00ef;
    public static final int video_mode = 0x7f0f00f0;
    public static final int video_quality = 0x7f0f00f1;
    public static final int video_whrate = 0x7f0f00f2;
    /**
     * This is the last constant: 0xf3 is 243, so the 244 fields cover every value from 0x7f0f0000
     * to 0x7f0f00f3 exactly once.
     */
    public static final int view_crash_report = 0x7f0f00f3;

    /**
     * The constructor is private so that no code outside the class can create an instance. Every
     * member is static, so an instance would have nothing to hold.
     */
    private R$string() {}
}
