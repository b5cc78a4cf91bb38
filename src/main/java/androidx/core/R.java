package androidx.core;

public final class R {
  
  public static final class attr {
    public static final int alpha = 2130771969;
    
    public static final int font = 2130771985;
    
    public static final int fontProviderAuthority = 2130771978;
    
    public static final int fontProviderCerts = 2130771981;
    
    public static final int fontProviderFetchStrategy = 2130771982;
    
    public static final int fontProviderFetchTimeout = 2130771983;
    
    public static final int fontProviderPackage = 2130771979;
    
    public static final int fontProviderQuery = 2130771980;
    
    public static final int fontStyle = 2130771984;
    
    public static final int fontVariationSettings = 2130771987;
    
    public static final int fontWeight = 2130771986;
    
    public static final int ttcIndex = 2130771988;
  }
  
  public static final class color {
    public static final int notification_action_color_filter = 2131361792;
    
    public static final int notification_icon_bg_color = 2131361802;
    
    public static final int ripple_material_light = 2131361805;
    
    public static final int secondary_text_default_material_light = 2131361807;
  }
  
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131296260;
    
    public static final int compat_button_inset_vertical_material = 2131296261;
    
    public static final int compat_button_padding_horizontal_material = 2131296262;
    
    public static final int compat_button_padding_vertical_material = 2131296263;
    
    public static final int compat_control_corner_material = 2131296264;
    
    public static final int compat_notification_large_icon_max_height = 2131296265;
    
    public static final int compat_notification_large_icon_max_width = 2131296266;
    
    public static final int notification_action_icon_size = 2131296267;
    
    public static final int notification_action_text_size = 2131296268;
    
    public static final int notification_big_circle_margin = 2131296269;
    
    public static final int notification_content_margin_start = 2131296257;
    
    public static final int notification_large_icon_height = 2131296270;
    
    public static final int notification_large_icon_width = 2131296271;
    
    public static final int notification_main_column_padding_top = 2131296258;
    
    public static final int notification_media_narrow_margin = 2131296259;
    
    public static final int notification_right_icon_size = 2131296272;
    
    public static final int notification_right_side_padding_top = 2131296256;
    
    public static final int notification_small_icon_background_padding = 2131296273;
    
    public static final int notification_small_icon_size_as_large = 2131296274;
    
    public static final int notification_subtext_size = 2131296275;
    
    public static final int notification_top_pad = 2131296276;
    
    public static final int notification_top_pad_large_text = 2131296277;
  }
  
  public static final class drawable {
    public static final int notification_action_background = 2130837533;
    
    public static final int notification_bg = 2130837534;
    
    public static final int notification_bg_low = 2130837535;
    
    public static final int notification_bg_low_normal = 2130837536;
    
    public static final int notification_bg_low_pressed = 2130837537;
    
    public static final int notification_bg_normal = 2130837538;
    
    public static final int notification_bg_normal_pressed = 2130837539;
    
    public static final int notification_icon_background = 2130837540;
    
    public static final int notification_template_icon_bg = 2130837544;
    
    public static final int notification_template_icon_low_bg = 2130837545;
    
    public static final int notification_tile_bg = 2130837541;
    
    public static final int notify_panel_notification_icon_bg = 2130837542;
  }
  
  public static final class id {
    public static final int action_container = 2131492911;
    
    public static final int action_divider = 2131492918;
    
    public static final int action_image = 2131492912;
    
    public static final int action_text = 2131492913;
    
    public static final int actions = 2131492927;
    
    public static final int async = 2131492888;
    
    public static final int blocking = 2131492889;
    
    public static final int chronometer = 2131492923;
    
    public static final int forever = 2131492890;
    
    public static final int icon = 2131492925;
    
    public static final int icon_group = 2131492928;
    
    public static final int info = 2131492924;
    
    public static final int italic = 2131492891;
    
    public static final int line1 = 2131492864;
    
    public static final int line3 = 2131492865;
    
    public static final int normal = 2131492892;
    
    public static final int notification_background = 2131492926;
    
    public static final int notification_main_column = 2131492920;
    
    public static final int notification_main_column_container = 2131492919;
    
    public static final int right_icon = 2131492929;
    
    public static final int right_side = 2131492921;
    
    public static final int tag_transition_group = 2131492866;
    
    public static final int tag_unhandled_key_event_manager = 2131492867;
    
    public static final int tag_unhandled_key_listeners = 2131492868;
    
    public static final int text = 2131492869;
    
    public static final int text2 = 2131492870;
    
    public static final int time = 2131492922;
    
    public static final int title = 2131492871;
  }
  
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131558402;
  }
  
  public static final class layout {
    public static final int notification_action = 2130968578;
    
    public static final int notification_action_tombstone = 2130968579;
    
    public static final int notification_template_custom_big = 2130968586;
    
    public static final int notification_template_icon_group = 2130968587;
    
    public static final int notification_template_part_chronometer = 2130968591;
    
    public static final int notification_template_part_time = 2130968592;
  }
  
  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131165203;
  }
  
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131427328;
    
    public static final int TextAppearance_Compat_Notification_Info = 2131427329;
    
    public static final int TextAppearance_Compat_Notification_Line2 = 2131427338;
    
    public static final int TextAppearance_Compat_Notification_Time = 2131427332;
    
    public static final int TextAppearance_Compat_Notification_Title = 2131427334;
    
    public static final int Widget_Compat_NotificationActionContainer = 2131427336;
    
    public static final int Widget_Compat_NotificationActionText = 2131427337;
  }
  
  public static final class styleable {
    public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 2130771969 };
    
    public static final int ColorStateListItem_alpha = 2;
    
    public static final int ColorStateListItem_android_alpha = 1;
    
    public static final int ColorStateListItem_android_color = 0;
    
    public static final int[] FontFamily = new int[] { 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983 };
    
    public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
    
    public static final int FontFamilyFont_android_font = 0;
    
    public static final int FontFamilyFont_android_fontStyle = 2;
    
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    
    public static final int FontFamilyFont_android_fontWeight = 1;
    
    public static final int FontFamilyFont_android_ttcIndex = 3;
    
    public static final int FontFamilyFont_font = 6;
    
    public static final int FontFamilyFont_fontStyle = 5;
    
    public static final int FontFamilyFont_fontVariationSettings = 8;
    
    public static final int FontFamilyFont_fontWeight = 7;
    
    public static final int FontFamilyFont_ttcIndex = 9;
    
    public static final int FontFamily_fontProviderAuthority = 0;
    
    public static final int FontFamily_fontProviderCerts = 3;
    
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    
    public static final int FontFamily_fontProviderPackage = 1;
    
    public static final int FontFamily_fontProviderQuery = 2;
    
    public static final int[] GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    
    public static final int GradientColorItem_android_color = 0;
    
    public static final int GradientColorItem_android_offset = 1;
    
    public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
    
    public static final int GradientColor_android_centerColor = 7;
    
    public static final int GradientColor_android_centerX = 3;
    
    public static final int GradientColor_android_centerY = 4;
    
    public static final int GradientColor_android_endColor = 1;
    
    public static final int GradientColor_android_endX = 10;
    
    public static final int GradientColor_android_endY = 11;
    
    public static final int GradientColor_android_gradientRadius = 5;
    
    public static final int GradientColor_android_startColor = 0;
    
    public static final int GradientColor_android_startX = 8;
    
    public static final int GradientColor_android_startY = 9;
    
    public static final int GradientColor_android_tileMode = 6;
    
    public static final int GradientColor_android_type = 2;
  }
}
