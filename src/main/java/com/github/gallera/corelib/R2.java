/*
 * Groups integer constants into nested holder classes by kind: styleable, style, attr, bool,
 * color, anim, array and id. The class has no methods, no changing state and no call order. Each
 * field is a public static final int set from a literal, so Java treats it as a compile-time
 * constant. The number is copied into each class that reads it, a changed value reaches a caller
 * only after that caller is recompiled, and a field can serve as a switch case label. Values run
 * from 1 to 5690 in runs of consecutive numbers, and the written order and the numeric order
 * differ in places.
 */
package com.github.gallera.corelib;

/**
 * Fields are reached through the nested holders, as R2.attr.title or R2.id.title. One simple name
 * can sit in several holders with different numbers: title is 990 in attr and 5121 in id. The
 * holder is therefore part of what a caller compares against.
 */
public final class R2 {
	/**
	 * Each name is a group prefix, an underscore and an attribute name. No two fields in this
	 * class share a value, and callers compare against these values, so a new entry must take a
	 * number that is not already in use.
	 */
	// Nested holders of resource identifiers for the styleable and style groups.
	public static final class styleable {
		/**
		 * Starts 79 Constraint fields numbered 4523 to 4601 without a gap, each one above the
		 * field written before it. A new Constraint attribute cannot slot into this run by number,
		 * because every value from 4523 to 4601 is already held by a neighbour.
		 */
		public static final int Constraint_barrierMargin = 4523;
		public static final int Constraint_chainUseRtl = 4524;
		/**
		 * The attribute part of a name can itself contain underscores, as in
		 * constraint_referenced_ids or layout_constraintBottom_toTopOf. Splitting a field name at
		 * an underscore therefore does not recover its group and attribute, so the group has to be
		 * known from somewhere other than the name.
		 */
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
		/**
		 * The layout_constraint entries follow character-code order: Baseline (4547, 4548), then
		 * Bottom (4549 to 4551), then Circle (4552 to 4554). Inside one edge the creator entry
		 * precedes its to...Of targets because 'c' sorts before 't'. The two layout_constrained
		 * entries (4545, 4546) come first, since 'e' sorts before 't'.
		 */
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
		/**
		 * Left and Right targets (4568 to 4573) and Start and End targets (4556, 4557, 4574, 4575)
		 * are distinct fields with distinct numbers. Code that accepts either spelling of a
		 * horizontal edge must test both sets of values.
		 */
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
		/**
		 * The six goneMargin fields (4589 to 4594) run in alphabetical order: Bottom, End, Left,
		 * Right, Start, Top. That is not a screen order, so an edge's number cannot be found by
		 * stepping around the view from a base value; goneMarginTop is 4594 and goneMarginBottom
		 * is 4589.
		 */
		public static final int Constraint_layout_goneMarginBottom = 4589;
		public static final int Constraint_layout_goneMarginEnd = 4590;
		public static final int Constraint_layout_goneMarginLeft = 4591;
		public static final int Constraint_layout_goneMarginRight = 4592;
		public static final int Constraint_layout_goneMarginStart = 4593;
		public static final int Constraint_layout_goneMarginTop = 4594;
		/**
		 * motionProgress has a different number in each group that lists it: 4595 here, 4997 in
		 * KeyAttribute, 5013 in KeyCycle, 5045 in KeyTimeCycle and 729 as a bare attr. A
		 * comparison against one of them matches only that group, so code shared between groups
		 * must name each group's own field.
		 */
		public static final int Constraint_motionProgress = 4595;
		public static final int Constraint_motionStagger = 4596;
		/**
		 * pathMotionArc likewise has four numbers: 4597 here, 5026 in KeyPosition and 781 in attr.
		 * In Transition it is 0x1623, which is 1*4096 + 6*256 + 2*16 + 3 = 5667.
		 */
		public static final int Constraint_pathMotionArc = 4597;
		public static final int Constraint_pivotAnchor = 4598;
		/**
		 * transitionEasing appears six times with six numbers: 4599 here, 4999 in KeyAttribute,
		 * 5015 in KeyCycle, 5032 in KeyPosition, 5047 in KeyTimeCycle and 1022 in attr.
		 */
		public static final int Constraint_transitionEasing = 4599;
		public static final int Constraint_transitionPathRotate = 4600;
		/**
		 * This is the last field of the Constraint run, at 4601. The next field written is 4805,
		 * so no field of this class holds any of the 203 values from 4602 to 4804.
		 */
		public static final int Constraint_visibilityMode = 4601;
		/**
		 * Opens an unbroken run from 4805 to 5071, 267 numbers shared by the groups from
		 * ContentViewPager to Layout, each group taking the next free values. Within the run the
		 * written order sometimes lists a group's higher numbers first, so a range check must read
		 * the values rather than the positions.
		 */
		public static final int ContentViewPager_contentViewPagerColumnCount = 4805;
		public static final int ContentViewPager_contentViewPagerListStyle = 4806;
		public static final int ContentViewPager_contentViewPagerType = 4807;
		/**
		 * CoordinatorLayout_Layout is written ahead of CoordinatorLayout but numbered after it.
		 * Its seven fields hold 4810 to 4816, while keylines (4808) and statusBarBackground (4809)
		 * further down hold the two lower values. The name CoordinatorLayout_Layout_layout_anchor
		 * also shows that a group name can itself contain an underscore.
		 */
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 4810;
		public static final int CoordinatorLayout_Layout_layout_anchor = 4811;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4812;
		public static final int CoordinatorLayout_Layout_layout_behavior = 4813;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4814;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 4815;
		public static final int CoordinatorLayout_Layout_layout_keyline = 4816;
		/**
		 * keylines holds the lowest CoordinatorLayout value, 4808, which is one past
		 * ContentViewPager_contentViewPagerType (4807) even though seven Layout fields are written
		 * between them. statusBarBackground here is 4809, while attr.statusBarBackground is 888.
		 */
		public static final int CoordinatorLayout_keylines = 4808;
		public static final int CoordinatorLayout_statusBarBackground = 4809;
		/**
		 * CoreButton, CoreEditText and CoreTextView are three groups taking 4817 to 4819, 4820 and
		 * 4821. Their font attributes have three different names and numbers: coreButtonCustomFont
		 * 4818, coreEditTextCustomFont 4820 and customFont 4821. CoreButton_type (4819) has a
		 * different value from attr.type (1030).
		 */
		public static final int CoreButton_buttonTextAllCaps = 4817;
		public static final int CoreButton_coreButtonCustomFont = 4818;
		public static final int CoreButton_type = 4819;
		public static final int CoreEditText_coreEditTextCustomFont = 4820;
		public static final int CoreTextView_customFont = 4821;
		/**
		 * CropImageView covers 32 consecutive numbers, 4822 to 4853, in character-code order of
		 * the attribute part. For example, cropMaxCropResultHeightPX (4839) and
		 * cropMaxCropResultWidthPX (4840) precede cropMaxZoom (4841), because 'C' sorts before
		 * 'Z'.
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
		 * CustomAttribute (4854 to 4862) and CustomAttributes (4863, 4864) are separate groups
		 * whose names differ only by a trailing s. A name match on the text CustomAttribute
		 * without the following underscore would take in both groups.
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
		/**
		 * CustomAttributes_max (4863) and CustomAttributes_min (4864) are adjacent, as are
		 * DiscreteSeekBar_dsb_max (4873) and dsb_min (4874). By contrast, attr.max (701) and
		 * attr.min (714) are 13 apart, because twelve attr names from maxAcceleration to menu sort
		 * between them.
		 */
		public static final int CustomAttributes_max = 4863;
		public static final int CustomAttributes_min = 4864;
		/**
		 * DiscreteSeekBar uses 18 numbers, 4865 to 4882, and every attribute in it carries a dsb_
		 * prefix. Similarly named color entries such as dsb_track_color (1198) are different
		 * fields; DiscreteSeekBar_dsb_trackColor is 4880.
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
		/**
		 * DrawerArrowToggle fills 4883 to 4890, but the attr fields with the same names are
		 * scattered: arrowHeadLength 97, barLength 131, spinBars 865, thickness 972. There is no
		 * fixed distance from an attr value to its value here: 4883 - 97 = 4786, but 4885 - 131 =
		 * 4754.
		 */
		public static final int DrawerArrowToggle_arrowHeadLength = 4883;
		public static final int DrawerArrowToggle_arrowShaftLength = 4884;
		public static final int DrawerArrowToggle_barLength = 4885;
		public static final int DrawerArrowToggle_color = 4886;
		public static final int DrawerArrowToggle_drawableSize = 4887;
		public static final int DrawerArrowToggle_gapBetweenBars = 4888;
		public static final int DrawerArrowToggle_spinBars = 4889;
		public static final int DrawerArrowToggle_thickness = 4890;
		/**
		 * EmojiCoreTextView takes 4891 and 4892, and EmojiEditText, EmojiExtractTextLayout and
		 * EmptyLayout take one number each, 4893 to 4895. EmojiEditText_maxEmojiCount (4893) and
		 * attr.maxEmojiCount (706) share an attribute name but have different numbers.
		 */
		public static final int EmojiCoreTextView_emojiCoreTextViewCustomFont = 4891;
		public static final int EmojiCoreTextView_emojiTintStateList = 4892;
		public static final int EmojiEditText_maxEmojiCount = 4893;
		public static final int EmojiExtractTextLayout_emojiReplaceStrategy = 4894;
		public static final int EmptyLayout_emptyLayoutText = 4895;
		/**
		 * The two Behavior_Layout fields are written first yet hold 4902 and 4903, after the six
		 * plain ExtendedFloatingActionButton fields (4896 to 4901). FloatingActionButton then
		 * continues at 4904.
		 */
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoHide = 4902;
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoShrink = 4903;
		/**
		 * collapsedSize, at 4896, is the group's lowest number. elevation here (4897) differs from
		 * FloatingActionButton_elevation (4908) and from SnackbarLayout_elevation, which is 0x154c
		 * = 5424 + 28 = 5452.
		 */
		public static final int ExtendedFloatingActionButton_collapsedSize = 4896;
		public static final int ExtendedFloatingActionButton_elevation = 4897;
		public static final int ExtendedFloatingActionButton_extendMotionSpec = 4898;
		public static final int ExtendedFloatingActionButton_hideMotionSpec = 4899;
		public static final int ExtendedFloatingActionButton_showMotionSpec = 4900;
		public static final int ExtendedFloatingActionButton_shrinkMotionSpec = 4901;
		/**
		 * This Behavior field is written first but holds 4921, the highest FloatingActionButton
		 * value, one past useCompatPadding (4920). behavior_autoHide therefore has three numbers
		 * in this class: 135 in attr, 4902 under ExtendedFloatingActionButton and 4921 here.
		 */
		public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 4921;
		/**
		 * The other 17 FloatingActionButton fields run from 4904 to 4920. android_enabled is 4904
		 * here, while TextInputLayout_android_enabled is 0x15a8, that is 5424 + 0x78 = 5424 + 120
		 * = 5544.
		 */
		public static final int FloatingActionButton_android_enabled = 4904;
		/**
		 * backgroundTint has five numbers in this class: 124 in attr, 4905 in this group, 0x154a
		 * (5450) in SnackbarLayout, 0x1610 (5648) in Tooltip and 0x1635 (5685) in
		 * ViewBackgroundHelper. Code that reads tints from several widgets has to compare against
		 * the field of each group it handles.
		 */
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
		/**
		 * shapeAppearance is 4917 here, 0x15dd (5424 + 173 = 5597) in TextInputLayout and 841 in
		 * attr. shapeAppearanceOverlay is 4918 here, 0x15de (5598) in TextInputLayout and 844 in
		 * attr.
		 */
		public static final int FloatingActionButton_shapeAppearance = 4917;
		public static final int FloatingActionButton_shapeAppearanceOverlay = 4918;
		public static final int FloatingActionButton_showMotionSpec = 4919;
		public static final int FloatingActionButton_useCompatPadding = 4920;
		/**
		 * FlowLayout holds only 4922 and 4923, with itemSpacing sorting before lineSpacing, and
		 * FontFamily picks up at 4924.
		 */
		public static final int FlowLayout_itemSpacing = 4922;
		public static final int FlowLayout_lineSpacing = 4923;
		/**
		 * FontFamily (4924 to 4930) is both written and numbered before FontFamilyFont (4931 to
		 * 4940). CoordinatorLayout_Layout and FragmentContainerView, by contrast, are written
		 * before their shorter-named group yet numbered after it. The written position of a group
		 * therefore does not predict where its numbers fall.
		 */
		public static final int FontFamily_fontProviderAuthority = 4924;
		public static final int FontFamily_fontProviderCerts = 4925;
		public static final int FontFamily_fontProviderFetchStrategy = 4926;
		public static final int FontFamily_fontProviderFetchTimeout = 4927;
		public static final int FontFamily_fontProviderPackage = 4928;
		public static final int FontFamily_fontProviderQuery = 4929;
		public static final int FontFamily_fontProviderSystemFontFamily = 4930;
		/**
		 * FontFamilyFont lists five android_ attributes (4931 to 4935) and then five unprefixed
		 * ones with the same attribute names (4936 to 4940). Each pair is exactly 5 apart, for
		 * example android_fontWeight 4934 and fontWeight 4939, and the two members of a pair are
		 * distinct values.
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
		/**
		 * ForegroundLinearLayout holds 4941 to 4943. Its two android_ fields come before
		 * foregroundInsidePadding because 'a' sorts before 'f'.
		 */
		public static final int ForegroundLinearLayout_android_foreground = 4941;
		public static final int ForegroundLinearLayout_android_foregroundGravity = 4942;
		public static final int ForegroundLinearLayout_foregroundInsidePadding = 4943;
		/**
		 * FragmentContainerView is written before Fragment but numbered after it: 4947 and 4948,
		 * against Fragment's 4944 to 4946. android_name is therefore 4945 under Fragment and 4947
		 * here, and android_tag is 4946 and 4948.
		 */
		public static final int FragmentContainerView_android_name = 4947;
		public static final int FragmentContainerView_android_tag = 4948;
		public static final int Fragment_android_id = 4944;
		public static final int Fragment_android_name = 4945;
		public static final int Fragment_android_tag = 4946;
		/**
		 * GradientColorItem is written first but takes 4961 and 4962, after the twelve
		 * GradientColor fields (4949 to 4960) below it.
		 */
		public static final int GradientColorItem_android_color = 4961;
		public static final int GradientColorItem_android_offset = 4962;
		/**
		 * The twelve GradientColor fields run from 4949 to 4960 in alphabetical order, so the
		 * three colors are not adjacent. centerColor is 4949, endColor 4952 and startColor 4956,
		 * each followed by its own X and Y.
		 */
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
		/**
		 * ImageFilterView keeps its nine fields together at 4963 to 4971. The attr fields with the
		 * same names lie far apart: altSrc 91, brightness 166, overlay 762, warmth 1050.
		 */
		public static final int ImageFilterView_altSrc = 4963;
		public static final int ImageFilterView_brightness = 4964;
		public static final int ImageFilterView_contrast = 4965;
		public static final int ImageFilterView_crossfade = 4966;
		public static final int ImageFilterView_overlay = 4967;
		public static final int ImageFilterView_round = 4968;
		public static final int ImageFilterView_roundPercent = 4969;
		public static final int ImageFilterView_saturation = 4970;
		public static final int ImageFilterView_warmth = 4971;
		/**
		 * Insets holds 4972 to 4974 for the bottom, left and right SystemWindowInsets padding
		 * names. attr has the same three names at 764, 766 and 767.
		 */
		public static final int Insets_paddingBottomSystemWindowInsets = 4972;
		public static final int Insets_paddingLeftSystemWindowInsets = 4973;
		public static final int Insets_paddingRightSystemWindowInsets = 4974;
		/**
		 * IssuesListLayout runs from 4975 to 4982. hasABPadding comes first because 'h' sorts
		 * before the 'i' of the seven iss fields.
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
		 * KeyAttribute takes 18 numbers, 4983 to 5000: twelve android_ fields (4983 to 4994), then
		 * six unprefixed ones (4995 to 5000). The android_ block comes first because 'a' sorts
		 * before 'c', 'f', 'm' and 't'.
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
		/**
		 * KeyCycle follows at 5001 to 5020, with ten android_ entries against KeyAttribute's
		 * twelve. The same attribute therefore sits at a different distance from the group start:
		 * android_translationZ is 4994 - 4983 = 11 past KeyAttribute's first value but 5010 - 5001
		 * = 9 past KeyCycle's.
		 */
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
		/**
		 * curveFit has four numbers: 4995 in KeyAttribute, 5011 here, 5021 in KeyPosition and 5043
		 * in KeyTimeCycle. framePosition is 4996, 5012, 5023 and 5044 in the same groups.
		 */
		public static final int KeyCycle_curveFit = 5011;
		public static final int KeyCycle_framePosition = 5012;
		public static final int KeyCycle_motionProgress = 5013;
		public static final int KeyCycle_motionTarget = 5014;
		public static final int KeyCycle_transitionEasing = 5015;
		public static final int KeyCycle_transitionPathRotate = 5016;
		/**
		 * KeyCycle_waveOffset is 5017 and KeyTimeCycle_waveOffset is 5050, 33 apart. The two
		 * groups' first fields (5001 and 5033) are only 32 apart, because KeyTimeCycle has
		 * waveDecay, which sorts before waveOffset. Matching attributes in the two groups
		 * therefore do not sit at one fixed distance.
		 */
		public static final int KeyCycle_waveOffset = 5017;
		public static final int KeyCycle_wavePeriod = 5018;
		public static final int KeyCycle_waveShape = 5019;
		public static final int KeyCycle_waveVariesBy = 5020;
		/**
		 * KeyPosition uses 5021 to 5032 and has no android_ fields. The four percent fields run in
		 * character order: percentHeight 5027, percentWidth 5028, percentX 5029, percentY 5030.
		 */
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
		/**
		 * KeyTimeCycle runs from 5033 to 5052 and holds the same ten android_ names as KeyCycle,
		 * at 5033 to 5042.
		 */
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
		 * KeyTrigger takes 5053 to 5062. motionTarget (5054) precedes motion_postLayoutCollision
		 * (5055) because capital 'T' has a lower character code than the underscore, the same rule
		 * that orders the attr holder.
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
		 * Layout holds 5063 to 5071. The margin fields sort between layout_height (5063) and
		 * layout_width (5070), so height and width are seven apart, and android_orientation (5071)
		 * closes the decimal styleable values.
		 */
		public static final int Layout_android_layout_height = 5063;
		public static final int Layout_android_layout_marginBottom = 5064;
		public static final int Layout_android_layout_marginEnd = 5065;
		public static final int Layout_android_layout_marginLeft = 5066;
		public static final int Layout_android_layout_marginRight = 5067;
		public static final int Layout_android_layout_marginStart = 5068;
		public static final int Layout_android_layout_marginTop = 5069;
		public static final int Layout_android_layout_width = 5070;
		/**
		 * android_orientation here is 5071, while ViewPager2_android_orientation is 0x1637, that
		 * is 5424 + 0x107 = 5424 + 263 = 5687. The id holder starts at 5072, one past this value.
		 */
		public static final int Layout_android_orientation = 5071;
    /**
     * From here the styleable values are written in hexadecimal: 0x1530 = 1*4096 + 5*256 + 3*16 +
     * 0 = 5424. No field in this class holds any of the 300 values from 5124 to 5423, which lie
     * between id.web_view (5123) and this entry.
     */
    public static final int Slider_tickColorActive=0x1530;
    /**
     * The hex run is unbroken from 0x1530 (5424) to 0x163a (5690), 267 numbers. To read a value as
     * decimal, subtract 0x1530 and add 5424: 0x1536 - 0x1530 = 6, so Slider_trackHeight is 5430.
     */
    public static final int Slider_tickColorInactive=0x1531;
    public static final int Slider_tickVisible=0x1532;
    /**
     * trackColor names four fields across holders: 0x1533 (5427) here, 1012 in attr,
     * DiscreteSeekBar_dsb_trackColor at 4880 and color.dsb_track_color at 1198.
     */
    public static final int Slider_trackColor=0x1533;
    public static final int Slider_trackColorActive=0x1534;
    public static final int Slider_trackColorInactive=0x1535;
    public static final int Slider_trackHeight=0x1536;
    /**
     * SlidingUpPanelLayout fills 0x1537 to 0x1542 (5431 to 5442). attr lists the same twelve umano
     * names in the same order at 1031 to 1042, so each value here is its attr value plus 4400:
     * umanoAnchorPoint is 1031 + 4400 = 5431. The fixed gap holds only while both lists keep the
     * same names in the same order.
     */
    public static final int SlidingUpPanelLayout_umanoAnchorPoint=0x1537;
    public static final int SlidingUpPanelLayout_umanoClipPanel=0x1538;
    public static final int SlidingUpPanelLayout_umanoDragView=0x1539;
    /**
     * Hex digits a to f continue the count past 9. So 0x1539 (5433) is followed by 0x153a (5434),
     * and 0x153f (5439) is followed by 0x1540 (5440).
     */
    public static final int SlidingUpPanelLayout_umanoFadeColor=0x153a;
    public static final int SlidingUpPanelLayout_umanoFlingVelocity=0x153b;
    public static final int SlidingUpPanelLayout_umanoInitialState=0x153c;
    public static final int SlidingUpPanelLayout_umanoOverlay=0x153d;
    public static final int SlidingUpPanelLayout_umanoPanelHeight=0x153e;
    public static final int SlidingUpPanelLayout_umanoParallaxOffset=0x153f;
    public static final int SlidingUpPanelLayout_umanoScrollInterpolator=0x1540;
    public static final int SlidingUpPanelLayout_umanoScrollableView=0x1541;
    public static final int SlidingUpPanelLayout_umanoShadowHeight=0x1542;
    /**
     * SnackbarLayout is written before Snackbar but numbered after it: 0x1546 to 0x154d (5446 to
     * 5453), against Snackbar's 0x1543 to 0x1545 (5443 to 5445). Its actionTextColorAlpha (5446)
     * differs from attr.actionTextColorAlpha (79).
     */
    public static final int SnackbarLayout_actionTextColorAlpha=0x1546;
    public static final int SnackbarLayout_android_maxWidth=0x1547;
    public static final int SnackbarLayout_animationMode=0x1548;
    public static final int SnackbarLayout_backgroundOverlayColorAlpha=0x1549;
    public static final int SnackbarLayout_backgroundTint=0x154a;
    public static final int SnackbarLayout_backgroundTintMode=0x154b;
    public static final int SnackbarLayout_elevation=0x154c;
    public static final int SnackbarLayout_maxActionInlineWidth=0x154d;
    /**
     * The three Snackbar style fields line up with attr snackbarButtonStyle, snackbarStyle and
     * snackbarTextViewStyle (861 to 863) at a constant gap of 4582: 861 + 4582 = 5443 = 0x1543.
     */
    public static final int Snackbar_snackbarButtonStyle=0x1543;
    public static final int Snackbar_snackbarStyle=0x1544;
    public static final int Snackbar_snackbarTextViewStyle=0x1545;
    /**
     * Spinner holds 0x154e to 0x1552 (5454 to 5458). popupTheme is 5458 here, 0x15fc (5628) in
     * Toolbar and 795 in attr.
     */
    public static final int Spinner_android_dropDownWidth=0x154e;
    public static final int Spinner_android_entries=0x154f;
    public static final int Spinner_android_popupBackground=0x1550;
    public static final int Spinner_android_prompt=0x1551;
    public static final int Spinner_popupTheme=0x1552;
    /**
     * StateListDrawableItem is written before StateListDrawable but numbered after it: 0x155b
     * (5467), against 0x1555 to 0x155a (5461 to 5466).
     */
    public static final int StateListDrawableItem_android_drawable=0x155b;
    public static final int StateListDrawable_android_constantSize=0x1555;
    public static final int StateListDrawable_android_dither=0x1556;
    public static final int StateListDrawable_android_enterFadeDuration=0x1557;
    public static final int StateListDrawable_android_exitFadeDuration=0x1558;
    public static final int StateListDrawable_android_variablePadding=0x1559;
    public static final int StateListDrawable_android_visible=0x155a;
    /**
     * Across the four State groups the numbers run State, StateListDrawable,
     * StateListDrawableItem, then StateSet (0x155c = 5468), while the written order puts State
     * last. State_android_id, written below, is the lowest at 0x1553 = 5459.
     */
    public static final int StateSet_defaultState=0x155c;
    public static final int State_android_id=0x1553;
    /**
     * State_constraints (5460) and Variant_constraints (0x162a = 5674) share an attribute name but
     * not a value.
     */
    public static final int State_constraints=0x1554;
    /**
     * The four StaticPageView fields, 0x155d to 0x1560 (5469 to 5472), match attr staticPageAuto
     * to staticPagePath (884 to 887) at a gap of 4585.
     */
    public static final int StaticPageView_staticPageAuto=0x155d;
    public static final int StaticPageView_staticPageHasHeader=0x155e;
    public static final int StaticPageView_staticPageHeader=0x155f;
    public static final int StaticPageView_staticPagePath=0x1560;
    /**
     * StoriesProgressView_progressCount is 0x1561 (5473), while attr.progressCount is 804.
     */
    public static final int StoriesProgressView_progressCount=0x1561;
    /**
     * StoriesViewPager is written before StoriesView but holds 0x1568 to 0x156a (5480 to 5482),
     * after StoriesView's 0x1562 to 0x1567 (5474 to 5479).
     */
    public static final int StoriesViewPager_allowSwipe=0x1568;
    public static final int StoriesViewPager_changeAction=0x1569;
    public static final int StoriesViewPager_transformAnimation=0x156a;
    /**
     * The StoriesView fields do not sit at one fixed gap from their attr namesakes.
     * outerTransformAnimation is 760 in attr and 5475 here, a gap of 4715, while storyChangeAction
     * is 891 and 5479, a gap of 4588.
     */
    public static final int StoriesView_innerTransformAnimation=0x1562;
    public static final int StoriesView_outerTransformAnimation=0x1563;
    public static final int StoriesView_pageChangeAction=0x1564;
    public static final int StoriesView_pageChangeTimerColor=0x1565;
    public static final int StoriesView_pageChangeTimerValue=0x1566;
    public static final int StoriesView_storyChangeAction=0x1567;
    /**
     * SwitchCompat spans 14 values. Since 0x156b - 0x1530 = 0x3b = 59, it starts at 5483 and ends
     * at 0x1578, which is 5496.
     */
    public static final int SwitchCompat_android_textOff=0x156b;
    public static final int SwitchCompat_android_textOn=0x156c;
    public static final int SwitchCompat_android_thumb=0x156d;
    public static final int SwitchCompat_showText=0x156e;
    public static final int SwitchCompat_splitTrack=0x156f;
    public static final int SwitchCompat_switchMinWidth=0x1570;
    public static final int SwitchCompat_switchPadding=0x1571;
    public static final int SwitchCompat_switchTextAppearance=0x1572;
    public static final int SwitchCompat_thumbTextPadding=0x1573;
    public static final int SwitchCompat_thumbTint=0x1574;
    public static final int SwitchCompat_thumbTintMode=0x1575;
    public static final int SwitchCompat_track=0x1576;
    public static final int SwitchCompat_trackTint=0x1577;
    public static final int SwitchCompat_trackTintMode=0x1578;
    /**
     * SwitchMaterial's single field is 0x1579 (5497), while attr.useMaterialThemeColors is 1044.
     */
    public static final int SwitchMaterial_useMaterialThemeColors=0x1579;
    /**
     * TabItem holds 0x157a to 0x157c (5498 to 5500). TabItem_android_text (5500) and
     * Tooltip_android_text (0x160e = 5646) are different values.
     */
    public static final int TabItem_android_icon=0x157a;
    public static final int TabItem_android_layout=0x157b;
    public static final int TabItem_android_text=0x157c;
    /**
     * TabLayout spans 26 values, 0x157d to 0x1596 (5501 to 5526). attr has the same names plus
     * tabStyle (931), so the gap between the two is 4593 up to tabSelectedTextColor (930 + 4593 =
     * 5523 = 0x1593). After that it is 4592: tabTextAppearance is 932 + 4592 = 5524 = 0x1594.
     */
    public static final int TabLayout_tabBackground=0x157d;
    public static final int TabLayout_tabContentStart=0x157e;
    public static final int TabLayout_tabGravity=0x157f;
    public static final int TabLayout_tabIconTint=0x1580;
    public static final int TabLayout_tabIconTintMode=0x1581;
    public static final int TabLayout_tabIndicator=0x1582;
    public static final int TabLayout_tabIndicatorAnimationDuration=0x1583;
    public static final int TabLayout_tabIndicatorAnimationMode=0x1584;
    public static final int TabLayout_tabIndicatorColor=0x1585;
    public static final int TabLayout_tabIndicatorFullWidth=0x1586;
    public static final int TabLayout_tabIndicatorGravity=0x1587;
    public static final int TabLayout_tabIndicatorHeight=0x1588;
    public static final int TabLayout_tabInlineLabel=0x1589;
    public static final int TabLayout_tabMaxWidth=0x158a;
    public static final int TabLayout_tabMinWidth=0x158b;
    public static final int TabLayout_tabMode=0x158c;
    public static final int TabLayout_tabPadding=0x158d;
    public static final int TabLayout_tabPaddingBottom=0x158e;
    public static final int TabLayout_tabPaddingEnd=0x158f;
    public static final int TabLayout_tabPaddingStart=0x1590;
    public static final int TabLayout_tabPaddingTop=0x1591;
    public static final int TabLayout_tabRippleColor=0x1592;
    public static final int TabLayout_tabSelectedTextColor=0x1593;
    public static final int TabLayout_tabTextAppearance=0x1594;
    public static final int TabLayout_tabTextColor=0x1595;
    public static final int TabLayout_tabUnboundedRipple=0x1596;
    /**
     * TextAppearance fills 0x1597 to 0x15a6 (5527 to 5542) with twelve android_ fields followed by
     * four unprefixed ones. android_fontFamily (5527) and fontFamily (0x15a3 = 5539) are twelve
     * apart and are distinct fields.
     */
    public static final int TextAppearance_android_fontFamily=0x1597;
    public static final int TextAppearance_android_shadowColor=0x1598;
    public static final int TextAppearance_android_shadowDx=0x1599;
    public static final int TextAppearance_android_shadowDy=0x159a;
    public static final int TextAppearance_android_shadowRadius=0x159b;
    public static final int TextAppearance_android_textColor=0x159c;
    public static final int TextAppearance_android_textColorHint=0x159d;
    public static final int TextAppearance_android_textColorLink=0x159e;
    public static final int TextAppearance_android_textFontWeight=0x159f;
    public static final int TextAppearance_android_textSize=0x15a0;
    public static final int TextAppearance_android_textStyle=0x15a1;
    public static final int TextAppearance_android_typeface=0x15a2;
    public static final int TextAppearance_fontFamily=0x15a3;
    public static final int TextAppearance_fontVariationSettings=0x15a4;
    /**
     * textAllCaps has its own number in each place the name is used: 0x15a5 (5541) here and 940 in
     * attr. The related names CoreButton_buttonTextAllCaps and
     * IssuesListLayout_issTitleTextAllCaps are 4817 and 4980.
     */
    public static final int TextAppearance_textAllCaps=0x15a5;
    public static final int TextAppearance_textLocale=0x15a6;
    /**
     * TextInputEditText's single field is 0x15a7 (5543), directly before TextInputLayout, while
     * attr.textInputLayoutFocusedRectEnabled is 966.
     */
    public static final int TextInputEditText_textInputLayoutFocusedRectEnabled=0x15a7;
    /**
     * TextInputLayout is the largest hex group, 0x15a8 to 0x15e6. Since 0x15e6 - 0x15a8 = 0x3e =
     * 62, it holds 63 values, 5544 to 5606.
     */
    public static final int TextInputLayout_android_enabled=0x15a8;
    public static final int TextInputLayout_android_hint=0x15a9;
    public static final int TextInputLayout_android_textColorHint=0x15aa;
    /**
     * The eleven box fields, 0x15ab to 0x15b5 (5547 to 5557), match attr boxBackgroundColor to
     * boxStrokeWidthFocused (155 to 165) at a gap of 5392.
     */
    public static final int TextInputLayout_boxBackgroundColor=0x15ab;
    public static final int TextInputLayout_boxBackgroundMode=0x15ac;
    public static final int TextInputLayout_boxCollapsedPaddingTop=0x15ad;
    public static final int TextInputLayout_boxCornerRadiusBottomEnd=0x15ae;
    public static final int TextInputLayout_boxCornerRadiusBottomStart=0x15af;
    public static final int TextInputLayout_boxCornerRadiusTopEnd=0x15b0;
    public static final int TextInputLayout_boxCornerRadiusTopStart=0x15b1;
    public static final int TextInputLayout_boxStrokeColor=0x15b2;
    public static final int TextInputLayout_boxStrokeErrorColor=0x15b3;
    public static final int TextInputLayout_boxStrokeWidth=0x15b4;
    public static final int TextInputLayout_boxStrokeWidthFocused=0x15b5;
    /**
     * counterEnabled (0x15b6 = 5558) comes right after the box fields, and the six counter fields
     * end at counterTextColor, 0x15bb = 5563.
     */
    public static final int TextInputLayout_counterEnabled=0x15b6;
    public static final int TextInputLayout_counterMaxLength=0x15b7;
    public static final int TextInputLayout_counterOverflowTextAppearance=0x15b8;
    public static final int TextInputLayout_counterOverflowTextColor=0x15b9;
    public static final int TextInputLayout_counterTextAppearance=0x15ba;
    public static final int TextInputLayout_counterTextColor=0x15bb;
    public static final int TextInputLayout_endIconCheckable=0x15bc;
    public static final int TextInputLayout_endIconContentDescription=0x15bd;
    public static final int TextInputLayout_endIconDrawable=0x15be;
    public static final int TextInputLayout_endIconMode=0x15bf;
    public static final int TextInputLayout_endIconTint=0x15c0;
    public static final int TextInputLayout_endIconTintMode=0x15c1;
    public static final int TextInputLayout_errorContentDescription=0x15c2;
    public static final int TextInputLayout_errorEnabled=0x15c3;
    public static final int TextInputLayout_errorIconDrawable=0x15c4;
    public static final int TextInputLayout_errorIconTint=0x15c5;
    public static final int TextInputLayout_errorIconTintMode=0x15c6;
    public static final int TextInputLayout_errorTextAppearance=0x15c7;
    public static final int TextInputLayout_errorTextColor=0x15c8;
    public static final int TextInputLayout_expandedHintEnabled=0x15c9;
    public static final int TextInputLayout_helperText=0x15ca;
    public static final int TextInputLayout_helperTextEnabled=0x15cb;
    public static final int TextInputLayout_helperTextTextAppearance=0x15cc;
    public static final int TextInputLayout_helperTextTextColor=0x15cd;
    public static final int TextInputLayout_hintAnimationEnabled=0x15ce;
    public static final int TextInputLayout_hintEnabled=0x15cf;
    public static final int TextInputLayout_hintTextAppearance=0x15d0;
    public static final int TextInputLayout_hintTextColor=0x15d1;
    /**
     * The gap to attr changes from block to block. passwordToggle fields are attr plus 4810 (776 +
     * 4810 = 5586 = 0x15d2), placeholder fields attr plus 4802 (789 + 4802 = 5591 = 0x15d7), and
     * prefix fields attr plus 4797 (797 + 4797 = 5594 = 0x15da). Each value must be taken from its
     * own field.
     */
    public static final int TextInputLayout_passwordToggleContentDescription=0x15d2;
    public static final int TextInputLayout_passwordToggleDrawable=0x15d3;
    public static final int TextInputLayout_passwordToggleEnabled=0x15d4;
    public static final int TextInputLayout_passwordToggleTint=0x15d5;
    public static final int TextInputLayout_passwordToggleTintMode=0x15d6;
    public static final int TextInputLayout_placeholderText=0x15d7;
    public static final int TextInputLayout_placeholderTextAppearance=0x15d8;
    public static final int TextInputLayout_placeholderTextColor=0x15d9;
    public static final int TextInputLayout_prefixText=0x15da;
    public static final int TextInputLayout_prefixTextAppearance=0x15db;
    public static final int TextInputLayout_prefixTextColor=0x15dc;
    public static final int TextInputLayout_shapeAppearance=0x15dd;
    public static final int TextInputLayout_shapeAppearanceOverlay=0x15de;
    /**
     * The startIcon fields hold 0x15df to 0x15e3 (5599 to 5603), and attr lists the same five
     * names at 873 to 877.
     */
    public static final int TextInputLayout_startIconCheckable=0x15df;
    public static final int TextInputLayout_startIconContentDescription=0x15e0;
    public static final int TextInputLayout_startIconDrawable=0x15e1;
    public static final int TextInputLayout_startIconTint=0x15e2;
    public static final int TextInputLayout_startIconTintMode=0x15e3;
    /**
     * suffixText opens the last three TextInputLayout values, 0x15e4 to 0x15e6 (5604 to 5606).
     */
    public static final int TextInputLayout_suffixText=0x15e4;
    public static final int TextInputLayout_suffixTextAppearance=0x15e5;
    public static final int TextInputLayout_suffixTextColor=0x15e6;
    /**
     * ThemeEnforcement is written before Theme but numbered after it: 0x15e8 to 0x15ea (5608 to
     * 5610), against Theme_discreteSeekBarStyle at 0x15e7 (5607).
     */
    public static final int ThemeEnforcement_android_textAppearance=0x15e8;
    public static final int ThemeEnforcement_enforceMaterialTheme=0x15e9;
    public static final int ThemeEnforcement_enforceTextAppearance=0x15ea;
    public static final int Theme_discreteSeekBarStyle=0x15e7;
    /**
     * ToolbarSpinner is written before Toolbar but numbered after Toolbar's last field: 0x1609
     * (5641), against 0x1608 (5640). Its tabletVersion differs from attr.tabletVersion (935).
     */
    public static final int ToolbarSpinner_tabletVersion=0x1609;
    /**
     * Toolbar takes 30 values starting at 0x15eb. Since 0x15eb - 0x1530 = 0xbb = 187, the run is
     * 5611 to 5640.
     */
    public static final int Toolbar_android_gravity=0x15eb;
    public static final int Toolbar_android_minHeight=0x15ec;
    public static final int Toolbar_buttonGravity=0x15ed;
    public static final int Toolbar_collapseContentDescription=0x15ee;
    public static final int Toolbar_collapseIcon=0x15ef;
    public static final int Toolbar_contentInsetEnd=0x15f0;
    public static final int Toolbar_contentInsetEndWithActions=0x15f1;
    public static final int Toolbar_contentInsetLeft=0x15f2;
    public static final int Toolbar_contentInsetRight=0x15f3;
    public static final int Toolbar_contentInsetStart=0x15f4;
    public static final int Toolbar_contentInsetStartWithNavigation=0x15f5;
    public static final int Toolbar_logo=0x15f6;
    public static final int Toolbar_logoDescription=0x15f7;
    public static final int Toolbar_maxButtonHeight=0x15f8;
    public static final int Toolbar_menu=0x15f9;
    public static final int Toolbar_navigationContentDescription=0x15fa;
    public static final int Toolbar_navigationIcon=0x15fb;
    public static final int Toolbar_popupTheme=0x15fc;
    public static final int Toolbar_subtitle=0x15fd;
    public static final int Toolbar_subtitleTextAppearance=0x15fe;
    public static final int Toolbar_subtitleTextColor=0x15ff;
    /**
     * title now has three numbers in three holders: 0x1600 (4096 + 6*256 = 5632) here, 990 in attr
     * and 5121 in id.
     */
    public static final int Toolbar_title=0x1600;
    public static final int Toolbar_titleMargin=0x1601;
    public static final int Toolbar_titleMarginBottom=0x1602;
    public static final int Toolbar_titleMarginEnd=0x1603;
    public static final int Toolbar_titleMarginStart=0x1604;
    public static final int Toolbar_titleMarginTop=0x1605;
    /**
     * titleMargins sorts after titleMarginTop because lowercase 's' has a higher character code
     * than capital 'T'. So it is 0x1606 (5638) while titleMargin is 0x1601 (5633), and attr orders
     * them the same way (992, 997).
     */
    public static final int Toolbar_titleMargins=0x1606;
    public static final int Toolbar_titleTextAppearance=0x1607;
    public static final int Toolbar_titleTextColor=0x1608;
    /**
     * Tooltip holds 0x160a to 0x1610 (5642 to 5648), with six android_ fields before
     * backgroundTint.
     */
    public static final int Tooltip_android_layout_margin=0x160a;
    public static final int Tooltip_android_minHeight=0x160b;
    public static final int Tooltip_android_minWidth=0x160c;
    public static final int Tooltip_android_padding=0x160d;
    public static final int Tooltip_android_text=0x160e;
    public static final int Tooltip_android_textAppearance=0x160f;
    public static final int Tooltip_backgroundTint=0x1610;
    /**
     * The eleven Transform fields, 0x1611 to 0x161b (5649 to 5659), have the same names in the
     * same order as KeyAttribute's android_elevation to android_translationZ (4984 to 4994). Each
     * is therefore its KeyAttribute counterpart plus 665: 4984 + 665 = 5649.
     */
    public static final int Transform_android_elevation=0x1611;
    public static final int Transform_android_rotation=0x1612;
    public static final int Transform_android_rotationX=0x1613;
    public static final int Transform_android_rotationY=0x1614;
    public static final int Transform_android_scaleX=0x1615;
    public static final int Transform_android_scaleY=0x1616;
    public static final int Transform_android_transformPivotX=0x1617;
    public static final int Transform_android_transformPivotY=0x1618;
    public static final int Transform_android_translationX=0x1619;
    public static final int Transform_android_translationY=0x161a;
    public static final int Transform_android_translationZ=0x161b;
    /**
     * Transition fills 0x161c to 0x1626 (5660 to 5670). android_id has four numbers in this
     * holder: Fragment 4944, State 0x1553 (5459), Transition 0x161c (5660) and ViewStubCompat
     * 0x1638 (5688).
     */
    public static final int Transition_android_id=0x161c;
    public static final int Transition_autoTransition=0x161d;
    public static final int Transition_constraintSetEnd=0x161e;
    public static final int Transition_constraintSetStart=0x161f;
    public static final int Transition_duration=0x1620;
    public static final int Transition_layoutDuringTransition=0x1621;
    public static final int Transition_motionInterpolator=0x1622;
    public static final int Transition_pathMotionArc=0x1623;
    public static final int Transition_staggered=0x1624;
    public static final int Transition_transitionDisable=0x1625;
    public static final int Transition_transitionFlags=0x1626;
    /**
     * UniversalImageView holds 0x1627 to 0x1629 (5671 to 5673), while its three attribute names
     * are 82, 829 and 1066 in attr.
     */
    public static final int UniversalImageView_adjustViewBounds=0x1627;
    public static final int UniversalImageView_scaleType=0x1628;
    public static final int UniversalImageView_withoutBackground=0x1629;
    /**
     * Variant holds 0x162a to 0x162e (5674 to 5678). Its four region fields match attr
     * region_heightLessThan to region_widthMoreThan (813 to 816) at a gap of 4862: 813 + 4862 =
     * 5675 = 0x162b.
     */
    public static final int Variant_constraints=0x162a;
    public static final int Variant_region_heightLessThan=0x162b;
    public static final int Variant_region_heightMoreThan=0x162c;
    public static final int Variant_region_widthLessThan=0x162d;
    public static final int Variant_region_widthMoreThan=0x162e;
    /**
     * ViewBackgroundHelper, ViewPager2 and ViewStubCompat are written before View but numbered
     * after it. View takes 0x162f to 0x1633 (5679 to 5683), then ViewBackgroundHelper takes 0x1634
     * to 0x1636 (5684 to 5686).
     */
    public static final int ViewBackgroundHelper_android_background=0x1634;
    public static final int ViewBackgroundHelper_backgroundTint=0x1635;
    public static final int ViewBackgroundHelper_backgroundTintMode=0x1636;
    public static final int ViewPager2_android_orientation=0x1637;
    /**
     * ViewStubCompat takes 0x1638 to 0x163a (5688 to 5690). 0x163a = 4096 + 6*256 + 3*16 + 10 =
     * 5690, the largest value in this class.
     */
    public static final int ViewStubCompat_android_id=0x1638;
    public static final int ViewStubCompat_android_inflatedId=0x1639;
    public static final int ViewStubCompat_android_layout=0x163a;
    /**
     * View_android_theme (0x1630 = 5680) and View_theme (0x1633 = 5683) are separate fields.
     * paddingEnd here is 0x1631 (5681), while attr.paddingEnd is 765.
     */
    public static final int View_android_focusable=0x162f;
    public static final int View_android_theme=0x1630;
    public static final int View_paddingEnd=0x1631;
    public static final int View_paddingStart=0x1632;
    public static final int View_theme=0x1633;
	}
	/**
	 * Holds 74 values written in hex, without a gap, from 0xcfb (12*256 + 15*16 + 11 = 3323) to
	 * 0xd44 (13*256 + 4*16 + 4 = 3396). No field of another holder falls in that range; the
	 * nearest neighbours are color.white_75 (1355) and styleable.Constraint_barrierMargin (4523).
	 */
	public static final class style {
    /**
     * AlertDialog_AppCompat (3323) and its _Light form (3324) are distinct from
     * Base_AlertDialog_AppCompat and its _Light form at 0xd03 and 0xd04 (3331, 3332), eight
     * further on.
     */
    public static final int AlertDialog_AppCompat=0xcfb;
    public static final int AlertDialog_AppCompat_Light=0xcfc;
    /**
     * AndroidThemeColorAccentYellow (0xcfd = 3325) has no underscore. It sorts after AlertDialog
     * because 'l' comes before 'n', and before Animation because 'd' comes before 'i'.
     */
    public static final int AndroidThemeColorAccentYellow=0xcfd;
    /**
     * The three Animation_AppCompat entries (0xcfe to 0xd00, 3326 to 3328) and their
     * Base_Animation_AppCompat namesakes (0xd05 to 0xd07, 3333 to 3335) are seven apart, pair by
     * pair.
     */
    public static final int Animation_AppCompat_Dialog=0xcfe;
    public static final int Animation_AppCompat_DropDownUp=0xcff;
    public static final int Animation_AppCompat_Tooltip=0xd00;
    /**
     * The two BottomSheetDialog animations differ in their middle part: Design is at 0xd01 (3329)
     * and MaterialComponents at 0xd02 (3330).
     */
    public static final int Animation_Design_BottomSheetDialog=0xd01;
    public static final int Animation_MaterialComponents_BottomSheetDialog=0xd02;
    /**
     * The Base entries begin here at 0xd03 (3331) and fill the rest of the holder up to 0xd44
     * (3396), 66 values.
     */
    public static final int Base_AlertDialog_AppCompat=0xd03;
    public static final int Base_AlertDialog_AppCompat_Light=0xd04;
    public static final int Base_Animation_AppCompat_Dialog=0xd05;
    public static final int Base_Animation_AppCompat_DropDownUp=0xd06;
    public static final int Base_Animation_AppCompat_Tooltip=0xd07;
    public static final int Base_CardView=0xd08;
    /**
     * DialogWindowTitleBackground (0xd09) comes before DialogWindowTitle_AppCompat (0xd0a) because
     * capital 'B' has a lower character code than the underscore.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat=0xd09;
    public static final int Base_DialogWindowTitle_AppCompat=0xd0a;
    /**
     * The three Base_MaterialAlertDialog title entries take 0xd0b to 0xd0d (3339 to 3341).
     */
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon=0xd0b;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel=0xd0c;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text=0xd0d;
    /**
     * The Base_TextAppearance entries span 0xd0e to 0xd41 (3342 to 3393), 52 consecutive values.
     */
    public static final int Base_TextAppearance_AppCompat=0xd0e;
    /**
     * Hex counting rolls over from f to 10, so Body1 at 0xd0f (3343) and Body2 at 0xd10 (3344) are
     * neighbours.
     */
    public static final int Base_TextAppearance_AppCompat_Body1=0xd0f;
    public static final int Base_TextAppearance_AppCompat_Body2=0xd10;
    public static final int Base_TextAppearance_AppCompat_Button=0xd11;
    public static final int Base_TextAppearance_AppCompat_Caption=0xd12;
    /**
     * Display1 to Display4 run from 0xd13 to 0xd16 (3347 to 3350), one apart.
     */
    public static final int Base_TextAppearance_AppCompat_Display1=0xd13;
    public static final int Base_TextAppearance_AppCompat_Display2=0xd14;
    public static final int Base_TextAppearance_AppCompat_Display3=0xd15;
    public static final int Base_TextAppearance_AppCompat_Display4=0xd16;
    public static final int Base_TextAppearance_AppCompat_Headline=0xd17;
    public static final int Base_TextAppearance_AppCompat_Inverse=0xd18;
    public static final int Base_TextAppearance_AppCompat_Large=0xd19;
    /**
     * For Large, Medium, Small, Subhead and Title, the _Inverse entry directly follows its base:
     * Large is 0xd19 and Large_Inverse 0xd1a. Base_TextAppearance_AppCompat_Inverse (0xd18),
     * however, is ten past Base_TextAppearance_AppCompat (0xd0e), with the Body, Button, Caption,
     * Display and Headline entries between them.
     */
    public static final int Base_TextAppearance_AppCompat_Large_Inverse=0xd1a;
    /**
     * Light_Widget_PopupMenu_Large (0xd1b) sits among the AppCompat size entries because 'Li'
     * sorts after 'La'. Base_TextAppearance_AppCompat_Widget_PopupMenu_Large is a separate value,
     * 0xd37.
     */
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=0xd1b;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=0xd1c;
    public static final int Base_TextAppearance_AppCompat_Medium=0xd1d;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse=0xd1e;
    public static final int Base_TextAppearance_AppCompat_Menu=0xd1f;
    public static final int Base_TextAppearance_AppCompat_SearchResult=0xd20;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle=0xd21;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title=0xd22;
    public static final int Base_TextAppearance_AppCompat_Small=0xd23;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse=0xd24;
    public static final int Base_TextAppearance_AppCompat_Subhead=0xd25;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse=0xd26;
    public static final int Base_TextAppearance_AppCompat_Title=0xd27;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse=0xd28;
    public static final int Base_TextAppearance_AppCompat_Tooltip=0xd29;
    /**
     * The ActionBar entries take 0xd2a to 0xd2e, and the ActionMode entries take 0xd2f and 0xd30
     * (together 3370 to 3376).
     */
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu=0xd2a;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle=0xd2b;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=0xd2c;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title=0xd2d;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=0xd2e;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle=0xd2f;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title=0xd30;
    /**
     * Widget_Button (0xd31) is followed by Borderless_Colored, Colored and Inverse (0xd32 to
     * 0xd34) in alphabetical order, not grouped by style family.
     */
    public static final int Base_TextAppearance_AppCompat_Widget_Button=0xd31;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored=0xd32;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored=0xd33;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse=0xd34;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem=0xd35;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header=0xd36;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large=0xd37;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small=0xd38;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch=0xd39;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem=0xd3a;
    /**
     * The MaterialComponents entries take 0xd3b to 0xd3e (3387 to 3390).
     * Base_TextAppearance_MaterialComponents_Button (0xd3c) has a different value from
     * Base_TextAppearance_AppCompat_Button (0xd11 = 3345).
     */
    public static final int Base_TextAppearance_MaterialComponents_Badge=0xd3b;
    public static final int Base_TextAppearance_MaterialComponents_Button=0xd3c;
    public static final int Base_TextAppearance_MaterialComponents_Headline6=0xd3d;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2=0xd3e;
    /**
     * The Widget_AppCompat entries here (0xd3f to 0xd41) form a separate block from the
     * AppCompat_Widget entries (0xd2a to 0xd3a), differing only in word order. The Toolbar title
     * here is 0xd41, while the ActionBar title is 0xd2d.
     */
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item=0xd3f;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle=0xd40;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title=0xd41;
    /**
     * The three Base_ThemeOverlay_AppCompat entries, 0xd42 to 0xd44 (3394 to 3396), close the
     * holder, and the Dark entry holds its highest value.
     */
    public static final int Base_ThemeOverlay_AppCompat=0xd42;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar=0xd43;
    public static final int Base_ThemeOverlay_AppCompat_Dark=0xd44;
	}

