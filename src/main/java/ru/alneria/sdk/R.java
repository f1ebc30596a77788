package ru.alneria.sdk;

public final class R {
  private R() { // This class is not publicly instantiable.
  }

  public static final class attr {
    private attr() { // This class is not publicly instantiable.
    }

    public static final int dgis_cameraBearing = 0x7f04030c;
    public static final int dgis_cameraTargetLat = 0x7f04030d;
    public static final int dgis_cameraTargetLng = 0x7f04030e;
    public static final int dgis_cameraTilt = 0x7f04030f;
    public static final int dgis_cameraZoom = 0x7f040310;
    public static final int dgis_copyrightInsetsSides = 0x7f040311;
    public static final int dgis_fontIconSizeMultiplier = 0x7f040312;
    public static final int dgis_pageSize = 0x7f040313;
    public static final int dgis_renderMode = 0x7f040314;
    public static final int dgis_searchIconTint = 0x7f040315;
    public static final int dgis_searchInputActiveTextColor = 0x7f040316;
    public static final int dgis_searchInputInactiveTextColor = 0x7f040317;
    public static final int dgis_searchInputTextSize = 0x7f040318;
    public static final int dgis_searchPrimaryBackgroundColor = 0x7f040319;
    public static final int dgis_searchResultAddressTextSize = 0x7f04031a;
    public static final int dgis_searchResultDistanceTextSize = 0x7f04031b;
    public static final int dgis_searchResultTitleTextSize = 0x7f04031c;
    public static final int dgis_searchSecondaryBackgroundColor = 0x7f04031d;
    public static final int dgis_searchType = 0x7f04031f;
    public static final int dgis_sortingType = 0x7f040320;
    public static final int dgis_styleAsset = 0x7f040321;
    public static final int dgis_suggestorType = 0x7f040322;
    public static final int dgis_theme = 0x7f040323;
    public static final int dgis_searchTheme = 0x7f04031e;
  }

  public static final class color {
    private color() { // This class is not publicly instantiable.
    }

    public static final int dgis_black_20 = 0x7f0600ee;
    public static final int dgis_black_40 = 0x7f0600ef;
    public static final int dgis_black_60 = 0x7f0600f0;
    public static final int dgis_black_white = 0x7f0600f1;
    public static final int dgis_blue = 0x7f0600f2;
    public static final int dgis_card = 0x7f0600f3;
    public static final int dgis_card_action_button_background = 0x7f0600f4;
    public static final int dgis_card_bullet_separator = 0x7f0600f5;
    public static final int dgis_card_elevated = 0x7f0600f6;
    public static final int dgis_card_icon = 0x7f0600f7;
    public static final int dgis_card_icon_dimmed = 0x7f0600f8;
    public static final int dgis_card_overlay = 0x7f0600f9;
    public static final int dgis_card_pressed = 0x7f0600fa;
    public static final int dgis_card_text = 0x7f0600fb;
    public static final int dgis_card_text_accented = 0x7f0600fc;
    public static final int dgis_card_text_dimmed = 0x7f0600fd;
    public static final int dgis_edit_text_line = 0x7f0600fe;
    public static final int dgis_error = 0x7f0600ff;
    public static final int dgis_indoor_mark = 0x7f060100;
    public static final int dgis_map_control_background = 0x7f060101;
    public static final int dgis_map_control_background_normal = 0x7f060102;
    public static final int dgis_map_control_background_pressed = 0x7f060103;
    public static final int dgis_map_control_background_transparent = 0x7f060104;
    public static final int dgis_map_control_foreground = 0x7f060105;
    public static final int dgis_map_control_foreground_disabled = 0x7f060106;
    public static final int dgis_map_control_foreground_normal = 0x7f060107;
    public static final int dgis_map_control_overlay = 0x7f060108;
    public static final int dgis_map_control_text = 0x7f060109;
    public static final int dgis_map_control_text_accented = 0x7f06010a;
    public static final int dgis_on_secondary = 0x7f06010b;
    public static final int dgis_on_secondary_dimmed = 0x7f06010c;
    public static final int dgis_primary = 0x7f06010d;
    public static final int dgis_secondary = 0x7f06010e;
    public static final int dgis_traffic_green = 0x7f06010f;
    public static final int dgis_traffic_red = 0x7f060110;
    public static final int dgis_traffic_yellow = 0x7f060111;
    public static final int dgis_white_20 = 0x7f060112;
  }

