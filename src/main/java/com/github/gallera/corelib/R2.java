package com.github.gallera.corelib;

/**
 * Every field below is a static final int with a constant initializer, which makes it a
 * compile-time constant. javac copies the number into each class that reads it, and the field may
 * appear in switch case labels and annotation arguments. A changed number here reaches callers
 * only after they are recompiled.
 */
public final class R2 {
	/**
	 * Each name is a group prefix, an underscore and an attribute name. No two fields in this
	 * class share a value, and callers compare against these values, so a new entry must take a
	 * number that is not already in use.
	 */
	public static final class styleable {
		/**
		 * The Constraint group is one consecutive run from 4523 to 4601, which is 79 entries, one
		 * per line down to visibilityMode.
		 */
		public static final int Constraint_barrierMargin = 4523;
		public static final int Constraint_chainUseRtl = 4524;
		public static final int Constraint_constraint_referenced_ids = 4525;
		public static final int Constraint_drawPath = 4526;
		public static final int Constraint_flow_firstHorizontalBias = 4527;
		public static final int Constraint_flow_firstHorizontalStyle = 4528;
		public static final int Constraint_flow_firstVerticalBias = 4529;
		public static final int Constraint_flow_firstVerticalStyle = 4530;
		public static final int Constraint_flow_horizontalAlign = 4531;
		public static final int Constraint_flow_horizontalBias = 4532;
		public static final int Constraint_flow_horizontalGap = 4533;
		public static final int Constraint_flow_horizontalStyle = 4534;
		public static final int Constraint_flow_lastHorizontalBias = 4535;
		public static final int Constraint_flow_lastHorizontalStyle = 4536;
		public static final int Constraint_flow_lastVerticalBias = 4537;
		public static final int Constraint_flow_lastVerticalStyle = 4538;
		public static final int Constraint_flow_maxElementsWrap = 4539;
		public static final int Constraint_flow_verticalAlign = 4540;
		public static final int Constraint_flow_verticalBias = 4541;
		public static final int Constraint_flow_verticalGap = 4542;
		public static final int Constraint_flow_verticalStyle = 4543;
		public static final int Constraint_flow_wrapMode = 4544;
		public static final int Constraint_layout_constrainedHeight = 4545;
		public static final int Constraint_layout_constrainedWidth = 4546;
		public static final int Constraint_layout_constraintBaseline_creator = 4547;
		public static final int Constraint_layout_constraintBaseline_toBaselineOf = 4548;
		public static final int Constraint_layout_constraintBottom_creator = 4549;
		public static final int Constraint_layout_constraintBottom_toBottomOf = 4550;
		public static final int Constraint_layout_constraintBottom_toTopOf = 4551;
		public static final int Constraint_layout_constraintCircle = 4552;
		public static final int Constraint_layout_constraintCircleAngle = 4553;
		public static final int Constraint_layout_constraintCircleRadius = 4554;
		public static final int Constraint_layout_constraintDimensionRatio = 4555;
		public static final int Constraint_layout_constraintEnd_toEndOf = 4556;
		public static final int Constraint_layout_constraintEnd_toStartOf = 4557;
		public static final int Constraint_layout_constraintGuide_begin = 4558;
		public static final int Constraint_layout_constraintGuide_end = 4559;
		public static final int Constraint_layout_constraintGuide_percent = 4560;
		public static final int Constraint_layout_constraintHeight_default = 4561;
		public static final int Constraint_layout_constraintHeight_max = 4562;
		public static final int Constraint_layout_constraintHeight_min = 4563;
		public static final int Constraint_layout_constraintHeight_percent = 4564;
		public static final int Constraint_layout_constraintHorizontal_bias = 4565;
		public static final int Constraint_layout_constraintHorizontal_chainStyle = 4566;
		public static final int Constraint_layout_constraintHorizontal_weight = 4567;
		public static final int Constraint_layout_constraintLeft_creator = 4568;
		public static final int Constraint_layout_constraintLeft_toLeftOf = 4569;
		public static final int Constraint_layout_constraintLeft_toRightOf = 4570;
		public static final int Constraint_layout_constraintRight_creator = 4571;
		public static final int Constraint_layout_constraintRight_toLeftOf = 4572;
		public static final int Constraint_layout_constraintRight_toRightOf = 4573;
		public static final int Constraint_layout_constraintStart_toEndOf = 4574;
		public static final int Constraint_layout_constraintStart_toStartOf = 4575;
		public static final int Constraint_layout_constraintTag = 4576;
		public static final int Constraint_layout_constraintTop_creator = 4577;
		public static final int Constraint_layout_constraintTop_toBottomOf = 4578;
		public static final int Constraint_layout_constraintTop_toTopOf = 4579;
		public static final int Constraint_layout_constraintVertical_bias = 4580;
		public static final int Constraint_layout_constraintVertical_chainStyle = 4581;
		public static final int Constraint_layout_constraintVertical_weight = 4582;
		public static final int Constraint_layout_constraintWidth_default = 4583;
		public static final int Constraint_layout_constraintWidth_max = 4584;
		public static final int Constraint_layout_constraintWidth_min = 4585;
		public static final int Constraint_layout_constraintWidth_percent = 4586;
		public static final int Constraint_layout_editor_absoluteX = 4587;
		public static final int Constraint_layout_editor_absoluteY = 4588;
		public static final int Constraint_layout_goneMarginBottom = 4589;
		public static final int Constraint_layout_goneMarginEnd = 4590;
		public static final int Constraint_layout_goneMarginLeft = 4591;
		public static final int Constraint_layout_goneMarginRight = 4592;
		public static final int Constraint_layout_goneMarginStart = 4593;
		public static final int Constraint_layout_goneMarginTop = 4594;
		public static final int Constraint_motionProgress = 4595;
		public static final int Constraint_motionStagger = 4596;
		public static final int Constraint_pathMotionArc = 4597;
		public static final int Constraint_pivotAnchor = 4598;
		public static final int Constraint_transitionEasing = 4599;
		public static final int Constraint_transitionPathRotate = 4600;
		public static final int Constraint_visibilityMode = 4601;
		/**
		 * The numbers jump here from 4601, the last Constraint value, to 4805. Values do not run
		 * on from one group to the next, so a group's first value cannot be computed from the
		 * previous group's last.
		 */
		public static final int ContentViewPager_contentViewPagerColumnCount = 4805;
		public static final int ContentViewPager_contentViewPagerListStyle = 4806;
		public static final int ContentViewPager_contentViewPagerType = 4807;
		/**
		 * CoordinatorLayout_Layout entries hold 4810 to 4816, yet they are declared above
		 * CoordinatorLayout_keylines and statusBarBackground, which hold 4808 and 4809. The order
		 * of the text does not follow the order of the numbers, so never work out a value from the
		 * line above or below it.
		 */
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 4810;
		public static final int CoordinatorLayout_Layout_layout_anchor = 4811;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4812;
		public static final int CoordinatorLayout_Layout_layout_behavior = 4813;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4814;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 4815;
		public static final int CoordinatorLayout_Layout_layout_keyline = 4816;
		public static final int CoordinatorLayout_keylines = 4808;
		public static final int CoordinatorLayout_statusBarBackground = 4809;
		/**
		 * CoreButton, CoreEditText and CoreTextView hold 4817 to 4821 between them. The font
		 * attribute has a different name in each group: coreButtonCustomFont,
		 * coreEditTextCustomFont and customFont.
		 */
		public static final int CoreButton_buttonTextAllCaps = 4817;
		public static final int CoreButton_coreButtonCustomFont = 4818;
		public static final int CoreButton_type = 4819;
		public static final int CoreEditText_coreEditTextCustomFont = 4820;
		public static final int CoreTextView_customFont = 4821;
		/**
		 * CropImageView runs from 4822 to 4853, 32 entries, one per line down to cropTouchRadius.
		 */
		public static final int CropImageView_cropAspectRatioX = 4822;
		public static final int CropImageView_cropAspectRatioY = 4823;
		public static final int CropImageView_cropAutoZoomEnabled = 4824;
		public static final int CropImageView_cropBackgroundColor = 4825;
		public static final int CropImageView_cropBorderCornerColor = 4826;
		public static final int CropImageView_cropBorderCornerLength = 4827;
		public static final int CropImageView_cropBorderCornerOffset = 4828;
		public static final int CropImageView_cropBorderCornerThickness = 4829;
		public static final int CropImageView_cropBorderLineColor = 4830;
		public static final int CropImageView_cropBorderLineThickness = 4831;
		public static final int CropImageView_cropFixAspectRatio = 4832;
		public static final int CropImageView_cropFlipHorizontally = 4833;
		public static final int CropImageView_cropFlipVertically = 4834;
		public static final int CropImageView_cropGuidelines = 4835;
		public static final int CropImageView_cropGuidelinesColor = 4836;
		public static final int CropImageView_cropGuidelinesThickness = 4837;
		public static final int CropImageView_cropInitialCropWindowPaddingRatio = 4838;
		public static final int CropImageView_cropMaxCropResultHeightPX = 4839;
		public static final int CropImageView_cropMaxCropResultWidthPX = 4840;
		public static final int CropImageView_cropMaxZoom = 4841;
		public static final int CropImageView_cropMinCropResultHeightPX = 4842;
		public static final int CropImageView_cropMinCropResultWidthPX = 4843;
		public static final int CropImageView_cropMinCropWindowHeight = 4844;
		public static final int CropImageView_cropMinCropWindowWidth = 4845;
		public static final int CropImageView_cropMultiTouchEnabled = 4846;
		public static final int CropImageView_cropSaveBitmapToInstanceState = 4847;
		public static final int CropImageView_cropScaleType = 4848;
		public static final int CropImageView_cropShape = 4849;
		public static final int CropImageView_cropShowCropOverlay = 4850;
		public static final int CropImageView_cropShowProgressBar = 4851;
		public static final int CropImageView_cropSnapRadius = 4852;
		public static final int CropImageView_cropTouchRadius = 4853;
		/**
		 * CustomAttribute, singular, runs from 4854 to 4862. CustomAttributes, plural, holds 4863
		 * and 4864. These are two prefixes that differ by one letter, so a search on the shorter
		 * one also finds the longer.
		 */
		public static final int CustomAttribute_attributeName = 4854;
		public static final int CustomAttribute_customBoolean = 4855;
		public static final int CustomAttribute_customColorDrawableValue = 4856;
		public static final int CustomAttribute_customColorValue = 4857;
		public static final int CustomAttribute_customDimension = 4858;
		public static final int CustomAttribute_customFloatValue = 4859;
		public static final int CustomAttribute_customIntegerValue = 4860;
		public static final int CustomAttribute_customPixelDimension = 4861;
		public static final int CustomAttribute_customStringValue = 4862;
		public static final int CustomAttributes_max = 4863;
		public static final int CustomAttributes_min = 4864;
		/**
		 * DiscreteSeekBar runs from 4865 to 4882, 18 entries. dsb_max is 4873 and dsb_min is 4874,
		 * because the numbers follow the listing and not the meaning. No relation between
		 * attributes can be read from which value is larger.
		 */
		public static final int DiscreteSeekBar_dsb_allowTrackClickToDrag = 4865;
		public static final int DiscreteSeekBar_dsb_bookmarkColor = 4866;
		public static final int DiscreteSeekBar_dsb_indicatorColor = 4867;
		public static final int DiscreteSeekBar_dsb_indicatorElevation = 4868;
		public static final int DiscreteSeekBar_dsb_indicatorFormatter = 4869;
		public static final int DiscreteSeekBar_dsb_indicatorPopupEnabled = 4870;
		public static final int DiscreteSeekBar_dsb_indicatorSeparation = 4871;
		public static final int DiscreteSeekBar_dsb_indicatorTextAppearance = 4872;
		public static final int DiscreteSeekBar_dsb_max = 4873;
		public static final int DiscreteSeekBar_dsb_min = 4874;
		public static final int DiscreteSeekBar_dsb_mirrorForRtl = 4875;
		public static final int DiscreteSeekBar_dsb_progressColor = 4876;
		public static final int DiscreteSeekBar_dsb_rippleColor = 4877;
		public static final int DiscreteSeekBar_dsb_scrubberHeight = 4878;
		public static final int DiscreteSeekBar_dsb_thumbSize = 4879;
		public static final int DiscreteSeekBar_dsb_trackColor = 4880;
		public static final int DiscreteSeekBar_dsb_trackHeight = 4881;
		public static final int DiscreteSeekBar_dsb_value = 4882;
		public static final int DrawerArrowToggle_arrowHeadLength = 4883;
		public static final int DrawerArrowToggle_arrowShaftLength = 4884;
		public static final int DrawerArrowToggle_barLength = 4885;
		public static final int DrawerArrowToggle_color = 4886;
		public static final int DrawerArrowToggle_drawableSize = 4887;
		public static final int DrawerArrowToggle_gapBetweenBars = 4888;
		public static final int DrawerArrowToggle_spinBars = 4889;
		public static final int DrawerArrowToggle_thickness = 4890;
		public static final int EmojiCoreTextView_emojiCoreTextViewCustomFont = 4891;
		public static final int EmojiCoreTextView_emojiTintStateList = 4892;
		public static final int EmojiEditText_maxEmojiCount = 4893;
		public static final int EmojiExtractTextLayout_emojiReplaceStrategy = 4894;
		public static final int EmptyLayout_emptyLayoutText = 4895;
		/**
		 * The two Behavior_Layout entries hold 4902 and 4903 but sit above the rest of this group,
		 * which runs 4896 to 4901. The whole prefix still covers one unbroken run from 4896 to
		 * 4903, listed in a different order.
		 */
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoHide = 4902;
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoShrink = 4903;
		public static final int ExtendedFloatingActionButton_collapsedSize = 4896;
		/**
		 * elevation also appears under FloatingActionButton, as 4908. An attribute name shared by
		 * two groups gets a separate number in each, so use the constant of the group being
		 * handled.
		 */
		public static final int ExtendedFloatingActionButton_elevation = 4897;
		public static final int ExtendedFloatingActionButton_extendMotionSpec = 4898;
		public static final int ExtendedFloatingActionButton_hideMotionSpec = 4899;
		public static final int ExtendedFloatingActionButton_showMotionSpec = 4900;
		public static final int ExtendedFloatingActionButton_shrinkMotionSpec = 4901;
		/**
		 * This entry holds 4921, the top of the FloatingActionButton run that starts at 4904 on
		 * the next line. All 18 values from 4904 to 4921 belong to this prefix.
		 */
		public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 4921;
		public static final int FloatingActionButton_android_enabled = 4904;
		public static final int FloatingActionButton_backgroundTint = 4905;
		public static final int FloatingActionButton_backgroundTintMode = 4906;
		public static final int FloatingActionButton_borderWidth = 4907;
		public static final int FloatingActionButton_elevation = 4908;
		public static final int FloatingActionButton_ensureMinTouchTargetSize = 4909;
		public static final int FloatingActionButton_fabCustomSize = 4910;
		public static final int FloatingActionButton_fabSize = 4911;
		public static final int FloatingActionButton_hideMotionSpec = 4912;
		public static final int FloatingActionButton_hoveredFocusedTranslationZ = 4913;
		public static final int FloatingActionButton_maxImageSize = 4914;
		public static final int FloatingActionButton_pressedTranslationZ = 4915;
		public static final int FloatingActionButton_rippleColor = 4916;
		public static final int FloatingActionButton_shapeAppearance = 4917;
		public static final int FloatingActionButton_shapeAppearanceOverlay = 4918;
		public static final int FloatingActionButton_showMotionSpec = 4919;
		public static final int FloatingActionButton_useCompatPadding = 4920;
		public static final int FlowLayout_itemSpacing = 4922;
		public static final int FlowLayout_lineSpacing = 4923;
		public static final int FontFamily_fontProviderAuthority = 4924;
		public static final int FontFamily_fontProviderCerts = 4925;
		public static final int FontFamily_fontProviderFetchStrategy = 4926;
		public static final int FontFamily_fontProviderFetchTimeout = 4927;
		public static final int FontFamily_fontProviderPackage = 4928;
		public static final int FontFamily_fontProviderQuery = 4929;
		public static final int FontFamily_fontProviderSystemFontFamily = 4930;
		/**
		 * android_font is 4931 and font is 4936. The android-prefixed form and the plain form of
		 * an attribute are distinct constants. The same holds for fontStyle,
		 * fontVariationSettings, fontWeight and ttcIndex in this group, and each pair is five
		 * apart, for example 4932 and 4937 for fontStyle.
		 */
		public static final int FontFamilyFont_android_font = 4931;
		public static final int FontFamilyFont_android_fontStyle = 4932;
		public static final int FontFamilyFont_android_fontVariationSettings = 4933;
		public static final int FontFamilyFont_android_fontWeight = 4934;
		public static final int FontFamilyFont_android_ttcIndex = 4935;
		public static final int FontFamilyFont_font = 4936;
		public static final int FontFamilyFont_fontStyle = 4937;
		public static final int FontFamilyFont_fontVariationSettings = 4938;
		public static final int FontFamilyFont_fontWeight = 4939;
		public static final int FontFamilyFont_ttcIndex = 4940;
		public static final int ForegroundLinearLayout_android_foreground = 4941;
		public static final int ForegroundLinearLayout_android_foregroundGravity = 4942;
		public static final int ForegroundLinearLayout_foregroundInsidePadding = 4943;
		/**
		 * FragmentContainerView holds 4947 and 4948, while Fragment, declared after it, holds 4944
		 * to 4946. These are two separate groups even though one name begins with the other.
		 */
		public static final int FragmentContainerView_android_name = 4947;
		public static final int FragmentContainerView_android_tag = 4948;
		public static final int Fragment_android_id = 4944;
		public static final int Fragment_android_name = 4945;
		public static final int Fragment_android_tag = 4946;
		/**
		 * GradientColorItem holds 4961 and 4962 and sits above GradientColor, which runs 4949 to
		 * 4960. Treat them as two groups, because a prefix match on "GradientColor" alone would
		 * take in both.
		 */
		public static final int GradientColorItem_android_color = 4961;
		public static final int GradientColorItem_android_offset = 4962;
		public static final int GradientColor_android_centerColor = 4949;
		public static final int GradientColor_android_centerX = 4950;
		public static final int GradientColor_android_centerY = 4951;
		public static final int GradientColor_android_endColor = 4952;
		public static final int GradientColor_android_endX = 4953;
		public static final int GradientColor_android_endY = 4954;
		public static final int GradientColor_android_gradientRadius = 4955;
		public static final int GradientColor_android_startColor = 4956;
		public static final int GradientColor_android_startX = 4957;
		public static final int GradientColor_android_startY = 4958;
		public static final int GradientColor_android_tileMode = 4959;
		public static final int GradientColor_android_type = 4960;
		public static final int ImageFilterView_altSrc = 4963;
		public static final int ImageFilterView_brightness = 4964;
		public static final int ImageFilterView_contrast = 4965;
		public static final int ImageFilterView_crossfade = 4966;
		public static final int ImageFilterView_overlay = 4967;
		public static final int ImageFilterView_round = 4968;
		public static final int ImageFilterView_roundPercent = 4969;
		public static final int ImageFilterView_saturation = 4970;
		public static final int ImageFilterView_warmth = 4971;
		public static final int Insets_paddingBottomSystemWindowInsets = 4972;
		public static final int Insets_paddingLeftSystemWindowInsets = 4973;
		public static final int Insets_paddingRightSystemWindowInsets = 4974;
		/**
		 * IssuesListLayout runs from 4975 to 4982, eight entries. hasABPadding is the only one
		 * without the iss prefix, but it belongs to the same run.
		 */
		public static final int IssuesListLayout_hasABPadding = 4975;
		public static final int IssuesListLayout_issColumnCount = 4976;
		public static final int IssuesListLayout_issHeaders = 4977;
		public static final int IssuesListLayout_issListOrientation = 4978;
		public static final int IssuesListLayout_issRecyclerHeight = 4979;
		public static final int IssuesListLayout_issTitleTextAllCaps = 4980;
		public static final int IssuesListLayout_issTitleTextColor = 4981;
		public static final int IssuesListLayout_issTitleTextSize = 4982;
		/**
		 * KeyAttribute, KeyCycle and KeyTimeCycle each declare the attributes from android_alpha
		 * to android_translationZ, each with its own numbers. For example, android_alpha is 4983
		 * here, 5001 in KeyCycle and 5033 in KeyTimeCycle.
		 */
		public static final int KeyAttribute_android_alpha = 4983;
		public static final int KeyAttribute_android_elevation = 4984;
		public static final int KeyAttribute_android_rotation = 4985;
		public static final int KeyAttribute_android_rotationX = 4986;
		public static final int KeyAttribute_android_rotationY = 4987;
		public static final int KeyAttribute_android_scaleX = 4988;
		public static final int KeyAttribute_android_scaleY = 4989;
		public static final int KeyAttribute_android_transformPivotX = 4990;
		public static final int KeyAttribute_android_transformPivotY = 4991;
		public static final int KeyAttribute_android_translationX = 4992;
		public static final int KeyAttribute_android_translationY = 4993;
		public static final int KeyAttribute_android_translationZ = 4994;
		public static final int KeyAttribute_curveFit = 4995;
		public static final int KeyAttribute_framePosition = 4996;
		public static final int KeyAttribute_motionProgress = 4997;
		public static final int KeyAttribute_motionTarget = 4998;
		public static final int KeyAttribute_transitionEasing = 4999;
		public static final int KeyAttribute_transitionPathRotate = 5000;
		public static final int KeyCycle_android_alpha = 5001;
		public static final int KeyCycle_android_elevation = 5002;
		public static final int KeyCycle_android_rotation = 5003;
		public static final int KeyCycle_android_rotationX = 5004;
		public static final int KeyCycle_android_rotationY = 5005;
		public static final int KeyCycle_android_scaleX = 5006;
		public static final int KeyCycle_android_scaleY = 5007;
		public static final int KeyCycle_android_translationX = 5008;
		public static final int KeyCycle_android_translationY = 5009;
		public static final int KeyCycle_android_translationZ = 5010;
		public static final int KeyCycle_curveFit = 5011;
		public static final int KeyCycle_framePosition = 5012;
		public static final int KeyCycle_motionProgress = 5013;
		public static final int KeyCycle_motionTarget = 5014;
		public static final int KeyCycle_transitionEasing = 5015;
		public static final int KeyCycle_transitionPathRotate = 5016;
		public static final int KeyCycle_waveOffset = 5017;
		public static final int KeyCycle_wavePeriod = 5018;
		public static final int KeyCycle_waveShape = 5019;
		public static final int KeyCycle_waveVariesBy = 5020;
		public static final int KeyPosition_curveFit = 5021;
		public static final int KeyPosition_drawPath = 5022;
		public static final int KeyPosition_framePosition = 5023;
		public static final int KeyPosition_keyPositionType = 5024;
		public static final int KeyPosition_motionTarget = 5025;
		public static final int KeyPosition_pathMotionArc = 5026;
		public static final int KeyPosition_percentHeight = 5027;
		public static final int KeyPosition_percentWidth = 5028;
		public static final int KeyPosition_percentX = 5029;
		public static final int KeyPosition_percentY = 5030;
		public static final int KeyPosition_sizePercent = 5031;
		public static final int KeyPosition_transitionEasing = 5032;
		public static final int KeyTimeCycle_android_alpha = 5033;
		public static final int KeyTimeCycle_android_elevation = 5034;
		public static final int KeyTimeCycle_android_rotation = 5035;
		public static final int KeyTimeCycle_android_rotationX = 5036;
		public static final int KeyTimeCycle_android_rotationY = 5037;
		public static final int KeyTimeCycle_android_scaleX = 5038;
		public static final int KeyTimeCycle_android_scaleY = 5039;
		public static final int KeyTimeCycle_android_translationX = 5040;
		public static final int KeyTimeCycle_android_translationY = 5041;
		public static final int KeyTimeCycle_android_translationZ = 5042;
		public static final int KeyTimeCycle_curveFit = 5043;
		public static final int KeyTimeCycle_framePosition = 5044;
		public static final int KeyTimeCycle_motionProgress = 5045;
		public static final int KeyTimeCycle_motionTarget = 5046;
		public static final int KeyTimeCycle_transitionEasing = 5047;
		public static final int KeyTimeCycle_transitionPathRotate = 5048;
		public static final int KeyTimeCycle_waveDecay = 5049;
		public static final int KeyTimeCycle_waveOffset = 5050;
		public static final int KeyTimeCycle_wavePeriod = 5051;
		public static final int KeyTimeCycle_waveShape = 5052;
		/**
		 * KeyTrigger runs from 5053 to 5062, ten entries.
		 */
		public static final int KeyTrigger_framePosition = 5053;
		public static final int KeyTrigger_motionTarget = 5054;
		public static final int KeyTrigger_motion_postLayoutCollision = 5055;
		public static final int KeyTrigger_motion_triggerOnCollision = 5056;
		public static final int KeyTrigger_onCross = 5057;
		public static final int KeyTrigger_onNegativeCross = 5058;
		public static final int KeyTrigger_onPositiveCross = 5059;
		public static final int KeyTrigger_triggerId = 5060;
		public static final int KeyTrigger_triggerReceiver = 5061;
		public static final int KeyTrigger_triggerSlack = 5062;
		/**
		 * Layout runs from 5063 to 5071, nine entries, and holds the highest values in the class.
		 */
		public static final int Layout_android_layout_height = 5063;
		public static final int Layout_android_layout_marginBottom = 5064;
		public static final int Layout_android_layout_marginEnd = 5065;
		public static final int Layout_android_layout_marginLeft = 5066;
		public static final int Layout_android_layout_marginRight = 5067;
		public static final int Layout_android_layout_marginStart = 5068;
		public static final int Layout_android_layout_marginTop = 5069;
		public static final int Layout_android_layout_width = 5070;
		public static final int Layout_android_orientation = 5071;
	}
}
