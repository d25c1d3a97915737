package com.github.gallera.corelib;

/**
 * Holds only public static final int fields set from literals, so every field is a compile-time
 * constant. Constants can be used where Java demands one, such as annotation arguments and switch
 * case labels. The values are copied into each class that reads them when that class is compiled.
 * A class built against an older copy keeps the old numbers until it is recompiled, so changing a
 * value here without rebuilding its readers leaves them out of step.
 */
public final class R2 {

  /**
   * Names run in ASCII order and each value is one more than the previous. The block spans 45 to
   * 202, which is 202 - 45 + 1 = 158 entries. Adding a name in the middle means renumbering
   * everything after it, or the order and the values no longer match.
   */
  public static final class attr {

    /**
     * Lowest value in this class. Nothing below 45 appears in any of the three nested classes.
     */
    public static final int actionBarDivider = 45;

    public static final int actionBarItemBackground = 46;

    public static final int actionBarPopupTheme = 47;

    public static final int actionBarSize = 48;

    public static final int actionBarSplitStyle = 49;

    public static final int actionBarStyle = 50;

    public static final int actionBarTabBarStyle = 51;

    public static final int actionBarTabStyle = 52;

    public static final int actionBarTabTextStyle = 53;

    public static final int actionBarTheme = 54;

    public static final int actionBarWidgetTheme = 55;

    public static final int actionButtonStyle = 56;

    public static final int actionDropDownStyle = 57;

    public static final int actionLayout = 58;

    public static final int actionMenuTextAppearance = 59;

    public static final int actionMenuTextColor = 60;

    public static final int actionModeBackground = 61;

    public static final int actionModeCloseButtonStyle = 62;

    public static final int actionModeCloseContentDescription = 63;

    public static final int actionModeCloseDrawable = 64;

    public static final int actionModeCopyDrawable = 65;

    public static final int actionModeCutDrawable = 66;

    public static final int actionModeFindDrawable = 67;

    public static final int actionModePasteDrawable = 68;

    public static final int actionModePopupWindowStyle = 69;

    public static final int actionModeSelectAllDrawable = 70;

    public static final int actionModeShareDrawable = 71;

    public static final int actionModeSplitBackground = 72;

    public static final int actionModeStyle = 73;

    public static final int actionModeTheme = 74;

    public static final int actionModeWebSearchDrawable = 75;

    public static final int actionOverflowButtonStyle = 76;

    public static final int actionOverflowMenuStyle = 77;

    public static final int actionProviderClass = 78;

    public static final int actionTextColorAlpha = 79;

    public static final int actionViewClass = 80;

    public static final int activityChooserViewStyle = 81;

    public static final int adjustViewBounds = 82;

    public static final int alertDialogButtonGroupStyle = 83;

    public static final int alertDialogCenterButtons = 84;

    public static final int alertDialogStyle = 85;

    public static final int alertDialogTheme = 86;

    public static final int allowStacking = 87;

    public static final int allowSwipe = 88;

    public static final int alpha = 89;

    public static final int alphabeticModifiers = 90;

    public static final int altSrc = 91;

    /**
     * An underscore is ASCII 95 and a lowercase i is 105, so animate_relativeTo (92) comes before
     * animationMode (93).
     */
    public static final int animate_relativeTo = 92;

    public static final int animationMode = 93;

    public static final int appBarLayoutStyle = 94;

    public static final int applyMotionScene = 95;

    public static final int arcMode = 96;

    public static final int arrowHeadLength = 97;

    public static final int arrowShaftLength = 98;

    public static final int artBannerDrawable = 99;

    public static final int artBannerText = 100;

    public static final int artColumnCount = 101;

    public static final int artHasBanner = 102;

    public static final int artStyle = 103;

    public static final int artTitleTextAllCaps = 104;

    public static final int artTitleTextColor = 105;

    public static final int artTitleTextSize = 106;

    public static final int attributeName = 107;

    public static final int autoCompleteTextViewStyle = 108;

    public static final int autoSizeMaxTextSize = 109;

    public static final int autoSizeMinTextSize = 110;

    public static final int autoSizePresetSizes = 111;

    public static final int autoSizeStepGranularity = 112;

    public static final int autoSizeTextType = 113;

    public static final int autoTransition = 114;

    public static final int background = 115;

    public static final int backgroundColor = 116;

    public static final int backgroundInsetBottom = 117;