	/**
     * Attribute declarations.
     */
	public static final class attr {

    /**
     * attr begins at 45, one past array.months (44). Its first run goes unbroken to
     * chipCornerRadius at 202, 158 values ordered by the character codes of the names.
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

    /**
     * actionTextColorAlpha is 79 here and 0x1546 (5446) as SnackbarLayout_actionTextColorAlpha.
     */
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

    /**
     * alpha (89) is a separate field from the android_alpha entries of KeyAttribute (4983),
     * KeyCycle (5001) and KeyTimeCycle (5033).
     */
    public static final int alpha = 89;

    public static final int alphabeticModifiers = 90;

    public static final int altSrc = 91;

    /**
     * animate_relativeTo (92) precedes animationMode (93) because the names first differ at the
     * seventh character, where 'e' sorts before 'i'.
     */
    public static final int animate_relativeTo = 92;

    public static final int animationMode = 93;

    public static final int appBarLayoutStyle = 94;

    public static final int applyMotionScene = 95;

    public static final int arcMode = 96;

    public static final int arrowHeadLength = 97;

    public static final int arrowShaftLength = 98;

    /**
     * The eight art fields (99 to 106) are different values from id.art_icon (5072) and
     * id.art_text (5073).
     */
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

    /**
     * background (115) precedes backgroundColor (116) because a name that is a prefix of a longer
     * name sorts first.
     */
    public static final int background = 115;

