/*
 * Holds 109 int constants, one for each layout name, for code elsewhere to pass wherever a layout
 * identifier is expected. Every value has the upper half 0x7f0b, and its lower half counts up by
 * one from 0x0000 in declaration order. The names are in character-code order, so a name's
 * position in the list gives its value. The class has no state, no methods and no instances, so
 * callers only ever read the fields.
 */
package com.torvora.khapp.app;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated. The '$' is a legal character in a Java identifier, so callers write
 * R$layout.activity_main as they would for any top-level class.
 */
public final class R$layout {
    /**
     * Each field is a constant variable: static, final, int and set from a literal. The Java
     * compiler therefore copies the value into every class that reads it, instead of loading this
     * class. A value changed here reaches other classes only once they are recompiled. These
     * fields can serve as switch case labels, where two names with the same value would fail to
     * compile.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0000;
    public static final int abc_action_bar_up_container = 0x7f0b0001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
    public static final int abc_action_menu_item_layout = 0x7f0b0003;
    public static final int abc_action_menu_layout = 0x7f0b0004;
    public static final int abc_action_mode_bar = 0x7f0b0005;
    public static final int abc_action_mode_close_item_material = 0x7f0b0006;
    public static final int abc_activity_chooser_view = 0x7f0b0007;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
    public static final int abc_alert_dialog_material = 0x7f0b000a;
    public static final int abc_alert_dialog_title_material = 0x7f0b000b;
    public static final int abc_dialog_title_material = 0x7f0b000c;
    public static final int abc_expanded_menu_layout = 0x7f0b000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
    public static final int abc_list_menu_item_icon = 0x7f0b000f;
    public static final int abc_list_menu_item_layout = 0x7f0b0010;
    public static final int abc_list_menu_item_radio = 0x7f0b0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
    public static final int abc_popup_menu_item_layout = 0x7f0b0013;
    public static final int abc_screen_content_include = 0x7f0b0014;
    public static final int abc_screen_simple = 0x7f0b0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
    public static final int abc_screen_toolbar = 0x7f0b0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
    public static final int abc_search_view = 0x7f0b0019;
    public static final int abc_select_dialog_material = 0x7f0b001a;
    /**
     * The activity_ names start at 0x1b, which is 27, because the 27 abc_ names before them take
     * 0x00 through 0x1a in turn.
     */
    public static final int activity_camera2 = 0x7f0b001b;
    public static final int activity_demo = 0x7f0b001c;
    public static final int activity_demo_fragment = 0x7f0b001d;
    public static final int activity_detection = 0x7f0b001e;
    public static final int activity_face_camera_new = 0x7f0b001f;
    public static final int activity_fz_double_video = 0x7f0b0020;
    public static final int activity_input_demo = 0x7f0b0021;
    public static final int activity_log_message = 0x7f0b0022;
    /**
     * Worked example: activity_main is the 36th constant, and the lower half of 0x7f0b0023 is
     * 0x23, which is 35, its zero-based position.
     */
    public static final int activity_main = 0x7f0b0023;
    public static final int activity_single_viewo_preivew = 0x7f0b0024;
    public static final int activity_singlevieo2 = 0x7f0b0025;
    public static final int activity_video_preview = 0x7f0b0026;
    public static final int ai_svideo_crh_activity_single_video_preivew = 0x7f0b0027;
    public static final int camera_main = 0x7f0b0028;
    public static final int crash_log = 0x7f0b0029;
    public static final int crash_reporter_activity = 0x7f0b002a;
    public static final int crh_anycht_dialog_exit = 0x7f0b002b;
    public static final int crh_dialog_emp_info = 0x7f0b002c;
    public static final int crh_main_activity = 0x7f0b002d;
    public static final int crh_rec_activity_take_picture = 0x7f0b002e;
    public static final int custom_item = 0x7f0b002f;
    public static final int design_bottom_navigation_item = 0x7f0b0030;
    public static final int design_bottom_sheet_dialog = 0x7f0b0031;
    public static final int design_layout_snackbar = 0x7f0b0032;
    public static final int design_layout_snackbar_include = 0x7f0b0033;
    public static final int design_layout_tab_icon = 0x7f0b0034;
    public static final int design_layout_tab_text = 0x7f0b0035;
    public static final int design_menu_item_action_area = 0x7f0b0036;
    public static final int design_navigation_item = 0x7f0b0037;
    public static final int design_navigation_item_header = 0x7f0b0038;
    public static final int design_navigation_item_separator = 0x7f0b0039;
    public static final int design_navigation_item_subheader = 0x7f0b003a;
    public static final int design_navigation_menu = 0x7f0b003b;
    public static final int design_navigation_menu_item = 0x7f0b003c;
    public static final int design_text_input_password_icon = 0x7f0b003d;
    public static final int dialog_loading = 0x7f0b003e;
    public static final int exception_log = 0x7f0b003f;
    public static final int face_camera = 0x7f0b0040;
    /**
     * Names are ordered by character code, so face_camera2 (0x41) comes before face_camera_3
     * (0x42) because the digit '2' sorts before '_'.
     */
    public static final int face_camera2 = 0x7f0b0041;
    public static final int face_camera_3 = 0x7f0b0042;
    public static final int item_demo_stock_list = 0x7f0b0043;
    public static final int layout_ai_video_view_3 = 0x7f0b0044;
    public static final int layout_anychat_view = 0x7f0b0045;
    public static final int layout_anychat_view_2 = 0x7f0b0046;
    public static final int layout_anychat_view_3 = 0x7f0b0047;
    public static final int layout_preview = 0x7f0b0048;
    public static final int load_actvitiy = 0x7f0b0049;
    /**
     * The fifteen notification_ names take 0x4a through 0x58, 74 through 88, in sequence. Adding a
     * name among them would shift every later value by one to keep position and value equal.
     */
    public static final int notification_action = 0x7f0b004a;
    public static final int notification_action_tombstone = 0x7f0b004b;
    public static final int notification_media_action = 0x7f0b004c;
    public static final int notification_media_cancel_action = 0x7f0b004d;
    public static final int notification_template_big_media = 0x7f0b004e;
    public static final int notification_template_big_media_custom = 0x7f0b004f;
    public static final int notification_template_big_media_narrow = 0x7f0b0050;
    public static final int notification_template_big_media_narrow_custom = 0x7f0b0051;
    public static final int notification_template_custom_big = 0x7f0b0052;
    public static final int notification_template_icon_group = 0x7f0b0053;
    public static final int notification_template_lines_media = 0x7f0b0054;
    public static final int notification_template_media = 0x7f0b0055;
    public static final int notification_template_media_custom = 0x7f0b0056;
    public static final int notification_template_part_chronometer = 0x7f0b0057;
    public static final int notification_template_part_time = 0x7f0b0058;
    public static final int pass_guard_window = 0x7f0b0059;
    public static final int preview_pic = 0x7f0b005a;
    public static final int select_dialog_item_material = 0x7f0b005b;
    public static final int select_dialog_multichoice_material = 0x7f0b005c;
    public static final int select_dialog_singlechoice_material = 0x7f0b005d;
    /**
     * start is entry 0x5e, or 94. A name is ranked by its characters, not its length, which is why
     * start falls after the select_dialog_ names and before succss.
     */
    public static final int start = 0x7f0b005e;
    public static final int succss = 0x7f0b005f;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b0060;
    public static final int svideo_activity_anychat = 0x7f0b0061;
    public static final int svideo_activity_main = 0x7f0b0062;
    public static final int tip_dialog = 0x7f0b0063;
    public static final int view_idcard = 0x7f0b0064;
    /**
     * The yt_ names close the list. yt_title_bar_layout, at 0x6c or 108, has the last value, so
     * the class covers 0x7f0b0000 to 0x7f0b006c with no gaps.
     */
    public static final int yt_base_activity_layout = 0x7f0b0065;
    public static final int yt_base_fragment_layout = 0x7f0b0066;
    public static final int yt_dialog_layout = 0x7f0b0067;
    public static final int yt_liveness_fragment_layout = 0x7f0b0068;
    public static final int yt_ocr_fragment_layout = 0x7f0b0069;
    public static final int yt_ocr_viid_fragment_layout = 0x7f0b006a;
    public static final int yt_selectpicture = 0x7f0b006b;
    public static final int yt_title_bar_layout = 0x7f0b006c;

    /**
     * The constructor is private and empty so that no code outside the class can create an
     * instance, since every member is static.
     */
    private R$layout() {}
}
