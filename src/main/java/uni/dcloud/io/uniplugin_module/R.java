package uni.dcloud.io.uniplugin_module;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}

		public static int anim_alert=2130771980;
		public static int in = 2130772013;
		public static int loading_anim = 2130772014;
		public static int out = 2130772015;
	}

	public static final class id {
		private id() {
		}

		public static int back = 2131230816;
		public static int barcode_scanner = 2131230818;
		public static int bottom_container = 2131230828;
		public static int bottom_progress = 2131230832;
		public static int btnConfirm = 2131230838;
		public static int btnReset = 2131230840;
		public static int btn_cancel = 2131230842;
		public static int btn_yes = 2131230852;
		public static int camerax_flash = 2131230857;
		public static int camerax_image_capture_button = 2131230858;
		public static int camerax_preview_view = 2131230859;
		public static int camerax_switch_camera = 2131230860;
		public static int camerax_video_capture_button = 2131230861;
		public static int camerax_video_capture_pause_button = 2131230862;
		public static int center_container = 2131230875;
		public static int complete_container = 2131230896;
		public static int curr_time = 2131230912;
		public static int face_circle_view = 2131230992;
		public static int fiv = 2131231006;
		public static int fl_preview = 2131231007;
		public static int fullscreen = 2131231020;
		public static int gallery_button = 2131231022;
		public static int iv_back = 2131231129;
		public static int iv_battery = 2131231130;
		public static int iv_ceshi = 2131231131;
		public static int iv_del = 2131231133;
		public static int iv_empty = 2131231134;
		public static int iv_icon = 2131231136;
		public static int iv_image = 2131231137;
		public static int iv_play = 2131231140;
		public static int iv_refresh = 2131231146;
		public static int iv_replay = 2131231147;
		public static int ll_del = 2131231174;
		public static int loading = 2131231177;
		public static int lock = 2131231179;
		public static int message = 2131231190;
		public static int net_warning_layout = 2131231200;
		public static int nvv_video_view = 2131231211;
		public static int pl_video = 2131231228;
		public static int preview_view = 2131231235;
		public static int pro_percent = 2131231237;
		public static int progressBar = 2131231239;
		public static int root = 2131231292;
		public static int seekBar = 2131231318;
		public static int signatureView = 2131231339;
		public static int slv_body = 2131231345;
		public static int start_play = 2131231363;
		public static int status_btn = 2131231371;
		public static int stop_fullscreen = 2131231373;
		public static int sys_time = 2131231380;
		public static int thumb = 2131231416;
		public static int title = 2131231418;
		public static int title_container = 2131231422;
		public static int total_time = 2131231431;
		public static int tv_album = 2131231446;
		public static int tv_body = 2131231449;
		public static int tv_cancel = 2131231451;
		public static int tv_click = 2131231452;
		public static int tv_dianji = 2131231460;
		public static int tv_duration = 2131231462;
		public static int tv_hint = 2131231467;
		public static int tv_learn_true = 2131231468;
		public static int tv_message = 2131231470;
		public static int tv_ok = 2131231472;
		public static int tv_percent = 2131231473;
		public static int tv_result = 2131231478;
		public static int tv_take_pictures = 2131231482;
		public static int tv_text = 2131231483;
		public static int tv_title = 2131231484;
		public static int wv_body = 2131231535;
	}

	public static final class layout {
		private layout() {
		}

		public static int activity_open_album = 2131427357;
		public static int activity_pad_video_detail = 2131427358;
		public static int activity_qr_scanner = 2131427359;
		public static int activity_qr_scanner_two = 2131427360;
		public static int activity_sign = 2131427361;
		public static int dialog_loading = 2131427402;
		public static int dkplayer_layout_complete_view = 2131427403;
		public static int dkplayer_layout_error_view = 2131427404;
		public static int dkplayer_layout_gesture_control_view = 2131427405;
		public static int dkplayer_layout_live_control_view = 2131427406;
		public static int dkplayer_layout_prepare_view = 2131427407;
		public static int dkplayer_layout_standard_controller = 2131427408;
		public static int dkplayer_layout_title_view = 2131427409;
		public static int dkplayer_layout_vod_control_view = 2131427410;
		public static int gv_filter_image = 2131427412;
		public static int layout_alertview = 2131427428;
		public static int layout_ceshi = 2131427429;
		public static int layout_ceshi_three = 2131427430;
		public static int layout_ceshi_two = 2131427431;
		public static int layout_face_module = 2131427432;
		public static int layout_pad_activity = 2131427433;
		public static int video_dialog = 2131427500;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 2131689616;
		public static int dkplayer_continue_play = 2131689937;
		public static int dkplayer_error_message = 2131689938;
		public static int dkplayer_lock_tip = 2131689939;
		public static int dkplayer_locked = 2131689940;
		public static int dkplayer_replay = 2131689941;
		public static int dkplayer_retry = 2131689942;
		public static int dkplayer_unlocked = 2131689943;
		public static int dkplayer_wifi_tip = 2131689944;
	}

	public static final class style {
		private style() {
		}

		public static int AppTheme_WhiteStatusBar = 2131755016;
		public static int DialogInAnimation = 2131755181;
		public static int HalfScreenTheme = 2131755182;
		public static int Theme_NotFullActivity = 2131755309;
		public static int Theme_Transparent = 2131755310;
		public static int loading_dialog = 2131755405;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int alert_bg = 2131165266;
		public static int dkplayer_battery_level = 2131165366;
		public static int dkplayer_layer_progress_bar = 2131165367;
		public static int dkplayer_progress_loading = 2131165368;
		public static int dkplayer_seekbar_thumb = 2131165369;
		public static int dkplayer_seekbar_thumb_normal = 2131165370;
		public static int dkplayer_seekbar_thumb_pressed = 2131165371;
		public static int dkplayer_selector_full_screen_button = 2131165372;
		public static int dkplayer_selector_lock_button = 2131165373;
		public static int dkplayer_selector_play_button = 2131165374;
		public static int dkplayer_shape_back_bg = 2131165375;
		public static int dkplayer_shape_play_bg = 2131165376;
		public static int dkplayer_shape_standard_controller_top_bg = 2131165377;
		public static int dkplayer_shape_stardard_controller_bottom_bg = 2131165378;
		public static int dkplayer_shape_status_view_btn = 2131165379;
		public static int img = 2131165397;
		public static int img_1 = 2131165398;
		public static int img_2 = 2131165399;
		public static int pdf_fail_bg = 2131165416;
		public static int pdf_success_bg = 2131165417;
		public static int picture_icon_audio = 2131165422;
		public static int picture_icon_video = 2131165423;
		public static int qr_frame = 2131165488;
		public static int shape_round_all_white = 2131165489;
		public static int shape_round_bottom_white = 2131165490;
		public static int shape_round_top_white = 2131165491;
	}

	public static final class color {
		private color() {
		}

		public static int app_color_f6 = 2131034141;
		public static int black = 2131034146;
		public static int colorAccent = 2131034157;
		public static int colorBlack = 2131034158;
		public static int colorBlue = 2131034159;
		public static int colorBlueCalendar = 2131034160;
		public static int colorBlueLight = 2131034161;
		public static int colorBluePoint = 2131034162;
		public static int colorBluePrimary = 2131034163;
		public static int colorGray = 2131034164;
		public static int colorGrayFour = 2131034165;
		public static int colorGrayLight = 2131034166;
		public static int colorGreen = 2131034167;
		public static int colorOrange = 2131034168;
		public static int colorPurple = 2131034169;
		public static int colorRed = 2131034170;
		public static int colorRedDark = 2131034171;
		public static int colorWhite = 2131034172;
		public static int colorWhiteLight = 2131034173;
		public static int colorYellow = 2131034174;
		public static int colordadada = 2131034175;
		public static int dkplayer_background_color = 2131034183;
		public static int dkplayer_theme_color = 2131034184;
		public static int dkplayer_theme_color_translucent = 2131034185;
		public static int translucent = 2131034298;
		public static int white = 2131034364;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int black_back = 2131558400;
		public static int buybuybuy = 2131558401;
		public static int dkplayer_ic_action_arrow_back = 2131558411;
		public static int dkplayer_ic_action_autorenew = 2131558412;
		public static int dkplayer_ic_action_battery = 2131558413;
		public static int dkplayer_ic_action_battery_10 = 2131558414;
		public static int dkplayer_ic_action_battery_20 = 2131558415;
		public static int dkplayer_ic_action_battery_30 = 2131558416;
		public static int dkplayer_ic_action_battery_40 = 2131558417;
		public static int dkplayer_ic_action_battery_50 = 2131558418;
		public static int dkplayer_ic_action_battery_60 = 2131558419;
		public static int dkplayer_ic_action_battery_70 = 2131558420;
		public static int dkplayer_ic_action_battery_80 = 2131558421;
		public static int dkplayer_ic_action_battery_90 = 2131558422;
		public static int dkplayer_ic_action_brightness = 2131558423;
		public static int dkplayer_ic_action_close = 2131558424;
		public static int dkplayer_ic_action_fast_forward = 2131558425;
		public static int dkplayer_ic_action_fast_rewind = 2131558426;
		public static int dkplayer_ic_action_fullscreen = 2131558427;
		public static int dkplayer_ic_action_fullscreen_exit = 2131558428;
		public static int dkplayer_ic_action_lock_close = 2131558429;
		public static int dkplayer_ic_action_lock_open = 2131558430;
		public static int dkplayer_ic_action_pause = 2131558431;
		public static int dkplayer_ic_action_play_arrow = 2131558432;
		public static int dkplayer_ic_action_replay = 2131558433;
		public static int dkplayer_ic_action_volume_off = 2131558434;
		public static int dkplayer_ic_action_volume_up = 2131558435;
		public static int ic_add_image = 2131558436;
		public static int icon_back = 2131558437;
		public static int icon_delete = 2131558438;
		public static int icon_video = 2131558439;
		public static int picture_icon_placeholder = 2131558444;
	}

	public static final class dimen {
		private dimen() {
		}

		public static int dkplayer_controller_height = 2131099741;
		public static int dkplayer_controller_icon_padding = 2131099742;
		public static int dkplayer_controller_seekbar_max_size = 2131099743;
		public static int dkplayer_controller_seekbar_size_n = 2131099744;
		public static int dkplayer_controller_seekbar_size_s = 2131099745;
		public static int dkplayer_controller_text_size = 2131099746;
		public static int dkplayer_controller_time_text_size = 2131099747;
		public static int dkplayer_default_spacing = 2131099748;
		public static int dkplayer_play_btn_size = 2131099749;
	}

	public static final class styleable {
		private styleable() {
		}

		public static int[] FaceView = { 2130903657, 2130903658, 2130903659 };
		public static int FaceView_tip_text = 0;
		public static int FaceView_tip_text_color = 1;
		public static int FaceView_tip_text_size = 2;
	}

	public static final class attr {
		private attr() {
		}

		public static int tip_text = 2130903657;
		public static int tip_text_color = 2130903658;
		public static int tip_text_size = 2130903659;
	}
}