    public static final int backgroundColor = 116;

    public static final int backgroundInsetBottom = 117;

    public static final int backgroundInsetEnd = 118;

    public static final int backgroundInsetStart = 119;

    public static final int backgroundInsetTop = 120;

    public static final int backgroundOverlayColorAlpha = 121;

    public static final int backgroundSplit = 122;

    public static final int backgroundStacked = 123;

    /**
     * backgroundTint (124) is the attr member of a five-value family; the styleable groups give
     * the same name 4905, 5450, 5648 and 5685.
     */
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

    /**
     * The eleven behavior_ fields take 135 to 145, and behavior_autoHide (135) also appears as
     * 4902 and 4921 among the styleable groups.
     */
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
     * borderWidth (149) precedes borderlessButtonStyle (150) because names are compared by
     * character code, where capital 'W' is lower than lowercase 'l'. A case-insensitive sort would
     * reverse them.
     */
    public static final int borderWidth = 149;

    public static final int borderlessButtonStyle = 150;

    public static final int bottomAppBarStyle = 151;

    public static final int bottomNavigationStyle = 152;

    public static final int bottomSheetDialogTheme = 153;

    public static final int bottomSheetStyle = 154;

    /**
     * The box fields 155 to 165 map to TextInputLayout's box fields by adding 5392.
     */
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

