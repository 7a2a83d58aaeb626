package com.obrito.module.detect;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * TitleBar相关属性
         */
        public static final int yt_bar_title = 0x7f040149;
        public static final int yt_left_image = 0x7f04014a;
        public static final int yt_left_image_visible = 0x7f04014b;
        public static final int yt_left_text = 0x7f04014c;
        public static final int yt_right_image_visible = 0x7f04014d;
        public static final int yt_right_text = 0x7f04014e;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f06002a;
        public static final int colorPrimary = 0x7f06002c;
        public static final int colorPrimaryDark = 0x7f06002d;
        public static final int yt_black = 0x7f060075;
        public static final int yt_black_text = 0x7f060076;
        public static final int yt_btn_unable = 0x7f060077;
        public static final int yt_button_color_press = 0x7f060078;
        public static final int yt_dlg_no_btn_text = 0x7f060079;
        public static final int yt_dlg_text = 0x7f06007a;
        public static final int yt_gray_gap = 0x7f06007b;
        public static final int yt_grey_bg = 0x7f06007c;
        public static final int yt_grey_text = 0x7f06007d;
        public static final int yt_line_color = 0x7f06007e;
        public static final int yt_result_text = 0x7f06007f;
        public static final int yt_sdk_base_blue = 0x7f060080;
        public static final int yt_sdk_base_blue_white = 0x7f060081;
        public static final int yt_sdk_guide_bg = 0x7f060082;
        public static final int yt_sdk_verify_bg = 0x7f060083;
        public static final int yt_upload_bg = 0x7f060084;
        public static final int yt_white = 0x7f060085;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004a;
        public static final int activity_vertical_margin = 0x7f07004b;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int toggle_off = 0x7f0800d3;
        public static final int toggle_on = 0x7f0800d4;
        public static final int toggle_selector = 0x7f0800d5;
        public static final int yt_button_bg = 0x7f0800d7;
        public static final int yt_button_bg_cancle = 0x7f0800d8;
        public static final int yt_circle = 0x7f0800d9;
        public static final int yt_creditcard_front_border_blue = 0x7f0800da;
        public static final int yt_creditcard_front_border_red = 0x7f0800db;
        public static final int yt_creditcard_front_border_white = 0x7f0800dc;
        public static final int yt_face_words_bg = 0x7f0800dd;
        public static final int yt_flash_light_off = 0x7f0800de;
        public static final int yt_flash_light_on = 0x7f0800df;
        public static final int yt_idcard_back_border_blue = 0x7f0800e0;
        public static final int yt_idcard_back_border_red = 0x7f0800e1;
        public static final int yt_idcard_back_border_white = 0x7f0800e2;
        public static final int yt_idcard_front_border_blue = 0x7f0800e3;
        public static final int yt_idcard_front_border_red = 0x7f0800e4;
        public static final int yt_idcard_front_border_white = 0x7f0800e5;
        public static final int yt_ocr_viid_border_blue = 0x7f0800e6;
        public static final int yt_ocr_viid_border_white = 0x7f0800e7;
        public static final int yt_ocr_viid_tip = 0x7f0800e8;
        public static final int yt_round_corner_bg = 0x7f0800e9;
        public static final int yt_round_corner_bg_cancel = 0x7f0800ea;
        public static final int yt_round_corner_bg_press = 0x7f0800eb;
        public static final int yt_take_photo = 0x7f0800ec;
        public static final int yt_timeout_prg_bar = 0x7f0800ed;
        public static final int yt_timeout_prg_bg = 0x7f0800ee;
        public static final int yt_tip_background_round = 0x7f0800ef;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_num = 0x7f090011;
        public static final int action_spinner1 = 0x7f090012;
        public static final int action_spinner2 = 0x7f090013;
        public static final int appidtextview = 0x7f09001f;
        public static final int avd_bar_title = 0x7f090021;
        public static final int avd_left_button = 0x7f090022;
        public static final int avd_left_image = 0x7f090023;
        public static final int avd_left_text = 0x7f090024;
        public static final int avd_right_button = 0x7f090025;
        public static final int avd_right_image = 0x7f090026;
        public static final int avd_right_text = 0x7f090027;
        /**
         * 回退按钮
         */
        public static final int buttonBack = 0x7f09002f;
        /**
         * 识别数量的按钮
         */
        public static final int buttonNum = 0x7f090030;
        public static final int cloud_face_verify_ll = 0x7f090040;
        public static final int idedittext = 0x7f090074;
        /**
         * 识别图片
         */
        public static final int imageView = 0x7f090077;
        /**
         * 返回的结果显示
         */
        public static final int infoResult = 0x7f090081;
        public static final int ispublicservicetooglebtn = 0x7f090082;
        public static final int lightLiveCheckBtn = 0x7f09009e;
        public static final int lipReadingBtn = 0x7f0900a2;
        /**
         * 银行卡
         */
        public static final int ocrbankcardBtn = 0x7f0900c0;
        /**
         * 身份证
         */
        public static final int ocridcardBtn = 0x7f0900c1;
        /**
         * 行驶证
         */
        public static final int ocrviidBtn = 0x7f0900c2;
        public static final int ocrviidBtn2 = 0x7f0900c3;
        public static final int poseDetectBtn = 0x7f0900cc;
        public static final int poseReflectDetectBtn = 0x7f0900cd;
        public static final int selectImage = 0x7f0900f2;
        /**
         * 选择图片
         */
        public static final int selectPictureBtn = 0x7f0900f3;
        public static final int selfTakeImage_big = 0x7f0900f5;
        public static final int selfTakeImage_small = 0x7f0900f6;
        /**
         * 无动静活体检测
         */
        public static final int silentDetectBtn = 0x7f0900fe;
        public static final int version_tv = 0x7f090159;
        public static final int wbcf_avd_button_no = 0x7f090162;
        public static final int wbcf_avd_button_yes = 0x7f090163;
        public static final int wbcf_avd_dialog_tip = 0x7f090164;
        public static final int wbcf_avd_dialog_title = 0x7f090165;
        public static final int wbcf_avd_root_view = 0x7f090166;
        public static final int yt_avd_contain = 0x7f09016a;
        public static final int yt_avd_title_bar = 0x7f09016b;
        public static final int yt_back_relativelayout = 0x7f09016c;
        public static final int yt_circle_view = 0x7f09016d;
        public static final int yt_flash_button = 0x7f09016e;
        public static final int yt_fragment_container = 0x7f09016f;
        public static final int yt_live_detection_preview = 0x7f090170;
        public static final int yt_live_lux_textview = 0x7f090171;
        public static final int yt_live_num_textview = 0x7f090172;
        public static final int yt_live_num_tip_textview = 0x7f090173;
        public static final int yt_live_preview_layout = 0x7f090174;
        public static final int yt_live_tip_textview = 0x7f090175;
        public static final int yt_ocr_animate_tip = 0x7f090176;
        public static final int yt_ocr_preview = 0x7f090177;
        public static final int yt_ocr_prompt_image_layout = 0x7f090178;
        public static final int yt_ocr_prompt_imageview = 0x7f090179;
        public static final int yt_ocr_surfaceview = 0x7f09017a;
        public static final int yt_ocr_tips = 0x7f09017b;
        public static final int yt_reflect_layout = 0x7f09017c;
        public static final int yt_take_photo_button = 0x7f09017d;
        public static final int yt_timeout_prg_bar = 0x7f09017e;
        public static final int yt_timeout_prg_text = 0x7f09017f;
        public static final int yt_timeout_rl = 0x7f090180;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b0023;
        public static final int yt_base_activity_layout = 0x7f0b0065;
        public static final int yt_base_fragment_layout = 0x7f0b0066;
        public static final int yt_dialog_layout = 0x7f0b0067;
        public static final int yt_liveness_fragment_layout = 0x7f0b0068;
        public static final int yt_ocr_fragment_layout = 0x7f0b0069;
        public static final int yt_ocr_viid_fragment_layout = 0x7f0b006a;
        public static final int yt_selectpicture = 0x7f0b006b;
        public static final int yt_title_bar_layout = 0x7f0b006c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int yt_back = 0x7f0d0031;
        public static final int yt_back_gray = 0x7f0d0032;
        public static final int yt_back_ic = 0x7f0d0033;
        public static final int yt_shelter = 0x7f0d0034;
        public static final int yt_tip_bg = 0x7f0d0035;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f005e;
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
        public static final int rst_failed = 0x7f0f00dd;
        public static final int rst_succeed = 0x7f0f00de;

        private string() {
        }
    }

    public static final class style {
        public static final int YtAlertButton_No = 0x7f100184;
        public static final int YtAlertButton_Yes = 0x7f100185;
        public static final int yt_white_text_16sp_style = 0x7f100186;

        private style() {
        }
    }

    public static final class styleable {
        public static final int YtTitleBarAttr_yt_bar_title = 0x00000000;
        public static final int YtTitleBarAttr_yt_left_image = 0x00000001;
        public static final int YtTitleBarAttr_yt_left_image_visible = 0x00000002;
        public static final int YtTitleBarAttr_yt_left_text = 0x00000003;
        public static final int YtTitleBarAttr_yt_right_image_visible = 0x00000004;
        public static final int YtTitleBarAttr_yt_right_text = 0x00000005;
        public static final int[] YtTitleBarAttr = {
                0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c, 0x7f04014d,
                0x7f04014e
        };

        private styleable() {
        }
    }
}