    public static final int backgroundInsetEnd = 118;

    public static final int backgroundInsetStart = 119;

    public static final int backgroundInsetTop = 120;

    public static final int backgroundOverlayColorAlpha = 121;

    public static final int backgroundSplit = 122;

    public static final int backgroundStacked = 123;

    public static final int backgroundTint = 124;

    public static final int backgroundTintMode = 125;

    public static final int badgeGravity = 126;

    public static final int badgeStyle = 127;

    public static final int badgeTextColor = 128;

    public static final int bannersDevice = 129;

    public static final int bannersListPlace = 130;

    public static final int barLength = 131;

    public static final int barrierAllowsGoneWidgets = 132;

    public static final int barrierDirection = 133;

    public static final int barrierMargin = 134;

    public static final int behavior_autoHide = 135;

    public static final int behavior_autoShrink = 136;

    public static final int behavior_draggable = 137;

    public static final int behavior_expandedOffset = 138;

    public static final int behavior_fitToContents = 139;

    public static final int behavior_halfExpandedRatio = 140;

    public static final int behavior_hideable = 141;

    public static final int behavior_overlapTop = 142;

    public static final int behavior_peekHeight = 143;

    public static final int behavior_saveFlags = 144;

    public static final int behavior_skipCollapsed = 145;

    public static final int borderAlpha = 146;

    public static final int borderColor = 147;

    public static final int borderLength = 148;

    /**
     * ASCII order puts uppercase before lowercase, so borderWidth (149) sorts ahead of
     * borderlessButtonStyle (150). A case-insensitive sort would swap them, and their values would
     * no longer rise with the names.
     */
    public static final int borderWidth = 149;

    public static final int borderlessButtonStyle = 150;

    public static final int bottomAppBarStyle = 151;

    public static final int bottomNavigationStyle = 152;

    public static final int bottomSheetDialogTheme = 153;

    public static final int bottomSheetStyle = 154;

    public static final int boxBackgroundColor = 155;

    public static final int boxBackgroundMode = 156;

    public static final int boxCollapsedPaddingTop = 157;

    public static final int boxCornerRadiusBottomEnd = 158;

    public static final int boxCornerRadiusBottomStart = 159;

    public static final int boxCornerRadiusTopEnd = 160;

    public static final int boxCornerRadiusTopStart = 161;

    public static final int boxStrokeColor = 162;

    public static final int boxStrokeErrorColor = 163;

    public static final int boxStrokeWidth = 164;

    public static final int boxStrokeWidthFocused = 165;

    public static final int brightness = 166;

    public static final int buttonBarButtonStyle = 167;

    public static final int buttonBarNegativeButtonStyle = 168;

    public static final int buttonBarNeutralButtonStyle = 169;

    public static final int buttonBarPositiveButtonStyle = 170;

    public static final int buttonBarStyle = 171;

    public static final int buttonCompat = 172;

    public static final int buttonGravity = 173;

    public static final int buttonIconDimen = 174;

    public static final int buttonPanelSideLayout = 175;

    public static final int buttonStyle = 176;

    public static final int buttonStyleSmall = 177;

    public static final int buttonTextAllCaps = 178;

    public static final int buttonTint = 179;

    public static final int buttonTintMode = 180;

    public static final int cardBackgroundColor = 181;

    public static final int cardCornerRadius = 182;

    public static final int cardElevation = 183;

    public static final int cardForegroundColor = 184;

    public static final int cardMaxElevation = 185;

    public static final int cardPreventCornerOverlap = 186;

    public static final int cardUseCompatPadding = 187;

    public static final int cardViewStyle = 188;

    public static final int chainUseRtl = 189;

    public static final int changeAction = 190;

    public static final int checkboxStyle = 191;

    public static final int checkedButton = 192;

    public static final int checkedChip = 193;

    public static final int checkedIcon = 194;

    public static final int checkedIconEnabled = 195;

    public static final int checkedIconMargin = 196;

    public static final int checkedIconSize = 197;

    public static final int checkedIconTint = 198;

    public static final int checkedIconVisible = 199;

    public static final int checkedTextViewStyle = 200;

    public static final int chipBackgroundColor = 201;

    /**
     * Highest value in attr. The next nested class starts at 1070, so the numbers between 203 and
     * 1069 are not used by any field shown here.
     */
    public static final int chipCornerRadius = 202;

  }