    /**
     * chainUseRtl (189) and Constraint_chainUseRtl (4524) are distinct values.
     */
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
     * chipCornerRadius (202) ends the first attr run. The next attr value is 688, so no field of
     * this class holds any of the 485 numbers from 203 to 687.
     */
    public static final int chipCornerRadius = 202;

        /**
         * The second attr run climbs without a gap from 688 to yearTodayStyle at 1069, 382 values,
         * and bool continues at 1070.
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
         * max (701) and min (714) are 13 apart here, though the same pair is adjacent in
         * CustomAttributes (4863, 4864) and in DiscreteSeekBar (4873, 4874).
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
         * The mock_ fields (720 to 725) follow minWidth (719) because 'o' sorts after 'i', and
         * precede motionDebug because 'c' sorts before 't'.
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
        /**
         * motionProgress (729) is one of five numbers for that name, alongside 4595, 4997, 5013
         * and 5045.
         */
        public static final int motionProgress=729;
        public static final int motionStagger=730;
        /**
         * motionTarget (731) precedes motion_postLayoutCollision (732) because capital 'T' is
         * lower than the underscore in character code.
         */
        public static final int motionTarget=731;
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
        /**
         * number (752) and id.number (5099) share a name but not a value.
         */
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
        /**
         * pathMotionArc (781) precedes path_percent (782) because capital 'M' is lower than the
         * underscore.
         */
        public static final int pathMotionArc=781;
        public static final int path_percent=782;
        public static final int percentHeight=783;
        public static final int percentWidth=784;
        public static final int percentX=785;
        public static final int percentY=786;
        public static final int perpendicularPath_percent=787;
        public static final int pivotAnchor=788;
        /**
         * The three placeholderText fields (789 to 791) precede placeholder_emptyVisibility (792)
         * for the same reason: capital 'T' is lower than the underscore.
         */
        public static final int placeholderText=789;
        public static final int placeholderTextAppearance=790;
        public static final int placeholderTextColor=791;
        public static final int placeholder_emptyVisibility=792;
        public static final int popupMenuBackground=793;
        public static final int popupMenuStyle=794;
        /**
         * popupTheme (795) is a different value from Spinner_popupTheme (5458) and
         * Toolbar_popupTheme (5628).
         */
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
        /**
         * The region_ fields 813 to 816 map to Variant's region fields by adding 4862.
         */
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
        /**
         * shapeAppearanceOverlay (844) sits between MediumComponent (843) and SmallComponent (845)
         * because 'O' sorts between 'M' and 'S'.
         */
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
        /**
         * subtitle (896) and id.subtitle (5118) are different fields with the same simple name.
         */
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
        /**
         * The 27 tab fields run from 908 to 934. tabStyle (931) is among them, which is why the
         * gap to TabLayout's values drops by one after it.
         */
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
        /**
         * tabUnboundedRipple (934) precedes tabletVersion (935) because capital 'U' is lower than
         * lowercase 'l'.
         */
        public static final int tabUnboundedRipple=934;
        public static final int tabletVersion=935;
        public static final int targetId=936;
        public static final int telltales_tailColor=937;
        public static final int telltales_tailScale=938;
        public static final int telltales_velocityMode=939;
        public static final int textAllCaps=940;
        /**
         * textAppearanceBody1 (941) to textAppearanceSubtitle2 (962) fill 22 consecutive numbers,
         * and textAppearanceHeadline1 to textAppearanceHeadline6 are 945 to 950.
         */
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
        /**
         * theme (970) is a different value from View_theme (5683) and View_android_theme (5680).
         */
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
        /**
         * tickColor (981) leads the tick fields, and tickColorActive (982) becomes 0x1530 (5424)
         * under Slider.
         */
        public static final int tickColor=981;
        public static final int tickColorActive=982;
        public static final int tickColorInactive=983;
        public static final int tickMark=984;
        public static final int tickMarkTint=985;
        public static final int tickMarkTintMode=986;
        public static final int tickVisible=987;
        public static final int tint=988;
        public static final int tintMode=989;
        /**
         * title (990) is one of three same-named fields, with Toolbar_title (5632) and id.title
         * (5121).
         */
        public static final int title=990;
        public static final int titleEnabled=991;
        public static final int titleMargin=992;
        public static final int titleMarginBottom=993;
        public static final int titleMarginEnd=994;
        public static final int titleMarginStart=995;
        public static final int titleMarginTop=996;
        /**
         * titleMargins (997) sorts after titleMarginTop (996) because lowercase 's' is higher than
         * capital 'T'.
         */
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
        /**
         * type (1030) and CoreButton_type (4819) are different numbers.
         */
        public static final int type=1030;
        /**
         * The twelve umano fields, 1031 to 1042, map to SlidingUpPanelLayout by adding 4400.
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
         * yearTodayStyle (1069) is the last attr value, and bool picks up at 1070.
         */
        public static final int yearTodayStyle=1069;
	}