  public static final class drawable {
    private drawable() { // This class is not publicly instantiable.
    }

    public static final int dgis_add_road_event_lane_background = 0x7f080181;
    public static final int dgis_background_rounded_8dp = 0x7f080182;
    public static final int dgis_card_handle = 0x7f080183;
    public static final int dgis_compass = 0x7f080184;
    public static final int dgis_empty_horizontal_divider_16dp = 0x7f080185;
    public static final int dgis_first_subway_car = 0x7f080186;
    public static final int dgis_follow_direction = 0x7f080187;
    public static final int dgis_ic_2gis = 0x7f080188;
    public static final int dgis_ic_check = 0x7f080189;
    public static final int dgis_ic_close = 0x7f08018a;
    public static final int dgis_ic_dislike = 0x7f08018b;
    public static final int dgis_ic_done = 0x7f08018c;
    public static final int dgis_ic_like = 0x7f08018d;
    public static final int dgis_ic_mic = 0x7f08018e;
    public static final int dgis_ic_photo = 0x7f08018f;
    public static final int dgis_ic_road_event_marker_accident = 0x7f080190;
    public static final int dgis_ic_road_event_marker_camera = 0x7f080191;
    public static final int dgis_ic_road_event_marker_comment = 0x7f080192;
    public static final int dgis_ic_road_event_marker_other = 0x7f080193;
    public static final int dgis_ic_road_event_marker_restriction = 0x7f080194;
    public static final int dgis_ic_road_event_marker_works = 0x7f080195;
    public static final int dgis_ic_road_event_type_accident = 0x7f080196;
    public static final int dgis_ic_road_event_type_camera = 0x7f080197;
    public static final int dgis_ic_road_event_type_comment = 0x7f080198;
    public static final int dgis_ic_road_event_type_other = 0x7f080199;
    public static final int dgis_ic_road_event_type_restriction = 0x7f08019a;
    public static final int dgis_ic_road_event_type_works = 0x7f08019b;
    public static final int dgis_ic_search = 0x7f08019c;
    public static final int dgis_ic_urbi = 0x7f08019d;
    public static final int dgis_indoor_control_background = 0x7f08019e;
    public static final int dgis_indoor_control_fade = 0x7f08019f;
    public static final int dgis_indoor_control_mark = 0x7f0801a0;
    public static final int dgis_my_location = 0x7f0801a1;
    public static final int dgis_round_button_background = 0x7f0801a2;
    public static final int dgis_route_event_action_count_background = 0x7f0801a3;
    public static final int dgis_route_event_action_divider = 0x7f0801a4;
    public static final int dgis_search_cancel_ic = 0x7f0801a5;
    public static final int dgis_search_card_background = 0x7f0801a6;
    public static final int dgis_search_input_background = 0x7f0801a7;
    public static final int dgis_subway_car = 0x7f0801a8;
    public static final int dgis_traffic_circle = 0x7f0801a9;
    public static final int dgis_traffic_icon = 0x7f0801aa;
    public static final int dgis_traffic_loading_indicator = 0x7f0801ab;
    public static final int dgis_zoom_in = 0x7f0801ac;
    public static final int dgis_zoom_out = 0x7f0801ad;
  }

  public static final class id {
    private id() { // This class is not publicly instantiable.
    }

