package com.github.gallera.corelib;

// Nested holders of resource identifiers for the styleable and style groups.
public final class R2 {
  /**
   * Every field is a static final int with a constant initializer, so Java treats it as a
   * compile-time constant. It can appear in annotation arguments and switch case labels. Classes
   * that read it hold the number itself, so a changed value reaches them only once they are
   * recompiled.
   */
  public static final class styleable {
    /**
     * Each group of fields sharing a prefix takes one consecutive block, and blocks follow each
     * other with no gap or overlap. The 267 fields cover 0x1530 through 0x163a (0x163a - 0x1530 =
     * 0x10a = 266, plus one). Slider ends at 0x1536 and SlidingUpPanelLayout starts at 0x1537.
     * Keeping the run gapless and free of duplicates means an inserted attribute pushes every
     * later value up by one.
     */
    public static final int Slider_tickColorActive=0x1530;
    public static final int Slider_tickColorInactive=0x1531;
    public static final int Slider_tickVisible=0x1532;
    public static final int Slider_trackColor=0x1533;
    public static final int Slider_trackColorActive=0x1534;
    public static final int Slider_trackColorInactive=0x1535;
    public static final int Slider_trackHeight=0x1536;
    /**
     * SlidingUpPanelLayout holds twelve attributes, 0x1537 to 0x1542 (0x1542 - 0x1537 = 11, plus
     * one).
     */
    public static final int SlidingUpPanelLayout_umanoAnchorPoint=0x1537;
    public static final int SlidingUpPanelLayout_umanoClipPanel=0x1538;
    public static final int SlidingUpPanelLayout_umanoDragView=0x1539;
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
     * Listing order and numeric order part here. Fields are sorted by full name, and '_' sorts
     * after 'L', so the SnackbarLayout_ lines come first. Numbering goes by group name, where
     * Snackbar is a prefix of SnackbarLayout and so comes first. That gives Snackbar 0x1543 to
     * 0x1545 and SnackbarLayout 0x1546 to 0x154d. Don't infer a value from a field's position in
     * this list.
     */
    public static final int SnackbarLayout_actionTextColorAlpha=0x1546;
    public static final int SnackbarLayout_android_maxWidth=0x1547;
    public static final int SnackbarLayout_animationMode=0x1548;
    public static final int SnackbarLayout_backgroundOverlayColorAlpha=0x1549;
    public static final int SnackbarLayout_backgroundTint=0x154a;
    public static final int SnackbarLayout_backgroundTintMode=0x154b;
    public static final int SnackbarLayout_elevation=0x154c;
    public static final int SnackbarLayout_maxActionInlineWidth=0x154d;
    public static final int Snackbar_snackbarButtonStyle=0x1543;
    public static final int Snackbar_snackbarStyle=0x1544;
    public static final int Snackbar_snackbarTextViewStyle=0x1545;
    public static final int Spinner_android_dropDownWidth=0x154e;
    public static final int Spinner_android_entries=0x154f;
    public static final int Spinner_android_popupBackground=0x1550;
    public static final int Spinner_android_prompt=0x1551;
    public static final int Spinner_popupTheme=0x1552;
    /**
     * This is the same split as Snackbar. StateListDrawable (0x1555 to 0x155a) is numbered before
     * StateListDrawableItem (0x155b), though it is listed after it.
     */
    public static final int StateListDrawableItem_android_drawable=0x155b;
    public static final int StateListDrawable_android_constantSize=0x1555;
    public static final int StateListDrawable_android_dither=0x1556;
    public static final int StateListDrawable_android_enterFadeDuration=0x1557;
    public static final int StateListDrawable_android_exitFadeDuration=0x1558;
    public static final int StateListDrawable_android_variablePadding=0x1559;
    public static final int StateListDrawable_android_visible=0x155a;
    /**
     * The State_ fields (0x1553, 0x1554) are listed after StateSet_, but in value they come ahead
     * of both StateSet_ and StateListDrawable.
     */
    public static final int StateSet_defaultState=0x155c;
    public static final int State_android_id=0x1553;
    public static final int State_constraints=0x1554;
    public static final int StaticPageView_staticPageAuto=0x155d;
    public static final int StaticPageView_staticPageHasHeader=0x155e;
    public static final int StaticPageView_staticPageHeader=0x155f;
    public static final int StaticPageView_staticPagePath=0x1560;
    public static final int StoriesProgressView_progressCount=0x1561;
    /**
     * StoriesView (0x1562 to 0x1567) is numbered ahead of StoriesViewPager (0x1568 to 0x156a).
     * Only the listing puts the pager first.
     */
    public static final int StoriesViewPager_allowSwipe=0x1568;
    public static final int StoriesViewPager_changeAction=0x1569;
    public static final int StoriesViewPager_transformAnimation=0x156a;
    public static final int StoriesView_innerTransformAnimation=0x1562;
    public static final int StoriesView_outerTransformAnimation=0x1563;
    public static final int StoriesView_pageChangeAction=0x1564;
    public static final int StoriesView_pageChangeTimerColor=0x1565;
    public static final int StoriesView_pageChangeTimerValue=0x1566;
    public static final int StoriesView_storyChangeAction=0x1567;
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
    public static final int SwitchMaterial_useMaterialThemeColors=0x1579;
    public static final int TabItem_android_icon=0x157a;
    public static final int TabItem_android_layout=0x157b;
    public static final int TabItem_android_text=0x157c;
    /**
     * TabLayout spans 0x157d to 0x1596, 26 values. A new tab attribute placed here would move
     * every later group, including all of TextInputLayout and Toolbar.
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
    public static final int TextAppearance_textAllCaps=0x15a5;
    public static final int TextAppearance_textLocale=0x15a6;
    public static final int TextInputEditText_textInputLayoutFocusedRectEnabled=0x15a7;
    /**
     * TextInputLayout is the largest group here. It runs 0x15a8 to 0x15e6, which is 0x3e + 1 = 63
     * values.
     */
    public static final int TextInputLayout_android_enabled=0x15a8;
    public static final int TextInputLayout_android_hint=0x15a9;
    public static final int TextInputLayout_android_textColorHint=0x15aa;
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
    public static final int TextInputLayout_startIconCheckable=0x15df;
    public static final int TextInputLayout_startIconContentDescription=0x15e0;
    public static final int TextInputLayout_startIconDrawable=0x15e1;
    public static final int TextInputLayout_startIconTint=0x15e2;
    public static final int TextInputLayout_startIconTintMode=0x15e3;
    public static final int TextInputLayout_suffixText=0x15e4;
    public static final int TextInputLayout_suffixTextAppearance=0x15e5;
    public static final int TextInputLayout_suffixTextColor=0x15e6;
    /**
     * Theme_discreteSeekBarStyle, listed below this group, holds 0x15e7 and so comes before
     * ThemeEnforcement in value.
     */
    public static final int ThemeEnforcement_android_textAppearance=0x15e8;
    public static final int ThemeEnforcement_enforceMaterialTheme=0x15e9;
    public static final int ThemeEnforcement_enforceTextAppearance=0x15ea;
    public static final int Theme_discreteSeekBarStyle=0x15e7;
    /**
     * ToolbarSpinner's single value, 0x1609, follows the whole Toolbar block (0x15eb to 0x1608, 30
     * values), even though it is listed first.
     */
    public static final int ToolbarSpinner_tabletVersion=0x1609;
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
    public static final int Toolbar_title=0x1600;
    public static final int Toolbar_titleMargin=0x1601;
    public static final int Toolbar_titleMarginBottom=0x1602;
    public static final int Toolbar_titleMarginEnd=0x1603;
    public static final int Toolbar_titleMarginStart=0x1604;
    public static final int Toolbar_titleMarginTop=0x1605;
    public static final int Toolbar_titleMargins=0x1606;
    public static final int Toolbar_titleTextAppearance=0x1607;
    public static final int Toolbar_titleTextColor=0x1608;
    public static final int Tooltip_android_layout_margin=0x160a;
    public static final int Tooltip_android_minHeight=0x160b;
    public static final int Tooltip_android_minWidth=0x160c;
    public static final int Tooltip_android_padding=0x160d;
    public static final int Tooltip_android_text=0x160e;
    public static final int Tooltip_android_textAppearance=0x160f;
    public static final int Tooltip_backgroundTint=0x1610;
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
    public static final int UniversalImageView_adjustViewBounds=0x1627;
    public static final int UniversalImageView_scaleType=0x1628;
    public static final int UniversalImageView_withoutBackground=0x1629;
    public static final int Variant_constraints=0x162a;
    public static final int Variant_region_heightLessThan=0x162b;
    public static final int Variant_region_heightMoreThan=0x162c;
    public static final int Variant_region_widthLessThan=0x162d;
    public static final int Variant_region_widthMoreThan=0x162e;
    /**
     * The View_ fields at the end of this class (0x162f to 0x1633) are numbered before
     * ViewBackgroundHelper, ViewPager2 and ViewStubCompat. Those three finish the run at 0x163a.
     */
    public static final int ViewBackgroundHelper_android_background=0x1634;
    public static final int ViewBackgroundHelper_backgroundTint=0x1635;
    public static final int ViewBackgroundHelper_backgroundTintMode=0x1636;
    public static final int ViewPager2_android_orientation=0x1637;
    public static final int ViewStubCompat_android_id=0x1638;
    public static final int ViewStubCompat_android_inflatedId=0x1639;
    public static final int ViewStubCompat_android_layout=0x163a;
    public static final int View_android_focusable=0x162f;
    public static final int View_android_theme=0x1630;
    public static final int View_paddingEnd=0x1631;
    public static final int View_paddingStart=0x1632;
    public static final int View_theme=0x1633;
  }
  /**
   * Unlike styleable, listing order and numeric order agree here: each field is one above the
   * field before it. That gives 74 values from 0xcfb to 0xd44 (0xd44 - 0xcfb = 0x49 = 73, plus
   * one). This range does not meet the styleable range, so no value appears in both classes.
   */
  public static final class style {
    public static final int AlertDialog_AppCompat=0xcfb;
    public static final int AlertDialog_AppCompat_Light=0xcfc;
    public static final int AndroidThemeColorAccentYellow=0xcfd;
    public static final int Animation_AppCompat_Dialog=0xcfe;
    public static final int Animation_AppCompat_DropDownUp=0xcff;
    public static final int Animation_AppCompat_Tooltip=0xd00;
    public static final int Animation_Design_BottomSheetDialog=0xd01;
    public static final int Animation_MaterialComponents_BottomSheetDialog=0xd02;
    public static final int Base_AlertDialog_AppCompat=0xd03;
    public static final int Base_AlertDialog_AppCompat_Light=0xd04;
    public static final int Base_Animation_AppCompat_Dialog=0xd05;
    public static final int Base_Animation_AppCompat_DropDownUp=0xd06;
    public static final int Base_Animation_AppCompat_Tooltip=0xd07;
    public static final int Base_CardView=0xd08;
    /**
     * Base_DialogWindowTitleBackground_AppCompat sorts before Base_DialogWindowTitle_AppCompat
     * because 'B' comes before '_'. The values 0xd09 and 0xd0a follow that same order.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat=0xd09;
    public static final int Base_DialogWindowTitle_AppCompat=0xd0a;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon=0xd0b;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel=0xd0c;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text=0xd0d;
    public static final int Base_TextAppearance_AppCompat=0xd0e;
    public static final int Base_TextAppearance_AppCompat_Body1=0xd0f;
    public static final int Base_TextAppearance_AppCompat_Body2=0xd10;
    public static final int Base_TextAppearance_AppCompat_Button=0xd11;
    public static final int Base_TextAppearance_AppCompat_Caption=0xd12;
    public static final int Base_TextAppearance_AppCompat_Display1=0xd13;
    public static final int Base_TextAppearance_AppCompat_Display2=0xd14;
    public static final int Base_TextAppearance_AppCompat_Display3=0xd15;
    public static final int Base_TextAppearance_AppCompat_Display4=0xd16;
    public static final int Base_TextAppearance_AppCompat_Headline=0xd17;
    public static final int Base_TextAppearance_AppCompat_Inverse=0xd18;
    public static final int Base_TextAppearance_AppCompat_Large=0xd19;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse=0xd1a;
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
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu=0xd2a;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle=0xd2b;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=0xd2c;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title=0xd2d;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=0xd2e;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle=0xd2f;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title=0xd30;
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
    public static final int Base_TextAppearance_MaterialComponents_Badge=0xd3b;
    public static final int Base_TextAppearance_MaterialComponents_Button=0xd3c;
    public static final int Base_TextAppearance_MaterialComponents_Headline6=0xd3d;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2=0xd3e;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item=0xd3f;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle=0xd40;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title=0xd41;
    public static final int Base_ThemeOverlay_AppCompat=0xd42;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar=0xd43;
    public static final int Base_ThemeOverlay_AppCompat_Dark=0xd44;
  }
}