	/**
	 * bool holds 12 consecutive values, 1070 to 1081, between attr's last value (1069) and color's
	 * first (1082).
	 */
	public static final class bool {

    public static final int abc_action_bar_embed_tabs = 1070;

    public static final int abc_allow_stacked_button_bar = 1071;

    public static final int abc_config_actionMenuItemAllCaps = 1072;

    public static final int abc_config_closeDialogWhenTouchOutside = 1073;

    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1074;

    public static final int headersCaps = 1075;

    /**
     * isLandTablet (1076), isOperatorApp (1077) and isTablet (1078) run in letter order of the
     * character that follows 'is'.
     */
    public static final int isLandTablet = 1076;

    public static final int isOperatorApp = 1077;

    public static final int isTablet = 1078;

    public static final int mtrl_btn_textappearance_all_caps = 1079;

    public static final int searchChange = 1080;

    /**
     * underlineTerms (1081) ends bool, and color.underline_color (1347) is a separate value.
     */
    public static final int underlineTerms = 1081;

	}

	/**
	 * color holds 274 consecutive values, 1082 to 1355. 1355 is the highest value below the style
	 * holder's 3323, so no field of this class uses 1356 to 3322.
	 */
	public static final class color {

    /**
     * Where a color has _dark and _light forms written next to each other, the dark one is one
     * lower because 'd' sorts before 'l'. Examples are 1082 and 1083 here, and
     * accent_material_dark (1109) and accent_material_light (1110).
     */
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