    public static final int cancelButtonImageView = 0x7f0a0148;
    public static final int dgisAddRoadEventButton = 0x7f0a0251;
    public static final int dgisAddRoadEventCardDescription = 0x7f0a0252;
    public static final int dgisAddRoadEventCardEventLane0 = 0x7f0a0253;
    public static final int dgisAddRoadEventCardEventLane1 = 0x7f0a0254;
    public static final int dgisAddRoadEventCardEventLane2 = 0x7f0a0255;
    public static final int dgisAddRoadEventCardEventTypeText = 0x7f0a0256;
    public static final int dgisAddRoadEventCardEventTypesContainer = 0x7f0a0257;
    public static final int dgisAddRoadEventCardLaneText = 0x7f0a0258;
    public static final int dgisAddRoadEventCardLanesContainer = 0x7f0a0259;
    public static final int dgisAddRoadEventCardSpacer = 0x7f0a025a;
    public static final int dgisAddRoadEventMarker = 0x7f0a025b;
    public static final int dgisIndoorControl = 0x7f0a025c;
    public static final int dgisIndoorControlBottomFade = 0x7f0a025d;
    public static final int dgisIndoorControlLevelMark = 0x7f0a025e;
    public static final int dgisIndoorControlLevelTextView = 0x7f0a025f;
    public static final int dgisIndoorControlLevelsContainer = 0x7f0a0260;
    public static final int dgisIndoorControlScrollView = 0x7f0a0261;
    public static final int dgisIndoorControlTopFade = 0x7f0a0262;
    public static final int dgisRoadEventActionCount = 0x7f0a0263;
    public static final int dgisRoadEventActionIcon = 0x7f0a0264;
    public static final int dgisRoadEventActionName = 0x7f0a0265;
    public static final int dgisRoadEventCardActions = 0x7f0a0266;
    public static final int dgisRoadEventCardDescription = 0x7f0a0267;
    public static final int dgisRoadEventCardLanes = 0x7f0a0268;
    public static final int dgisRoadEventCardName = 0x7f0a0269;
    public static final int dgisRoadEventCardPhotoBackground = 0x7f0a026a;
    public static final int dgisRoadEventCardSchedule = 0x7f0a026b;
    public static final int dgisRoadEventCardTexts = 0x7f0a026c;
    public static final int dgisRoadEventCardTimestampAndUser = 0x7f0a026d;
    public static final int dgisRoadEventPhoto = 0x7f0a026e;
    public static final int dgisRoadEventPhotoIcon = 0x7f0a026f;
    public static final int dgisTrafficControl = 0x7f0a0270;
    public static final int dgisTrafficControlButton = 0x7f0a0271;
    public static final int dgisTrafficControlCircle = 0x7f0a0272;
    public static final int dgisTrafficControlLoadingIndicator = 0x7f0a0273;
    public static final int dgisTrafficControlText = 0x7f0a0274;
    public static final int dgis_compass = 0x7f0a0275;
    public static final int dgis_my_location = 0x7f0a0276;
    public static final int dgis_search_close_button = 0x7f0a0277;
    public static final int dgis_search_input_view = 0x7f0a0278;
    public static final int dgis_search_loading_indicator = 0x7f0a0279;
    public static final int dgis_search_results_view = 0x7f0a027a;
    public static final int dgis_zoom_in = 0x7f0a027b;
    public static final int dgis_zoom_out = 0x7f0a027c;
    public static final int distance = 0x7f0a029e;
    public static final int general = 0x7f0a0386;
    public static final int itemAddressView = 0x7f0a03e7;
    public static final int itemDistanceView = 0x7f0a03e8;
    public static final int itemTitleView = 0x7f0a03e9;
    public static final int ivLogo = 0x7f0a0417;
    public static final int llTextHolder = 0x7f0a0438;
    public static final int online = 0x7f0a0511;
    public static final int rating = 0x7f0a05f9;
    public static final int relevance = 0x7f0a060e;
    public static final int route_endpoint = 0x7f0a0634;
    public static final int searchEditText = 0x7f0a0661;
    public static final int searchIconImageView = 0x7f0a0662;
    public static final int surface = 0x7f0a07e3;
    public static final int texture = 0x7f0a0845;
    public static final int tvApi = 0x7f0a0890;
    public static final int voiceButtonImageButton = 0x7f0a08c7;
  }

  public static final class layout {
    private layout() { // This class is not publicly instantiable.
    }

    public static final int dgis_add_road_event_button = 0x7f0d004d;
    public static final int dgis_add_road_event_card = 0x7f0d004e;
    public static final int dgis_add_road_event_lane = 0x7f0d004f;
    public static final int dgis_add_road_event_marker = 0x7f0d0050;
    public static final int dgis_compass_control = 0x7f0d0051;
    public static final int dgis_copyright_layout = 0x7f0d0052;
    public static final int dgis_indoor_control = 0x7f0d0053;
    public static final int dgis_indoor_control_level = 0x7f0d0054;
    public static final int dgis_my_location_control = 0x7f0d0055;
    public static final int dgis_road_event_action_button = 0x7f0d0056;
    public static final int dgis_road_event_card = 0x7f0d0057;
    public static final int dgis_search_and_suggest_layout = 0x7f0d0058;
    public static final int dgis_search_input_control = 0x7f0d0059;
    public static final int dgis_suggest_or_search_item_ltr = 0x7f0d005a;
    public static final int dgis_suggest_or_search_item_rtl = 0x7f0d005b;
    public static final int dgis_traffic_control = 0x7f0d005c;
    public static final int dgis_zoom_control = 0x7f0d005d;
  }