  /**
   * Continues the attr numbering but starts at 1070. It holds twelve entries, 1070 to 1081, in the
   * same name order with a step of one.
   */
  public static final class bool {

    /**
     * The five abc_config style names sort ahead of headersCaps only because a lowercase a comes
     * before h. Their values follow that order.
     */
    public static final int abc_action_bar_embed_tabs = 1070;

    public static final int abc_allow_stacked_button_bar = 1071;

    public static final int abc_config_actionMenuItemAllCaps = 1072;

    public static final int abc_config_closeDialogWhenTouchOutside = 1073;

    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1074;

    public static final int headersCaps = 1075;

    public static final int isLandTablet = 1076;

    public static final int isOperatorApp = 1077;

    public static final int isTablet = 1078;

    public static final int mtrl_btn_textappearance_all_caps = 1079;

    public static final int searchChange = 1080;

    /**
     * Last bool value. The color class starts right after it at 1082, so the two ranges meet with
     * no gap and no overlap.
     */
    public static final int underlineTerms = 1081;

  }

  /**
   * Spans 1082 to 1355, which is 1355 - 1082 + 1 = 274 entries, in the same ascending name order.
   * Across attr, bool and color no value is used twice. That lets one switch mix constants from
   * all three without a duplicate case label, which Java would reject at compile time. A new value
   * must stay clear of every range already taken.
   */
  public static final class color {

    public static final int abc_background_cache_hint_selector_material_dark = 1082;

    public static final int abc_background_cache_hint_selector_material_light = 1083;

    public static final int abc_btn_colored_borderless_text_material = 1084;

    public static final int abc_btn_colored_text_material = 1085;

    public static final int abc_color_highlight_material = 1086;

    public static final int abc_decor_view_status_guard = 1087;

    public static final int abc_decor_view_status_guard_light = 1088;

    public static final int abc_hint_foreground_material_dark = 1089;

    public static final int abc_hint_foreground_material_light = 1090;

    public static final int abc_input_method_navigation_guard = 1091;

    public static final int abc_primary_text_disable_only_material_dark = 1092;

    public static final int abc_primary_text_disable_only_material_light = 1093;

    public static final int abc_primary_text_material_dark = 1094;

    public static final int abc_primary_text_material_light = 1095;

    public static final int abc_search_url_text = 1096;

    public static final int abc_search_url_text_normal = 1097;

    public static final int abc_search_url_text_pressed = 1098;

    public static final int abc_search_url_text_selected = 1099;

    public static final int abc_secondary_text_material_dark = 1100;

    public static final int abc_secondary_text_material_light = 1101;

    public static final int abc_tint_btn_checkable = 1102;

    public static final int abc_tint_default = 1103;

    public static final int abc_tint_edittext = 1104;

    public static final int abc_tint_seek_thumb = 1105;

    public static final int abc_tint_spinner = 1106;

    public static final int abc_tint_switch_thumb = 1107;

    public static final int abc_tint_switch_track = 1108;

    public static final int accent_material_dark = 1109;

    public static final int accent_material_light = 1110;

    public static final int androidx_core_ripple_material_light = 1111;

    public static final int androidx_core_secondary_text_default_material_light = 1112;

    public static final int article_category_holder_color = 1113;

    public static final int background_floating_material_dark = 1114;

    public static final int background_floating_material_light = 1115;

    public static final int background_material_dark = 1116;

    public static final int background_material_light = 1117;

    public static final int base_vector_color = 1118;

    public static final int black = 1119;

    /**
     * black sorts before black_10 because a name that is a prefix of another comes first. The bare
     * name takes the lower value, 1119, against 1120.
     */
    public static final int black_10 = 1120;

    public static final int black_50 = 1121;

    public static final int black_75 = 1122;

    public static final int black_85 = 1123;

    public static final int bright_foreground_disabled_material_dark = 1124;

    public static final int bright_foreground_disabled_material_light = 1125;

    public static final int bright_foreground_inverse_material_dark = 1126;

    public static final int bright_foreground_inverse_material_light = 1127;

    public static final int bright_foreground_material_dark = 1128;

    public static final int bright_foreground_material_light = 1129;

    public static final int brighter = 1130;

    public static final int browser_actions_bg_grey = 1131;

    public static final int browser_actions_divider_color = 1132;

    public static final int browser_actions_text_color = 1133;