    /**
     * abc_search_url_text (1096) precedes its _normal, _pressed and _selected forms (1097 to 1099)
     * because a name that is a prefix of another sorts first.
     */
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

    /**
     * black (1119) is followed by black_10, black_50, black_75 and black_85 (1120 to 1123). white
     * (1351) is likewise followed by white_10, white_25, white_50 and white_75 (1352 to 1355).
     */
    public static final int black = 1119;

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

    public static final int colorAccent = 1145;

    public static final int colorPrimary = 1146;

    public static final int colorPrimaryDark = 1147;

    public static final int dark_gray = 1148;

    public static final int design_bottom_navigation_shadow_color = 1149;

    public static final int design_box_stroke_color = 1150;

    /**
     * design_dark_default_color_ and design_default_color_ each list the same thirteen suffixes in
     * the same order, so a default value is its dark value plus 13: error is 1152 and 1165.
     */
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
     * material_grey_50 (1218) sits between material_grey_300 (1217) and material_grey_600 (1219).
     * Names compare as text, not as numbers, and '5' comes between '3' and '6'.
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

    /**
     * The mtrl_ colors take 51 consecutive values, 1247 to 1297.
     */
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

    /**
     * operator_color (1301) precedes operator_color_clicked, _clicked_transparent, _disabled and
     * _transparent (1302 to 1305), with the suffixes in letter order.
     */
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