  public static final class string {
    private string() { // This class is not publicly instantiable.
    }

    public static final int dgis_clean_search_query_icon_description = 0x7f13026d;
    public static final int dgis_close_search = 0x7f13026e;
    public static final int dgis_formatted_km = 0x7f13026f;
    public static final int dgis_just_now = 0x7f130270;
    public static final int dgis_remove_road_event = 0x7f130271;
    public static final int dgis_road_event_comment = 0x7f130272;
    public static final int dgis_road_event_from = 0x7f130273;
    public static final int dgis_road_event_type_accident = 0x7f130274;
    public static final int dgis_road_event_type_camera = 0x7f130275;
    public static final int dgis_road_event_type_comment = 0x7f130276;
    public static final int dgis_road_event_type_other = 0x7f130277;
    public static final int dgis_road_event_type_restriction = 0x7f130278;
    public static final int dgis_road_event_type_works = 0x7f130279;
    public static final int dgis_road_event_until = 0x7f13027a;
    public static final int dgis_route_event_left_lane = 0x7f13027b;
    public static final int dgis_route_event_middle_lane = 0x7f13027c;
    public static final int dgis_route_event_right_lane = 0x7f13027d;
    public static final int dgis_search_icon_description = 0x7f13027e;
    public static final int dgis_select_road_event_lane = 0x7f13027f;
    public static final int dgis_send_road_event = 0x7f130280;
  }

  public static final class style {
    private style() { // This class is not publicly instantiable.
    }

    public static final int DGisTheme_Search = 0x7f140159;
    public static final int DGisTheme_Search_Auto = 0x7f14015a;
    public static final int DGisTheme_Search_Dark = 0x7f14015b;
    public static final int DGisTheme_Search_Light = 0x7f14015c;
  }

  public static final class styleable {
    private styleable() { // This class is not publicly instantiable.
    }

    public static final int DGisMapView_dgis_cameraBearing = 0x00000000;
    public static final int DGisMapView_dgis_cameraTargetLat = 0x00000001;
    public static final int DGisMapView_dgis_cameraTargetLng = 0x00000002;
    public static final int DGisMapView_dgis_cameraTilt = 0x00000003;
    public static final int DGisMapView_dgis_cameraZoom = 0x00000004;
    public static final int DGisMapView_dgis_copyrightInsetsSides = 0x00000005;
    public static final int DGisMapView_dgis_fontIconSizeMultiplier = 0x00000006;
    public static final int DGisMapView_dgis_renderMode = 0x00000007;
    public static final int DGisMapView_dgis_styleAsset = 0x00000008;
    public static final int DGisMapView_dgis_theme = 0x00000009;
    public static final int[] DGisMapView = {
      0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f,
      0x7f040310, 0x7f040311, 0x7f040312, 0x7f040314,
      0x7f040321, 0x7f040323
    };
    public static final int DGisSearchLayout_dgis_pageSize = 0x00000000;
    public static final int DGisSearchLayout_dgis_searchType = 0x00000001;
    public static final int DGisSearchLayout_dgis_sortingType = 0x00000002;
    public static final int DGisSearchLayout_dgis_suggestorType = 0x00000003;
    public static final int[] DGisSearchLayout = {
      0x7f040313, 0x7f04031f, 0x7f040320, 0x7f040322
    };
    public static final int DGisThemeSearch_dgis_searchIconTint = 0x00000000;
    public static final int DGisThemeSearch_dgis_searchInputActiveTextColor = 0x00000001;
    public static final int DGisThemeSearch_dgis_searchInputInactiveTextColor = 0x00000002;
    public static final int DGisThemeSearch_dgis_searchInputTextSize = 0x00000003;
    public static final int DGisThemeSearch_dgis_searchPrimaryBackgroundColor = 0x00000004;
    public static final int DGisThemeSearch_dgis_searchResultAddressTextSize = 0x00000005;
    public static final int DGisThemeSearch_dgis_searchResultDistanceTextSize = 0x00000006;
    public static final int DGisThemeSearch_dgis_searchResultTitleTextSize = 0x00000007;
    public static final int DGisThemeSearch_dgis_searchSecondaryBackgroundColor = 0x00000008;
    public static final int[] DGisThemeSearch = {
      0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318,
      0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c,
      0x7f04031d
    };
    public static final int DGisThemeSearchEntryPoint_dgis_searchTheme = 0x00000000;
    public static final int[] DGisThemeSearchEntryPoint = {
      0x7f04031e
    };
  }
}