    public static final int browser_actions_title_color = 1134;

    public static final int button_filled_text_color = 1135;

    public static final int button_material_dark = 1136;

    public static final int button_material_light = 1137;

    public static final int cardview_dark_background = 1138;

    public static final int cardview_light_background = 1139;

    public static final int cardview_shadow_end_color = 1140;

    public static final int cardview_shadow_start_color = 1141;

    public static final int categories_active_color = 1142;

    public static final int categories_inactive_color = 1143;

    public static final int checkbox_themeable_attribute_color = 1144;

    /**
     * Names mixing cases sort by their characters, not by word. colorAccent lands after
     * checkbox_themeable_attribute_color because h (104) is below o (111).
     */
    public static final int colorAccent = 1145;

    public static final int colorPrimary = 1146;

    public static final int colorPrimaryDark = 1147;

    public static final int dark_gray = 1148;

    public static final int design_bottom_navigation_shadow_color = 1149;

    public static final int design_box_stroke_color = 1150;

    public static final int design_dark_default_color_background = 1151;

    public static final int design_dark_default_color_error = 1152;

    public static final int design_dark_default_color_on_background = 1153;

    public static final int design_dark_default_color_on_error = 1154;

    public static final int design_dark_default_color_on_primary = 1155;

    public static final int design_dark_default_color_on_secondary = 1156;

    public static final int design_dark_default_color_on_surface = 1157;

    public static final int design_dark_default_color_primary = 1158;

    public static final int design_dark_default_color_primary_dark = 1159;

    public static final int design_dark_default_color_primary_variant = 1160;

    public static final int design_dark_default_color_secondary = 1161;

    public static final int design_dark_default_color_secondary_variant = 1162;

    public static final int design_dark_default_color_surface = 1163;

    public static final int design_default_color_background = 1164;

    public static final int design_default_color_error = 1165;

    public static final int design_default_color_on_background = 1166;

    public static final int design_default_color_on_error = 1167;

    public static final int design_default_color_on_primary = 1168;

    public static final int design_default_color_on_secondary = 1169;

    public static final int design_default_color_on_surface = 1170;

    public static final int design_default_color_primary = 1171;

    public static final int design_default_color_primary_dark = 1172;

    public static final int design_default_color_primary_variant = 1173;

    public static final int design_default_color_secondary = 1174;

    public static final int design_default_color_secondary_variant = 1175;

    public static final int design_default_color_surface = 1176;

    public static final int design_error = 1177;

    public static final int design_fab_shadow_end_color = 1178;

    public static final int design_fab_shadow_mid_color = 1179;

    public static final int design_fab_shadow_start_color = 1180;

    public static final int design_fab_stroke_end_inner_color = 1181;

    public static final int design_fab_stroke_end_outer_color = 1182;

    public static final int design_fab_stroke_top_inner_color = 1183;

    public static final int design_fab_stroke_top_outer_color = 1184;

    public static final int design_icon_tint = 1185;

    public static final int design_snackbar_background_color = 1186;

    public static final int dim_foreground_disabled_material_dark = 1187;

    public static final int dim_foreground_disabled_material_light = 1188;

    public static final int dim_foreground_material_dark = 1189;

    public static final int dim_foreground_material_light = 1190;

    public static final int dsb_bookmark_color_list = 1191;

    public static final int dsb_disabled_color = 1192;

    public static final int dsb_progress_color = 1193;

    public static final int dsb_progress_color_list = 1194;

    public static final int dsb_ripple_color_focused = 1195;

    public static final int dsb_ripple_color_list = 1196;

    public static final int dsb_ripple_color_pressed = 1197;

    public static final int dsb_track_color = 1198;

    public static final int dsb_track_color_list = 1199;

    public static final int error_color_material_dark = 1200;

    public static final int error_color_material_light = 1201;

    public static final int foreground_material_dark = 1202;

    public static final int foreground_material_light = 1203;

    public static final int gray_scale = 1204;

    public static final int half_gray = 1205;

    public static final int high_brighter = 1206;

    public static final int highlighted_text_material_dark = 1207;

    public static final int highlighted_text_material_light = 1208;

    public static final int light_gray = 1209;

    public static final int material_blue_grey_800 = 1210;

    public static final int material_blue_grey_900 = 1211;

    public static final int material_blue_grey_950 = 1212;

