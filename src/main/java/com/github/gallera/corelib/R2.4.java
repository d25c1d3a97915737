package com.github.gallera.corelib;

/**
 * Every field below is a static final int with a literal initializer, so it is a compile-time
 * constant. Code that reads one gets the number copied into its own class file. Changing a number
 * here therefore takes effect elsewhere only after the referencing classes are recompiled.
 */
public final class R2 {
	/**
	 * Numbers here run 1 to 40 with no gaps, in the same alphabetical order as the names. To add a
	 * name in the middle while keeping both orders, every later number has to shift by one. Those
	 * shifts then ripple into the later nested classes too.
	 */
	public static final class anim {
		/**
		 * Within this file no two constants share a number, even across the nested classes. Keep
		 * it that way. If two names referenced from one switch had the same value, the compiler
		 * would reject it as a duplicate case label.
		 */
		public static final int abc_fade_in=1;
		public static final int abc_fade_out=2;
		public static final int abc_grow_fade_in_from_bottom=3;
		public static final int abc_popup_enter=4;
		public static final int abc_popup_exit=5;
		public static final int abc_shrink_fade_out_from_bottom=6;
		public static final int abc_slide_in_bottom=7;
		public static final int abc_slide_in_top=8;
		public static final int abc_slide_out_bottom=9;
		public static final int abc_slide_out_top=10;
		public static final int abc_tooltip_enter=11;
		public static final int abc_tooltip_exit=12;
		public static final int alpha_fade_delayed_in=13;
		public static final int alpha_fade_delayed_out=14;
		public static final int alpha_fade_in=15;
		public static final int alpha_fade_out=16;
		public static final int btn_checkbox_to_checked_box_inner_merged_animation=17;
		public static final int btn_checkbox_to_checked_box_outer_merged_animation=18;
		public static final int btn_checkbox_to_checked_icon_null_animation=19;
		public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=20;
		public static final int btn_checkbox_to_unchecked_check_path_merged_animation=21;
		public static final int btn_checkbox_to_unchecked_icon_null_animation=22;
		public static final int btn_radio_to_off_mtrl_dot_group_animation=23;
		public static final int btn_radio_to_off_mtrl_ring_outer_animation=24;
		public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=25;
		public static final int btn_radio_to_on_mtrl_dot_group_animation=26;
		public static final int btn_radio_to_on_mtrl_ring_outer_animation=27;
		public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=28;
		/**
		 * The design_ and mtrl_ bottom-sheet pairs are separate entries with separate numbers (29
		 * and 30, 35 and 36). Code choosing between them by number will not treat them as
		 * interchangeable.
		 */
		public static final int design_bottom_sheet_slide_in=29;
		public static final int design_bottom_sheet_slide_out=30;
		public static final int design_snackbar_in=31;
		public static final int design_snackbar_out=32;
		public static final int empty_animation=33;
		public static final int fragment_fast_out_extra_slow_in=34;
		public static final int mtrl_bottom_sheet_slide_in=35;
		public static final int mtrl_bottom_sheet_slide_out=36;
		public static final int mtrl_card_lowers_interpolator=37;
		public static final int popup_hide=38;
		public static final int popup_hide_up=39;
		public static final int popup_show=40;
	}
	/**
	 * This class continues the numbering straight on from anim. It holds 41 to 44, so the first
	 * value here is one more than the last value in anim.
	 */
	public static final class array {
		/**
		 * The three fonts_certs names are distinct constants, 41 to 43. Code that picks the dev or
		 * prod entry must reference that exact field, because nothing here maps one to another.
		 */
		public static final int com_google_android_gms_fonts_certs=41;
		public static final int com_google_android_gms_fonts_certs_dev=42;
		public static final int com_google_android_gms_fonts_certs_prod=43;
		/**
		 * This is the last value before the jump to attr. No constant in this file uses 45 through
		 * 687, but a new entry must still avoid every number already listed in any nested class.
		 */
		public static final int months=44;
	}
	/**
     * Attribute declarations.
     */
    public static final class attr {
        /**
         * Numbering in this class starts at 688, not at 45. Entries are still alphabetical with
         * numbers rising by exactly one per line, ending at 1069. That gives 382 constants whose
         * values can be checked by counting from here.
         */
        public static final int materialCalendarHeaderTitle=688;
        public static final int materialCalendarHeaderToggleButton=689;
        public static final int materialCalendarMonth=690;
        public static final int materialCalendarMonthNavigationButton=691;
        public static final int materialCalendarStyle=692;
        public static final int materialCalendarTheme=693;
        public static final int materialCalendarYearNavigationButton=694;
        public static final int materialCardViewStyle=695;
        public static final int materialCircleRadius=696;
        public static final int materialClockStyle=697;
        public static final int materialThemeOverlay=698;
        public static final int materialTimePickerStyle=699;
        public static final int materialTimePickerTheme=700;
        /**
         * Short names such as max, min, number, type, theme and values are ordinary identifiers
         * here. They are reached only as R2.attr.max and so on, so they do not clash with anything
         * outside this nested class.
         */
        public static final int max=701;
        public static final int maxAcceleration=702;
        public static final int maxActionInlineWidth=703;
        public static final int maxButtonHeight=704;
        public static final int maxCharacterCount=705;
        public static final int maxEmojiCount=706;
        public static final int maxHeight=707;
        public static final int maxImageSize=708;
        public static final int maxLines=709;
        public static final int maxVelocity=710;
        public static final int maxWidth=711;
        public static final int measureWithLargestChild=712;
        public static final int menu=713;
        public static final int min=714;
        public static final int minHeight=715;
        public static final int minHideDelay=716;
        public static final int minSeparation=717;
        public static final int minTouchTargetSize=718;
        public static final int minWidth=719;
        /**
         * The underscore-prefixed groups (mock_, region_, telltales_, sb_) are ordered by the full
         * name including the underscore. That is why mock_diagonalsColor sits after minWidth and
         * before motionDebug.
         */
        public static final int mock_diagonalsColor=720;
        public static final int mock_label=721;
        public static final int mock_labelBackgroundColor=722;
        public static final int mock_labelColor=723;
        public static final int mock_showDiagonals=724;
        public static final int mock_showLabel=725;
        public static final int motionDebug=726;
        public static final int motionInterpolator=727;
        public static final int motionPathRotate=728;
        public static final int motionProgress=729;
        public static final int motionStagger=730;
        public static final int motionTarget=731;
        /**
         * motion_postLayoutCollision and motion_triggerOnCollision sort after motionTarget because
         * the underscore compares after lowercase letters in this ordering. Inserting new motion
         * names must respect that or the ascending numbers stop matching the name order.
         */
        public static final int motion_postLayoutCollision=732;
        public static final int motion_triggerOnCollision=733;
        public static final int moveWhenScrollAtTop=734;
        public static final int multiChoiceItemLayout=735;
        public static final int navigationContentDescription=736;
        public static final int navigationIcon=737;
        public static final int navigationIconTint=738;
        public static final int navigationMenuItemCentered=739;
        public static final int navigationMenuItemDouble=740;
        public static final int navigationMenuItemDrawable=741;
        public static final int navigationMenuItemHasIcon=742;
        public static final int navigationMenuItemHorizontalTextMargins=743;
        public static final int navigationMenuItemName=744;
        public static final int navigationMenuItemTextColor=745;
        public static final int navigationMenuItemTextSize=746;
        public static final int navigationMenuItemVerticalTextMargins=747;
        public static final int navigationMode=748;
        public static final int navigationViewStyle=749;
        public static final int nestedScrollFlags=750;
        public static final int nestedScrollable=751;
        public static final int number=752;
        public static final int numericModifiers=753;
        public static final int onCross=754;
        public static final int onHide=755;
        public static final int onNegativeCross=756;
        public static final int onPositiveCross=757;
        public static final int onShow=758;
        public static final int onTouchUp=759;
        public static final int outerTransformAnimation=760;
        public static final int overlapAnchor=761;
        public static final int overlay=762;
        public static final int paddingBottomNoButtons=763;
        public static final int paddingBottomSystemWindowInsets=764;
        public static final int paddingEnd=765;
        public static final int paddingLeftSystemWindowInsets=766;
        public static final int paddingRightSystemWindowInsets=767;
        public static final int paddingStart=768;
        public static final int paddingTopNoTitle=769;
        public static final int pageChangeAction=770;
        public static final int pageChangeTimerColor=771;
        public static final int pageChangeTimerValue=772;
        public static final int panelBackground=773;
        public static final int panelMenuListTheme=774;
        public static final int panelMenuListWidth=775;
        public static final int passwordToggleContentDescription=776;
        public static final int passwordToggleDrawable=777;
        public static final int passwordToggleEnabled=778;
        public static final int passwordToggleTint=779;
        public static final int passwordToggleTintMode=780;
        public static final int pathMotionArc=781;
        public static final int path_percent=782;
        public static final int percentHeight=783;
        public static final int percentWidth=784;
        public static final int percentX=785;
        public static final int percentY=786;
        public static final int perpendicularPath_percent=787;
        public static final int pivotAnchor=788;
        public static final int placeholderText=789;
        public static final int placeholderTextAppearance=790;
        public static final int placeholderTextColor=791;
        public static final int placeholder_emptyVisibility=792;
        public static final int popupMenuBackground=793;
        public static final int popupMenuStyle=794;
        public static final int popupTheme=795;
        public static final int popupWindowStyle=796;
        public static final int prefixText=797;
        public static final int prefixTextAppearance=798;
        public static final int prefixTextColor=799;
        public static final int preserveIconSpacing=800;
        public static final int pressedTranslationZ=801;
        public static final int progressBarPadding=802;
        public static final int progressBarStyle=803;
        public static final int progressCount=804;
        public static final int queryBackground=805;
        public static final int queryHint=806;
        public static final int radioButtonStyle=807;
        public static final int rangeFillColor=808;
        public static final int ratingBarStyle=809;
        public static final int ratingBarStyleIndicator=810;
        public static final int ratingBarStyleSmall=811;
        public static final int recyclerViewStyle=812;
        public static final int region_heightLessThan=813;
        public static final int region_heightMoreThan=814;
        public static final int region_widthLessThan=815;
        public static final int region_widthMoreThan=816;
        public static final int reverseLayout=817;
        public static final int rippleColor=818;
        public static final int round=819;
        public static final int roundPercent=820;
        public static final int roundedCorner=821;
        public static final int rubListColumnCount=822;
        public static final int rubListStyle=823;
        public static final int saturation=824;
        public static final int sb_handlerColor=825;
        public static final int sb_horizontal=826;
        public static final int sb_indicatorColor=827;
        public static final int sb_indicatorTextColor=828;
        public static final int scaleType=829;
        public static final int scrimAnimationDuration=830;
        public static final int scrimBackground=831;
        public static final int scrimVisibleHeightTrigger=832;
        public static final int searchHintIcon=833;
        public static final int searchIcon=834;
        public static final int searchViewStyle=835;
        public static final int seekBarStyle=836;
        public static final int selectableItemBackground=837;
        public static final int selectableItemBackgroundBorderless=838;
        public static final int selectionRequired=839;
        public static final int selectorSize=840;
        public static final int shapeAppearance=841;
        public static final int shapeAppearanceLargeComponent=842;
        public static final int shapeAppearanceMediumComponent=843;
        public static final int shapeAppearanceOverlay=844;
        public static final int shapeAppearanceSmallComponent=845;
        public static final int shouldScaleToFill=846;
        public static final int showAnimationBehavior=847;
        public static final int showAsAction=848;
        public static final int showDelay=849;
        public static final int showDividers=850;
        public static final int showMotionSpec=851;
        public static final int showPaths=852;
        public static final int showText=853;
        public static final int showTitle=854;
        public static final int shrinkMotionSpec=855;
        public static final int singleChoiceItemLayout=856;
        public static final int singleLine=857;
        public static final int singleSelection=858;
        public static final int sizePercent=859;
        public static final int sliderStyle=860;
        public static final int snackbarButtonStyle=861;
        public static final int snackbarStyle=862;
        public static final int snackbarTextViewStyle=863;
        public static final int spanCount=864;
        public static final int spinBars=865;
        public static final int spinnerDropDownItemStyle=866;
        public static final int spinnerStyle=867;
        public static final int splitTrack=868;
        public static final int squaredFinder=869;
        public static final int srcCompat=870;
        public static final int stackFromEnd=871;
        public static final int staggered=872;
        public static final int startIconCheckable=873;
        public static final int startIconContentDescription=874;
        public static final int startIconDrawable=875;
        public static final int startIconTint=876;
        public static final int startIconTintMode=877;
        public static final int state_above_anchor=878;
        public static final int state_collapsed=879;
        public static final int state_collapsible=880;
        public static final int state_dragged=881;
        public static final int state_liftable=882;
        public static final int state_lifted=883;
        public static final int staticPageAuto=884;
        public static final int staticPageHasHeader=885;
        public static final int staticPageHeader=886;
        public static final int staticPagePath=887;
        public static final int statusBarBackground=888;
        public static final int statusBarForeground=889;
        public static final int statusBarScrim=890;
        public static final int storyChangeAction=891;
        public static final int strokeColor=892;
        public static final int strokeWidth=893;
        public static final int subMenuArrow=894;
        public static final int submitBackground=895;
        public static final int subtitle=896;
        public static final int subtitleTextAppearance=897;
        public static final int subtitleTextColor=898;
        public static final int subtitleTextStyle=899;
        public static final int suffixText=900;
        public static final int suffixTextAppearance=901;
        public static final int suffixTextColor=902;
        public static final int suggestionRowLayout=903;
        public static final int switchMinWidth=904;
        public static final int switchPadding=905;
        public static final int switchStyle=906;
        public static final int switchTextAppearance=907;
        public static final int tabBackground=908;
        public static final int tabContentStart=909;
        public static final int tabGravity=910;
        public static final int tabIconTint=911;
        public static final int tabIconTintMode=912;
        public static final int tabIndicator=913;
        public static final int tabIndicatorAnimationDuration=914;
        public static final int tabIndicatorAnimationMode=915;
        public static final int tabIndicatorColor=916;
        public static final int tabIndicatorFullWidth=917;
        public static final int tabIndicatorGravity=918;
        public static final int tabIndicatorHeight=919;
        public static final int tabInlineLabel=920;
        public static final int tabMaxWidth=921;
        public static final int tabMinWidth=922;
        public static final int tabMode=923;
        public static final int tabPadding=924;
        public static final int tabPaddingBottom=925;
        public static final int tabPaddingEnd=926;
        public static final int tabPaddingStart=927;
        public static final int tabPaddingTop=928;
        public static final int tabRippleColor=929;
        public static final int tabSelectedTextColor=930;
        public static final int tabStyle=931;
        public static final int tabTextAppearance=932;
        public static final int tabTextColor=933;
        public static final int tabUnboundedRipple=934;
        /**
         * tabletVersion comes after all the tab-prefixed names because tabl sorts after tabU in
         * this list. Uppercase letters are placed before lowercase ones at the same position.
         */
        public static final int tabletVersion=935;
        public static final int targetId=936;
        public static final int telltales_tailColor=937;
        public static final int telltales_tailScale=938;
        public static final int telltales_velocityMode=939;
        public static final int textAllCaps=940;
        public static final int textAppearanceBody1=941;
        public static final int textAppearanceBody2=942;
        public static final int textAppearanceButton=943;
        public static final int textAppearanceCaption=944;
        public static final int textAppearanceHeadline1=945;
        public static final int textAppearanceHeadline2=946;
        public static final int textAppearanceHeadline3=947;
        public static final int textAppearanceHeadline4=948;
        public static final int textAppearanceHeadline5=949;
        public static final int textAppearanceHeadline6=950;
        public static final int textAppearanceLargePopupMenu=951;
        public static final int textAppearanceLineHeightEnabled=952;
        public static final int textAppearanceListItem=953;
        public static final int textAppearanceListItemSecondary=954;
        public static final int textAppearanceListItemSmall=955;
        public static final int textAppearanceOverline=956;
        public static final int textAppearancePopupMenuHeader=957;
        public static final int textAppearanceSearchResultSubtitle=958;
        public static final int textAppearanceSearchResultTitle=959;
        public static final int textAppearanceSmallPopupMenu=960;
        public static final int textAppearanceSubtitle1=961;
        public static final int textAppearanceSubtitle2=962;
        public static final int textColorAlertDialogListItem=963;
        public static final int textColorSearchUrl=964;
        public static final int textEndPadding=965;
        public static final int textInputLayoutFocusedRectEnabled=966;
        public static final int textInputStyle=967;
        public static final int textLocale=968;
        public static final int textStartPadding=969;
        public static final int theme=970;
        public static final int themeLineHeight=971;
        public static final int thickness=972;
        public static final int thumbColor=973;
        public static final int thumbElevation=974;
        public static final int thumbRadius=975;
        public static final int thumbStrokeColor=976;
        public static final int thumbStrokeWidth=977;
        public static final int thumbTextPadding=978;
        public static final int thumbTint=979;
        public static final int thumbTintMode=980;
        public static final int tickColor=981;
        public static final int tickColorActive=982;
        public static final int tickColorInactive=983;
        public static final int tickMark=984;
        public static final int tickMarkTint=985;
        public static final int tickMarkTintMode=986;
        public static final int tickVisible=987;
        public static final int tint=988;
        public static final int tintMode=989;
        public static final int title=990;
        public static final int titleEnabled=991;
        public static final int titleMargin=992;
        public static final int titleMarginBottom=993;
        public static final int titleMarginEnd=994;
        public static final int titleMarginStart=995;
        public static final int titleMarginTop=996;
        public static final int titleMargins=997;
        public static final int titleTextAppearance=998;
        public static final int titleTextColor=999;
        public static final int titleTextStyle=1000;
        public static final int toolbarId=1001;
        public static final int toolbarNavigationButtonStyle=1002;
        public static final int toolbarStyle=1003;
        public static final int tooltipForegroundColor=1004;
        public static final int tooltipFrameBackground=1005;
        public static final int tooltipStyle=1006;
        public static final int tooltipText=1007;
        public static final int touchAnchorId=1008;
        public static final int touchAnchorSide=1009;
        public static final int touchRegionId=1010;
        public static final int track=1011;
        public static final int trackColor=1012;
        public static final int trackColorActive=1013;
        public static final int trackColorInactive=1014;
        public static final int trackCornerRadius=1015;
        public static final int trackHeight=1016;
        public static final int trackThickness=1017;
        public static final int trackTint=1018;
        public static final int trackTintMode=1019;
        public static final int transformAnimation=1020;
        public static final int transitionDisable=1021;
        public static final int transitionEasing=1022;
        public static final int transitionFlags=1023;
        public static final int transitionPathRotate=1024;
        public static final int transitionShapeAppearance=1025;
        public static final int triggerId=1026;
        public static final int triggerReceiver=1027;
        public static final int triggerSlack=1028;
        public static final int ttcIndex=1029;
        public static final int type=1030;
        /**
         * The umano entries form one contiguous run, 1031 to 1042. Renumbering any earlier attr
         * entry moves this whole block.
         */
        public static final int umanoAnchorPoint=1031;
        public static final int umanoClipPanel=1032;
        public static final int umanoDragView=1033;
        public static final int umanoFadeColor=1034;
        public static final int umanoFlingVelocity=1035;
        public static final int umanoInitialState=1036;
        public static final int umanoOverlay=1037;
        public static final int umanoPanelHeight=1038;
        public static final int umanoParallaxOffset=1039;
        public static final int umanoScrollInterpolator=1040;
        public static final int umanoScrollableView=1041;
        public static final int umanoShadowHeight=1042;
        public static final int useCompatPadding=1043;
        public static final int useMaterialThemeColors=1044;
        public static final int values=1045;
        public static final int verticalOffset=1046;
        public static final int viewInflaterClass=1047;
        public static final int visibilityMode=1048;
        public static final int voiceIcon=1049;
        public static final int warmth=1050;
        public static final int waveDecay=1051;
        public static final int waveOffset=1052;
        public static final int wavePeriod=1053;
        public static final int waveShape=1054;
        public static final int waveVariesBy=1055;
        public static final int windowActionBar=1056;
        public static final int windowActionBarOverlay=1057;
        public static final int windowActionModeOverlay=1058;
        public static final int windowFixedHeightMajor=1059;
        public static final int windowFixedHeightMinor=1060;
        public static final int windowFixedWidthMajor=1061;
        public static final int windowFixedWidthMinor=1062;
        public static final int windowMinWidthMajor=1063;
        public static final int windowMinWidthMinor=1064;
        public static final int windowNoTitle=1065;
        public static final int withoutBackground=1066;
        public static final int yearSelectedStyle=1067;
        public static final int yearStyle=1068;
        /**
         * This is the highest number in the file. Appending a new attr after it with 1070 keeps
         * every existing value unchanged, so already-compiled references stay correct.
         */
        public static final int yearTodayStyle=1069;
    }
}