    /**
     * white (1351) opens the last five colors, and white_75 at 1355 is the highest value in color.
     */
    public static final int white = 1351;

    public static final int white_10 = 1352;

    public static final int white_25 = 1353;

    public static final int white_50 = 1354;

    public static final int white_75 = 1355;

	}
	/**
	 * anim holds 40 values, 1 to 40. The lowest number any field of this class holds is 1, so no
	 * field here is 0 or negative.
	 */
	public static final class anim {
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
		/**
		 * The btn_checkbox_ entries take 17 to 22 and the btn_radio_ entries 23 to 28, six each.
		 */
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
		public static final int design_bottom_sheet_slide_in=29;
		public static final int design_bottom_sheet_slide_out=30;
		public static final int design_snackbar_in=31;
		public static final int design_snackbar_out=32;
		public static final int empty_animation=33;
		public static final int fragment_fast_out_extra_slow_in=34;
		public static final int mtrl_bottom_sheet_slide_in=35;
		public static final int mtrl_bottom_sheet_slide_out=36;
		public static final int mtrl_card_lowers_interpolator=37;
		/**
		 * popup_hide (38), popup_hide_up (39) and popup_show (40) close anim, and array continues
		 * at 41.
		 */
		public static final int popup_hide=38;
		public static final int popup_hide_up=39;
		public static final int popup_show=40;
	}
	/**
	 * array holds 41 to 44, continuing straight from anim's 40.
	 */
	public static final class array {
		/**
		 * The three certs fields share one prefix and differ only by suffix: no suffix at 41, _dev
		 * at 42 and _prod at 43.
		 */
		public static final int com_google_android_gms_fonts_certs=41;
		public static final int com_google_android_gms_fonts_certs_dev=42;
		public static final int com_google_android_gms_fonts_certs_prod=43;
		/**
		 * months (44) is the last array value, and attr starts at 45.
		 */
		public static final int months=44;
	}
	/**
	 * View ids for ButterKnife bindings. They continue after the highest number used above, so no
	 * value here is shared with another field.
	 */
	public static final class id {
		/**
		 * id holds 52 consecutive values, 5072 to 5123, beginning one past
		 * styleable.Layout_android_orientation (5071). The hex styleable values start at 5424,
		 * above this run.
		 */
		public static final int art_icon = 5072;
		/**
		 * art_text (5073) precedes articleDescription (5074) because the underscore is lower than
		 * 'i' in character code.
		 */
		public static final int art_text = 5073;
		public static final int articleDescription = 5074;
		public static final int back_button = 5075;
		public static final int button_listen = 5076;
		public static final int button_read = 5077;
		public static final int calendar_image = 5078;
		/**
		 * The order category (5079), categoryLayout (5080), category_icon (5081) puts the bare
		 * name first, then the name with capital 'L', then the name with the underscore.
		 */
		public static final int category = 5079;
		public static final int categoryLayout = 5080;
		public static final int category_icon = 5081;
		public static final int circles = 5082;
		public static final int circles_layout = 5083;
		public static final int clear_button = 5084;
		public static final int close_button = 5085;
		public static final int collapse_player = 5086;
		public static final int date = 5087;
		public static final int date_and_number_text_view = 5088;
		public static final int description_text_view = 5089;
		public static final int download = 5090;
		public static final int downloadProgress = 5091;
		public static final int free = 5092;
		public static final int image = 5093;
		public static final int indeterminateProgressDownload = 5094;
		public static final int lock = 5095;
		public static final int main_container = 5096;
		public static final int mask = 5097;
		public static final int media_player = 5098;
		/**
		 * number (5099) is a separate value from attr.number (752).
		 */
		public static final int number = 5099;
		public static final int pager = 5100;
		public static final int pages = 5101;
		public static final int play_button = 5102;
		public static final int play_progress = 5103;
		public static final int playlist = 5104;
		public static final int playlistHeader = 5105;
		/**
		 * previewSeekBar (5106) precedes previews (5107) because capital 'S' is lower than
		 * lowercase 's'.
		 */
		public static final int previewSeekBar = 5106;
		public static final int previews = 5107;
		public static final int readTime = 5108;
		public static final int recommended_header = 5109;
		public static final int recommended_list = 5110;
		public static final int removable_preview = 5111;
		public static final int search_edit_text = 5112;
		public static final int search_recycler_view = 5113;
		public static final int sliding_up_layout = 5114;
		public static final int sliding_up_pager = 5115;
		public static final int star = 5116;
		public static final int sticker = 5117;
		/**
		 * subtitle (5118) and title (5121) share their names with attr fields at 896 and 990.
		 */
		public static final int subtitle = 5118;
		public static final int thumbsDown = 5119;
		public static final int thumbsUp = 5120;
		public static final int title = 5121;
		public static final int unlockedLayout = 5122;
		/**
		 * web_view (5123) is the highest id, and no field of this class takes any value from 5124
		 * to 5423.
		 */
		public static final int web_view = 5123;
	}
}