    public static final int material_cursor_color = 1213;

    public static final int material_deep_teal_200 = 1214;

    public static final int material_deep_teal_500 = 1215;

    /**
     * Numeric suffixes sort as text, not as numbers. material_grey_50 (1218) follows
     * material_grey_300 (1217) because the character 5 is greater than 3. Sorting these by number
     * would reorder the values.
     */
    public static final int material_grey_100 = 1216;

    public static final int material_grey_300 = 1217;

    public static final int material_grey_50 = 1218;

    public static final int material_grey_600 = 1219;

    public static final int material_grey_800 = 1220;

    public static final int material_grey_850 = 1221;

    public static final int material_grey_900 = 1222;

    public static final int material_on_background_disabled = 1223;

    public static final int material_on_background_emphasis_high_type = 1224;

    public static final int material_on_background_emphasis_medium = 1225;

    public static final int material_on_primary_disabled = 1226;

    public static final int material_on_primary_emphasis_high_type = 1227;

    public static final int material_on_primary_emphasis_medium = 1228;

    public static final int material_on_surface_disabled = 1229;

    public static final int material_on_surface_emphasis_high_type = 1230;

    public static final int material_on_surface_emphasis_medium = 1231;

    public static final int material_on_surface_stroke = 1232;

    public static final int material_slider_active_tick_marks_color = 1233;

    public static final int material_slider_active_track_color = 1234;

    public static final int material_slider_halo_color = 1235;

    public static final int material_slider_inactive_tick_marks_color = 1236;

    public static final int material_slider_inactive_track_color = 1237;

    public static final int material_slider_thumb_color = 1238;

    public static final int material_timepicker_button_background = 1239;

    public static final int material_timepicker_button_stroke = 1240;

    public static final int material_timepicker_clock_text_color = 1241;

    public static final int material_timepicker_clockface = 1242;

    public static final int material_timepicker_modebutton_tint = 1243;

    public static final int menu_item_text_color = 1244;

    public static final int menu_vector_color = 1245;

    public static final int mid_gray = 1246;

    public static final int mtrl_bottom_nav_colored_item_tint = 1247;

    public static final int mtrl_bottom_nav_colored_ripple_color = 1248;

    public static final int mtrl_bottom_nav_item_tint = 1249;

    public static final int mtrl_bottom_nav_ripple_color = 1250;

    public static final int mtrl_btn_bg_color_selector = 1251;

    public static final int mtrl_btn_ripple_color = 1252;

    public static final int mtrl_btn_stroke_color_selector = 1253;

    public static final int mtrl_btn_text_btn_bg_color_selector = 1254;

    public static final int mtrl_btn_text_btn_ripple_color = 1255;

    public static final int mtrl_btn_text_color_disabled = 1256;

    public static final int mtrl_btn_text_color_selector = 1257;

    public static final int mtrl_btn_transparent_bg_color = 1258;

    public static final int mtrl_calendar_item_stroke_color = 1259;

    public static final int mtrl_calendar_selected_range = 1260;

    public static final int mtrl_card_view_foreground = 1261;

    public static final int mtrl_card_view_ripple = 1262;

    public static final int mtrl_chip_background_color = 1263;

    public static final int mtrl_chip_close_icon_tint = 1264;

    public static final int mtrl_chip_surface_color = 1265;

    public static final int mtrl_chip_text_color = 1266;

    public static final int mtrl_choice_chip_background_color = 1267;

    public static final int mtrl_choice_chip_ripple_color = 1268;

    public static final int mtrl_choice_chip_text_color = 1269;

    public static final int mtrl_error = 1270;

    public static final int mtrl_fab_bg_color_selector = 1271;

    public static final int mtrl_fab_icon_text_color_selector = 1272;

    public static final int mtrl_fab_ripple_color = 1273;

    public static final int mtrl_filled_background_color = 1274;

    public static final int mtrl_filled_icon_tint = 1275;

    public static final int mtrl_filled_stroke_color = 1276;

    public static final int mtrl_indicator_text_color = 1277;

    public static final int mtrl_navigation_item_background_color = 1278;

    public static final int mtrl_navigation_item_icon_tint = 1279;

    public static final int mtrl_navigation_item_text_color = 1280;

    public static final int mtrl_on_primary_text_btn_text_color_selector = 1281;

    public static final int mtrl_on_surface_ripple_color = 1282;

    public static final int mtrl_outlined_icon_tint = 1283;

    public static final int mtrl_outlined_stroke_color = 1284;

    public static final int mtrl_popupmenu_overlay_color = 1285;

    public static final int mtrl_scrim_color = 1286;

    public static final int mtrl_tabs_colored_ripple_color = 1287;

    public static final int mtrl_tabs_icon_color_selector = 1288;

    public static final int mtrl_tabs_icon_color_selector_colored = 1289;

    public static final int mtrl_tabs_legacy_text_color_selector = 1290;

    public static final int mtrl_tabs_ripple_color = 1291;

    public static final int mtrl_text_btn_text_color_selector = 1292;

    public static final int mtrl_textinput_default_box_stroke_color = 1293;

    public static final int mtrl_textinput_disabled_color = 1294;

    public static final int mtrl_textinput_filled_box_default_background_color = 1295;

    public static final int mtrl_textinput_focused_box_stroke_color = 1296;

    public static final int mtrl_textinput_hovered_box_stroke_color = 1297;

    public static final int notification_action_color_filter = 1298;

    public static final int notification_icon_bg_color = 1299;

    public static final int notification_material_background_media_default_color = 1300;

    public static final int operator_color = 1301;

    public static final int operator_color_clicked = 1302;

    public static final int operator_color_clicked_transparent = 1303;

    public static final int operator_color_disabled = 1304;

    public static final int operator_color_transparent = 1305;

    public static final int player_gray_tint = 1306;

    public static final int player_gray_tint_light = 1307;

    public static final int primary_dark_material_dark = 1308;

    public static final int primary_dark_material_light = 1309;

    public static final int primary_material_dark = 1310;

    public static final int primary_material_light = 1311;

    public static final int primary_text_default_material_dark = 1312;

    public static final int primary_text_default_material_light = 1313;

    public static final int primary_text_disabled_material_dark = 1314;

    public static final int primary_text_disabled_material_light = 1315;

    public static final int progress_max_active = 1316;

    public static final int progress_primary = 1317;

    public static final int progress_secondary = 1318;

    public static final int radiobutton_themeable_attribute_color = 1319;

    public static final int remove_color = 1320;

    public static final int ripple_material_dark = 1321;

    public static final int ripple_material_light = 1322;

    public static final int secondary_text_default_material_dark = 1323;

    public static final int secondary_text_default_material_light = 1324;

    public static final int secondary_text_disabled_material_dark = 1325;

    public static final int secondary_text_disabled_material_light = 1326;

    public static final int settings_color = 1327;

    public static final int settings_hint_color = 1328;

    public static final int settings_value_color = 1329;

    public static final int switch_thumb_disabled_material_dark = 1330;

    public static final int switch_thumb_disabled_material_light = 1331;

    public static final int switch_thumb_material_dark = 1332;

    public static final int switch_thumb_material_light = 1333;

    public static final int switch_thumb_normal_material_dark = 1334;

    public static final int switch_thumb_normal_material_light = 1335;

    /**
     * The test_ prefix has no effect on numbering. These entries sit between
     * switch_thumb_normal_material_light and thumbnails_main_color purely by spelling.
     */
    public static final int test_mtrl_calendar_day = 1336;

    public static final int test_mtrl_calendar_day_selected = 1337;

    public static final int thumbnails_main_color = 1338;

    public static final int thumbnails_secondary_color = 1339;

    public static final int tint_gray = 1340;

    public static final int titles_text_color = 1341;

    public static final int tooltip_background_dark = 1342;

    public static final int tooltip_background_light = 1343;

    public static final int transparent_to_black = 1344;

    public static final int transparent_to_operator_color = 1345;

    public static final int transparent_to_white = 1346;

    public static final int underline_color = 1347;

    public static final int viewfinder_border = 1348;

    public static final int viewfinder_laser = 1349;

    public static final int viewfinder_mask = 1350;

    public static final int white = 1351;

    /**
     * white_10, white_25, white_50 and white_75 take 1352 to 1355 in text order. Here text order
     * happens to match numeric order, because every suffix has two digits.
     */
    public static final int white_10 = 1352;

    public static final int white_25 = 1353;

    public static final int white_50 = 1354;

    /**
     * Highest value in the class, 1355. Any new entry that sorts last would take 1356.
     */
    public static final int white_75 = 1355;

  }
}
