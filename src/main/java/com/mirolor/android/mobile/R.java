package com.mirolor.android.mobile;

public final class R {
  public static final class anim {
    public static final int legacy_disappear=0x7f040000;
    public static final int legacy_grow_from_bottom=0x7f040001;
    public static final int legacy_grow_from_bottomleft_to_topright=0x7f040002;
    public static final int legacy_grow_from_bottomright_to_topleft=0x7f040003;
    public static final int legacy_grow_from_top=0x7f040004;
    public static final int legacy_grow_from_topleft_to_bottomright=0x7f040005;
    public static final int legacy_grow_from_topright_to_bottomleft=0x7f040006;
    public static final int legacy_pump_bottom=0x7f040007;
    public static final int legacy_pump_top=0x7f040008;
    public static final int legacy_rail=0x7f040009;
    public static final int legacy_shrink_from_bottom=0x7f04000a;
    public static final int legacy_shrink_from_bottomleft_to_topright=0x7f04000b;
    public static final int legacy_shrink_from_bottomright_to_topleft=0x7f04000c;
    public static final int legacy_shrink_from_top=0x7f04000d;
    public static final int legacy_shrink_from_topleft_to_bottomright=0x7f04000e;
    public static final int legacy_shrink_from_topright_to_bottomleft=0x7f04000f;
    public static final int slide_in_left=0x7f040010;
    public static final int slide_out_left=0x7f040011;
  }

  public static final class array {
    public static final int file_size_symbol_format=0x7f0e0003;
    public static final int inboxTabNames=0x7f0e0001;
    public static final int log_levels=0x7f0e0000;
    public static final int log_levels_human_readable=0x7f0e0002;
  }

  public static final class attr {
    public static final int authorTextSize=0x7f01002a;
    public static final int avatarId=0x7f010026;
    public static final int chipAlternatesLayout=0x7f010004;
    public static final int chipBackground=0x7f010001;
    public static final int chipBackgroundPressed=0x7f010002;
    public static final int chipDelete=0x7f010003;
    public static final int chipFontSize=0x7f010007;
    public static final int chipHeight=0x7f010006;
    public static final int chipPadding=0x7f010005;
    public static final int collapsedHeight=0x7f010013;
    public static final int containerTextSize=0x7f01002b;
    public static final int dateTextSize=0x7f01002c;
    public static final int dragView=0x7f010017;
    public static final int fadeColor=0x7f010015;
    public static final int flingVelocity=0x7f010016;
    public static final int hlv_stackFromRight=0x7f01000b;
    public static final int hlv_transcriptMode=0x7f01000c;
    public static final int hlv_dividerWidth=0x7f01000d;
    public static final int hlv_footerDividersEnabled=0x7f01000f;
    public static final int hlv_headerDividersEnabled=0x7f01000e;
    public static final int hlv_measureWithChild=0x7f010012;
    public static final int hlv_overScrollFooter=0x7f010011;
    public static final int hlv_overScrollHeader=0x7f010010;
    public static final int pstIndicatorColor=0x7f010018;
    public static final int pstDividerColor=0x7f01001a;
    public static final int pstDividerPadding=0x7f01001d;
    public static final int pstIndicatorHeight=0x7f01001b;
    public static final int pstTabPaddingLeftRight=0x7f01001e;
    public static final int pstUnderlineColor=0x7f010019;
    public static final int pstUnderlineHeight=0x7f01001c;
    public static final int pstScrollOffset=0x7f01001f;
    public static final int pstTabBackground=0x7f010020;
    public static final int pstShouldExpand=0x7f010021;
    public static final int pstTextAllCaps=0x7f010022;
    public static final int invalidChipBackground=0x7f010000;
    public static final int shadowHeight=0x7f010014;
    public static final int iconId=0x7f010024;
    public static final int itemTypeId=0x7f010025;
    public static final int subjectTextSize=0x7f010029;
    public static final int variant=0x7f01002d;
    public static final int showLoadingNext=0x7f01002e;
    public static final int showLoadingPrevious=0x7f01002f;
    public static final int showLikeButton=0x7f010027;
    public static final int showReplyButton=0x7f010028;
    public static final int showWithZeroCounter=0x7f010023;
    public static final int hlv_absHListViewStyle=0x7f010008;
    public static final int hlv_listPreferredItemWidth=0x7f010009;
    public static final int hlv_listViewStyle=0x7f01000a;
  }

  public static final class bool {
    public static final int google_analytics_enabled=0x7f0c0000;
    public static final int report_crashes_to_hockeyapp=0x7f0c0001;
    public static final int use_hockeyapp_update_manager=0x7f0c0002;
  }

  public static final class color {
    public static final int background_tab_pressed=0x7f0b0009;
    public static final int holo_blue_light=0x7f0b000a;
    public static final int holo_gray_light=0x7f0b000b;
    public static final int jive_action_bar_subtitle=0x7f0b004d;
    public static final int jive_action_item_text_color=0x7f0b0056;
    public static final int jive_actionbar_bottom_bg=0x7f0b001d;
    public static final int jive_actionbar_bottom_separator=0x7f0b001e;
    public static final int jive_actionbar_white=0x7f0b001c;
    public static final int jive_activity_stream_actor=0x7f0b003a;
    public static final int jive_activity_stream_announcement_label=0x7f0b003f;
    public static final int jive_activity_stream_author=0x7f0b0039;
    public static final int jive_activity_stream_metadata=0x7f0b0038;
    public static final int jive_activity_stream_place=0x7f0b003b;
    public static final int jive_activity_stream_subject=0x7f0b003d;
    public static final int jive_activity_stream_summary=0x7f0b003e;
    public static final int jive_activity_stream_timestamp=0x7f0b003c;
    public static final int jive_announcement_color=0x7f0b002d;
    public static final int jive_attachment_size=0x7f0b0046;
    public static final int jive_binary_upload_color=0x7f0b0024;
    public static final int jive_black=0x7f0b0017;
    public static final int jive_blockquote_background_color=0x7f0b0055;
    public static final int jive_blockquote_stripe_color=0x7f0b0054;
    public static final int jive_blog_color=0x7f0b0025;
    public static final int jive_blue=0x7f0b000e;
    public static final int jive_blue_semi_transparent=0x7f0b000c;
    public static final int jive_bookmark_color=0x7f0b004f;
    public static final int jive_color_event=0x7f0b0051;
    public static final int jive_color_idea=0x7f0b0050;
    public static final int jive_comment_author=0x7f0b0044;
    public static final int jive_comment_timestamp=0x7f0b0045;
    public static final int jive_comments_view_comment_count=0x7f0b0047;
    public static final int jive_content_author=0x7f0b0043;
    public static final int jive_content_list_subtitle=0x7f0b0041;
    public static final int jive_content_list_title=0x7f0b0040;
    public static final int jive_content_text=0x7f0b0033;
    public static final int jive_content_title=0x7f0b0042;
    public static final int jive_dark_blue=0x7f0b001b;
    public static final int jive_dark_gray=0x7f0b0013;
    public static final int jive_darker_gray=0x7f0b0014;
    public static final int jive_discussion_answered_color=0x7f0b0026;
    public static final int jive_discussion_question_color=0x7f0b0027;
    public static final int jive_discussion_unanswered_color=0x7f0b0028;
    public static final int jive_dm_color=0x7f0b002f;
    public static final int jive_document_color=0x7f0b0029;
    public static final int jive_externally_accessible=0x7f0b0053;
    public static final int jive_latest_acclaim_color=0x7f0b002e;
    public static final int jive_latest_likes_color=0x7f0b002c;
    public static final int jive_light_gray=0x7f0b0011;
    public static final int jive_light_gray_semi_transparent=0x7f0b000d;
    public static final int jive_lighter_gray=0x7f0b0010;
    public static final int jive_like_reply_count=0x7f0b0036;
    public static final int jive_like_reply_title=0x7f0b0037;
    public static final int jive_link=0x7f0b0032;
    public static final int jive_listview_divider=0x7f0b0034;
    public static final int jive_medium_gray=0x7f0b0012;
    public static final int jive_mute_color=0x7f0b0052;
    public static final int jive_nav_drawer_avatar_border=0x7f0b004c;
    public static final int jive_orange=0x7f0b0019;
    public static final int jive_poll_color=0x7f0b004e;
    public static final int jive_profile_subtitle=0x7f0b004b;
    public static final int jive_profile_title=0x7f0b004a;
    public static final int jive_recipient_bg=0x7f0b0048;
    public static final int jive_recipient_border=0x7f0b0049;
    public static final int jive_red=0x7f0b000f;
    public static final int jive_reply_divider=0x7f0b0035;
    public static final int jive_shadow_color0=0x7f0b001f;
    public static final int jive_shadow_color1=0x7f0b0020;
    public static final int jive_shadow_color2=0x7f0b0021;
    public static final int jive_shadow_color3=0x7f0b0022;
    public static final int jive_shadow_color4=0x7f0b0023;
    public static final int jive_share_color=0x7f0b0030;
    public static final int jive_status_update_color=0x7f0b002a;
    public static final int jive_task_color=0x7f0b0031;
    public static final int jive_transparent=0x7f0b0018;
    public static final int jive_video_color=0x7f0b002b;
    public static final int jive_white=0x7f0b0015;
    public static final int jive_white_opaque=0x7f0b0016;
    public static final int jive_yellow=0x7f0b001a;
    public static final int rte_bar_white=0x7f0b0008;
    public static final int rte_blue=0x7f0b0000;
    public static final int rte_bright_gray=0x7f0b0001;
    public static final int rte_dark_gray=0x7f0b0004;
    public static final int rte_darker_gray=0x7f0b0005;
    public static final int rte_darkest_gray=0x7f0b0006;
    public static final int rte_light_gray=0x7f0b0002;
    public static final int rte_medium_gray=0x7f0b0003;
    public static final int rte_transparent=0x7f0b0007;
  }

  public static final class dimen {
    public static final int action_wrapper_view_author_avatar_side=0x7f070057;
    public static final int action_wrapper_view_buttons_margin_horizontal=0x7f070060;
    public static final int action_wrapper_view_buttons_margin_right=0x7f07005f;
    public static final int action_wrapper_view_buttons_margin_top=0x7f07005e;
    public static final int action_wrapper_view_forced_padding_bottom=0x7f070061;
    public static final int action_wrapper_view_forced_padding_top=0x7f070058;
    public static final int action_wrapper_view_item_type_size=0x7f070056;
    public static final int app_info_image_margin_bottom=0x7f0700a8;
    public static final int app_info_image_margin_top=0x7f0700a7;
    public static final int app_info_label_padding=0x7f0700aa;
    public static final int app_info_section_padding=0x7f0700a9;
    public static final int attached_image_height=0x7f070021;
    public static final int attached_images_edit_item_delete_button_margin=0x7f0700b2;
    public static final int attached_images_edit_item_delete_button_size=0x7f0700b1;
    public static final int attached_images_edit_item_image_view_right_margin=0x7f0700b0;
    public static final int attached_images_edit_item_image_view_size=0x7f0700ae;
    public static final int attached_images_edit_item_image_view_top_margin=0x7f0700af;
    public static final int attached_images_edit_view_listview_height=0x7f0700ad;
    public static final int attachment_item_file_name_font_size=0x7f07004e;
    public static final int attachment_item_file_size_font_size=0x7f07004f;
    public static final int attachment_item_icon_size=0x7f07004b;
    public static final int attachment_item_left_margin=0x7f070049;
    public static final int attachment_item_padding_large=0x7f07004d;
    public static final int attachment_item_padding_small=0x7f07004c;
    public static final int attachment_item_right_margin=0x7f07004a;
    public static final int attachment_item_top_margin=0x7f070048;
    public static final int attachment_list_padding=0x7f070047;
    public static final int bullet_gap=0x7f070051;
    public static final int bullet_size=0x7f070050;
    public static final int change_visibility_default_list_item_height=0x7f070084;
    public static final int change_visibility_header_font_size=0x7f070085;
    public static final int change_visibility_recent_header_height=0x7f070086;
    public static final int change_visibility_recent_header_padding_top=0x7f070087;
    public static final int change_visibility_visibility_header_height=0x7f070088;
    public static final int change_visibility_visibility_header_padding_top=0x7f070089;
    public static final int chip_height=0x7f070001;
    public static final int chip_padding=0x7f070000;
    public static final int chip_text_size=0x7f070002;
    public static final int chips_imitation_recipient_height=0x7f0700ac;
    public static final int content_body_font_size=0x7f07003b;
    public static final int content_body_webview_line_height=0x7f07003c;
    public static final int content_header_subject_font_size=0x7f07005a;
    public static final int content_header_view_layout_non_subject_font_size=0x7f070059;
    public static final int content_header_view_layout_non_subject_leading=0x7f07005b;
    public static final int content_header_view_layout_subject_leading=0x7f07005c;
    public static final int content_header_view_leading=0x7f07005d;
    public static final int content_item_action_button_height=0x7f070041;
    public static final int content_item_action_button_width=0x7f070040;
    public static final int content_search_result_list_item_height=0x7f07009a;
    public static final int discussion_original_post_content_top_margin=0x7f070068;
    public static final int divider_height=0x7f07001e;
    public static final int dm_recipient_bar_margin=0x7f0700ab;
    public static final int drawer_item_centered_text_padding_bottom=0x7f070020;
    public static final int drawer_item_font_size=0x7f07001f;
    public static final int drop_down_item_height=0x7f07007b;
    public static final int drop_down_item_title_leading=0x7f07007c;
    public static final int ext_visible_padding=0x7f0700b3;
    public static final int eye_of_ra_size=0x7f07001c;
    public static final int full_bleed_image_strip_view_divider_width=0x7f070066;
    public static final int full_bleed_image_strip_view_margin_width=0x7f070067;
    public static final int has_replies_bar_width=0x7f070030;
    public static final int header_list_item_margin_bottom=0x7f070083;
    public static final int icon_with_count_space_in_between=0x7f0700a3;
    public static final int image_strip_text_font_size=0x7f070069;
    public static final int inbox_item_author_font_size=0x7f070027;
    public static final int inbox_item_avatar_right_margin=0x7f070028;
    public static final int inbox_item_avatar_size=0x7f070029;
    public static final int inbox_item_bottom_margin=0x7f070026;
    public static final int inbox_item_collection_icon_right_margin=0x7f07002e;
    public static final int inbox_item_collection_title_font_size=0x7f07002d;
    public static final int inbox_item_content_top_margin=0x7f07002a;
    public static final int inbox_item_font_size=0x7f07002b;
    public static final int inbox_item_left_margin=0x7f070023;
    public static final int inbox_item_right_margin=0x7f070025;
    public static final int inbox_item_summary_extra_line_spacing=0x7f07002f;
    public static final int inbox_item_summary_top_margin=0x7f07002c;
    public static final int inbox_item_top_margin=0x7f070024;
    public static final int jive_actionbar_height=0x7f070014;
    public static final int jive_actionbar_negative_margin=0x7f070015;
    public static final int jive_extra_large_text_size=0x7f070013;
    public static final int jive_gigantic_margin=0x7f07000c;
    public static final int jive_huge_margin=0x7f07000b;
    public static final int jive_large_avatar_margin=0x7f07001b;
    public static final int jive_large_avatar_size=0x7f07001a;
    public static final int jive_large_margin=0x7f070009;
    public static final int jive_large_text_size=0x7f070012;
    public static final int jive_line_spacing_multiplier=0x7f07001d;
    public static final int jive_medium_avatar_margin=0x7f070019;
    public static final int jive_medium_avatar_size=0x7f070018;
    public static final int jive_medium_margin=0x7f070008;
    public static final int jive_medium_text_size=0x7f070011;
    public static final int jive_micro_margin=0x7f070005;
    public static final int jive_micro_text_size=0x7f07000d;
    public static final int jive_nano_margin=0x7f070004;
    public static final int jive_small_avatar_margin=0x7f070017;
    public static final int jive_small_avatar_size=0x7f070016;
    public static final int jive_small_margin=0x7f070007;
    public static final int jive_small_text_size=0x7f070010;
    public static final int jive_smaller_text_size=0x7f07000f;
    public static final int jive_tiny_margin=0x7f070006;
    public static final int jive_tiny_text_size=0x7f07000e;
    public static final int jive_xlarge_margin=0x7f07000a;
    public static final int line_spacing_extra=0x7f070003;
    public static final int list_item_height=0x7f07007d;
    public static final int list_item_horizontal_margin=0x7f07007e;
    public static final int list_item_inner_padding_horizontal=0x7f07007f;
    public static final int list_item_subtitle_font_size=0x7f070082;
    public static final int list_item_title_font_size=0x7f070081;
    public static final int list_item_title_leading=0x7f070080;
    public static final int margin_actionbar_item=0x7f07006d;
    public static final int margin_subject_create_content_activity=0x7f070076;
    public static final int mention_detail_font_size=0x7f07006f;
    public static final int mention_icon_padding_bottom=0x7f070071;
    public static final int mention_icon_padding_right=0x7f070073;
    public static final int mention_icon_padding_top=0x7f070072;
    public static final int mention_icon_size=0x7f070070;
    public static final int mention_name_font_size=0x7f07006e;
    public static final int nav_cell_height=0x7f0700a4;
    public static final int nav_font_bottom_padding=0x7f0700a5;
    public static final int nav_icon_size=0x7f0700a6;
    public static final int numbered_list_font_size=0x7f070053;
    public static final int numbered_list_gap=0x7f070052;
    public static final int padding_subject_create_content_activity=0x7f070077;
    public static final int people_search_result_list_item_height=0x7f07009b;
    public static final int profile_view_item_padding_bottom=0x7f070095;
    public static final int profile_view_item_padding_side=0x7f070094;
    public static final int profile_view_item_padding_top=0x7f070096;
    public static final int profile_view_margin=0x7f07008d;
    public static final int profile_view_padding=0x7f07008b;
    public static final int profile_view_padding_display_name=0x7f07008c;
    public static final int profile_view_padding_side=0x7f07008a;
    public static final int profile_view_pic_border_size=0x7f070093;
    public static final int profile_view_pic_margin_top=0x7f070092;
    public static final int profile_view_pic_size=0x7f070091;
    public static final int profile_view_send_msg_margin_bottom=0x7f07008f;
    public static final int profile_view_send_msg_margin_top=0x7f07008e;
    public static final int profile_view_send_msg_padding=0x7f070090;
    public static final int progress_bar_margin=0x7f070097;
    public static final int quote_gap=0x7f070055;
    public static final int quote_stripe_width=0x7f070054;
    public static final int reply_item_action_button_gap=0x7f070033;
    public static final int reply_item_action_button_height=0x7f070032;
    public static final int reply_item_action_button_width=0x7f070031;
    public static final int reply_item_author_font_size=0x7f070039;
    public static final int reply_item_avatar_right_margin=0x7f070036;
    public static final int reply_item_avatar_size=0x7f070035;
    public static final int reply_item_body_padding_left=0x7f070038;
    public static final int reply_item_body_padding_top=0x7f070037;
    public static final int reply_item_header_font_size=0x7f07003e;
    public static final int reply_item_header_handle_gap=0x7f070044;
    public static final int reply_item_header_handle_width=0x7f07003f;
    public static final int reply_item_header_margin_bottom=0x7f070046;
    public static final int reply_item_header_margin_top=0x7f070045;
    public static final int reply_item_line_spacing_extra=0x7f07003d;
    public static final int reply_item_padding=0x7f070034;
    public static final int reply_item_timestamp_font_size=0x7f07003a;
    public static final int search_list_view_padding=0x7f070098;
    public static final int search_result_list_item_title_leading=0x7f070099;
    public static final int settings_listview_side_padding=0x7f07007a;
    public static final int settings_logo_padding_bottom=0x7f070079;
    public static final int settings_logo_padding_top=0x7f070078;
    public static final int size_actionbar_margin=0x7f07006c;
    public static final int size_separator=0x7f070074;
    public static final int size_separator_thin=0x7f070075;
    public static final int spacing_create_content_activity=0x7f07006a;
    public static final int status_update_fragment_loading_progress_margin=0x7f070065;
    public static final int status_update_repost_view_author_margin_top=0x7f070064;
    public static final int status_update_view_status_update_heading_font_size=0x7f070062;
    public static final int status_update_view_status_update_subtext_font_size=0x7f070063;
    public static final int stream_item_action_button_height=0x7f070043;
    public static final int stream_item_action_button_width=0x7f070042;
    public static final int stream_view_item_avatar_size=0x7f0700a2;
    public static final int stream_view_item_large_font_size=0x7f07009d;
    public static final int stream_view_item_large_spacing=0x7f07009e;
    public static final int stream_view_item_medium_spacing=0x7f07009f;
    public static final int stream_view_item_small_font_size=0x7f07009c;
    public static final int stream_view_item_small_spacing=0x7f0700a0;
    public static final int stream_view_item_very_small_spacing=0x7f0700a1;
    public static final int text_size_create_content_action_bar=0x7f07006b;
    public static final int unread_bar_width=0x7f070022;
  }

  public static final class drawable {
    public static final int above_shadow=0x7f020000;
    public static final int abs__ab_solid_shadow_holo=0x7f020001;
    public static final int activity_item_background=0x7f020002;
    public static final int apptheme_edit_text_holo_light=0x7f020003;
    public static final int apptheme_textfield_activated_holo_light=0x7f020004;
    public static final int apptheme_textfield_default_holo_light=0x7f020005;
    public static final int apptheme_textfield_disabled_focused_holo_light=0x7f020006;
    public static final int apptheme_textfield_disabled_holo_light=0x7f020007;
    public static final int apptheme_textfield_focused_holo_light=0x7f020008;
    public static final int background_tab=0x7f020009;
    public static final int bg_actionbar=0x7f02000a;
    public static final int bg_actionbar_bottom_shadow=0x7f02000b;
    public static final int bg_actionbar_top_shadow=0x7f02000c;
    public static final int bg_btn_actionbar=0x7f02000d;
    public static final int bg_label=0x7f02000e;
    public static final int bg_white_bottom_border_light_gray=0x7f02000f;
    public static final int bg_white_bottom_border_medium_gray=0x7f020010;
    public static final int bg_white_selector_light_gray=0x7f020011;
    public static final int bg_white_selector_light_gray_thin=0x7f020012;
    public static final int bg_white_thin_bottom_border_medium_gray=0x7f020013;
    public static final int bg_white_top_border_light_gray=0x7f020014;
    public static final int chip_background=0x7f020015;
    public static final int chip_background_invalid=0x7f020016;
    public static final int chip_background_selected=0x7f020017;
    public static final int chip_delete=0x7f020018;
    public static final int content_answer=0x7f020019;
    public static final int content_blogpost=0x7f02001a;
    public static final int content_bookmark=0x7f02001b;
    public static final int content_discussion=0x7f02001c;
    public static final int content_dm=0x7f02001d;
    public static final int content_document=0x7f02001e;
    public static final int content_event=0x7f02001f;
    public static final int content_file=0x7f020020;
    public static final int content_idea=0x7f020021;
    public static final int content_placeholder=0x7f020022;
    public static final int content_poll=0x7f020023;
    public static final int content_question=0x7f020024;
    public static final int content_share=0x7f020025;
    public static final int content_task=0x7f020026;
    public static final int content_update=0x7f020027;
    public static final int content_video=0x7f020028;
    public static final int create_cancel=0x7f020029;
    public static final int drawer_shadow=0x7f02002a;
    public static final int eye_of_ra=0x7f02002b;
    public static final int eye_of_ra_profile=0x7f02002c;
    public static final int gradient_shadow=0x7f02002d;
    public static final int handle=0x7f02002e;
    public static final int hint_color=0x7f02002f;
    public static final int hlv_overscroll_edge=0x7f020030;
    public static final int hlv_overscroll_glow=0x7f020031;
    public static final int ic_action_cancel=0x7f020032;
    public static final int ic_action_send_now=0x7f020033;
    public static final int ic_contact_picture=0x7f020034;
    public static final int ic_drawer=0x7f020035;
    public static final int ic_launcher=0x7f020036;
    public static final int ic_mention_blogpost=0x7f020037;
    public static final int ic_mention_comment=0x7f020038;
    public static final int ic_mention_discussion=0x7f020039;
    public static final int ic_mention_document=0x7f02003a;
    public static final int ic_mention_event=0x7f02003b;
    public static final int ic_mention_group=0x7f02003c;
    public static final int ic_mention_idea=0x7f02003d;
    public static final int ic_mention_message=0x7f02003e;
    public static final int ic_mention_person=0x7f02003f;
    public static final int ic_mention_poll=0x7f020040;
    public static final int ic_mention_project=0x7f020041;
    public static final int ic_mention_space=0x7f020042;
    public static final int ic_mention_task=0x7f020043;
    public static final int ic_mention_update=0x7f020044;
    public static final int ic_mention_video=0x7f020045;
    public static final int ic_menu_comments=0x7f020046;
    public static final int ic_menu_follow=0x7f020047;
    public static final int ic_menu_moreoverflow_normal_holo_dark=0x7f020048;
    public static final int ic_menu_refresh=0x7f020049;
    public static final int ic_stat_jive=0x7f02004a;
    public static final int icon_binary_upload=0x7f02004b;
    public static final int icon_camera=0x7f02004c;
    public static final int icon_delete=0x7f02004d;
    public static final int icon_like_disabled_small=0x7f02004e;
    public static final int icon_like_small=0x7f02004f;
    public static final int icon_liked_small=0x7f020050;
    public static final int icon_menu_cancel=0x7f020051;
    public static final int icon_menu_content=0x7f020052;
    public static final int icon_menu_create=0x7f020053;
    public static final int icon_menu_discussion=0x7f020054;
    public static final int icon_menu_document=0x7f020055;
    public static final int icon_menu_inbox=0x7f020056;
    public static final int icon_menu_inbox_red=0x7f020057;
    public static final int icon_menu_message=0x7f020058;
    public static final int icon_menu_people=0x7f020059;
    public static final int icon_menu_places=0x7f02005a;
    public static final int icon_menu_settings=0x7f02005b;
    public static final int icon_menu_status=0x7f02005c;
    public static final int icon_menu_streams=0x7f02005d;
    public static final int icon_profile_no_photo=0x7f02005e;
    public static final int icon_reader=0x7f02005f;
    public static final int icon_reader_active=0x7f020060;
    public static final int icon_reader_inactive=0x7f020061;
    public static final int icon_reply_small=0x7f020062;
    public static final int icon_status_update=0x7f020063;
    public static final int icon_stop_download=0x7f020064;
    public static final int icon_stream_announcement=0x7f020065;
    public static final int icon_stream_binary_upload=0x7f020066;
    public static final int icon_stream_blog=0x7f020067;
    public static final int icon_stream_bookmark=0x7f020068;
    public static final int icon_stream_discussion_answered=0x7f020069;
    public static final int icon_stream_discussion_question=0x7f02006a;
    public static final int icon_stream_discussion_unanswered=0x7f02006b;
    public static final int icon_stream_document=0x7f02006c;
    public static final int icon_stream_event=0x7f02006d;
    public static final int icon_stream_idea=0x7f02006e;
    public static final int icon_stream_latest_acclaim=0x7f02006f;
    public static final int icon_stream_latest_likes=0x7f020070;
    public static final int icon_stream_like=0x7f020071;
    public static final int icon_stream_message=0x7f020072;
    public static final int icon_stream_poll=0x7f020073;
    public static final int icon_stream_reply=0x7f020074;
    public static final int icon_stream_share=0x7f020075;
    public static final int icon_stream_status_update=0x7f020076;
    public static final int icon_stream_task=0x7f020077;
    public static final int icon_stream_video=0x7f020078;
    public static final int icon_toolbar_comments=0x7f020079;
    public static final int icon_toolbar_comments_disabled=0x7f02007a;
    public static final int icon_toolbar_follow=0x7f02007b;
    public static final int icon_toolbar_follow_active=0x7f02007c;
    public static final int icon_toolbar_follow_inactive=0x7f02007d;
    public static final int icon_toolbar_like_active=0x7f02007e;
    public static final int icon_toolbar_like_disabled=0x7f02007f;
    public static final int icon_toolbar_like_inactive=0x7f020080;
    public static final int icon_toolbar_reply=0x7f020081;
    public static final int icon_toolbar_share=0x7f020082;
    public static final int icon_upload_file=0x7f020083;
    public static final int inbox_toggle_left=0x7f020084;
    public static final int inbox_toggle_off_left=0x7f020085;
    public static final int inbox_toggle_off_right=0x7f020086;
    public static final int inbox_toggle_on_left=0x7f020087;
    public static final int inbox_toggle_on_right=0x7f020088;
    public static final int inbox_toggle_right=0x7f020089;
    public static final int legacy_action_item_btn=0x7f02008a;
    public static final int legacy_action_item_selected=0x7f02008b;
    public static final int legacy_arrow_down=0x7f02008c;
    public static final int legacy_arrow_up=0x7f02008d;
    public static final int legacy_icon=0x7f02008e;
    public static final int legacy_menu_cancel=0x7f02008f;
    public static final int legacy_menu_copy=0x7f020090;
    public static final int legacy_menu_cut=0x7f020091;
    public static final int legacy_menu_info=0x7f020092;
    public static final int legacy_menu_paste=0x7f020093;
    public static final int legacy_menu_search=0x7f020094;
    public static final int legacy_popup=0x7f020095;
    public static final int legacy_selection_handle=0x7f020096;
    public static final int like_selector=0x7f020097;
    public static final int likes=0x7f020098;
    public static final int list_item_font_primary=0x7f020099;
    public static final int list_item_font_secondary=0x7f02009a;
    public static final int loading=0x7f02009b;
    public static final int missing_image=0x7f02009c;
    public static final int nav_create=0x7f02009d;
    public static final int nav_find=0x7f02009e;
    public static final int nav_inbox=0x7f02009f;
    public static final int nav_inbox_red=0x7f0200a0;
    public static final int nav_stream=0x7f0200a1;
    public static final int person=0x7f0200a2;
    public static final int place_group=0x7f0200a3;
    public static final int place_project=0x7f0200a4;
    public static final int place_space=0x7f0200a5;
    public static final int push_button=0x7f0200a6;
    public static final int push_button_default=0x7f0200a7;
    public static final int push_button_disabled=0x7f0200a8;
    public static final int push_button_gray=0x7f0200a9;
    public static final int push_button_gray_default=0x7f0200aa;
    public static final int push_button_gray_pressed=0x7f0200ab;
    public static final int push_button_pressed=0x7f0200ac;
    public static final int right_arrow=0x7f0200ad;
    public static final int round_rect=0x7f0200ae;
    public static final int round_rect_active=0x7f0200af;
    public static final int round_rect_disabled=0x7f0200b0;
    public static final int round_rect_pressed=0x7f0200b1;
    public static final int round_rect_states=0x7f0200b2;
    public static final int rte_bar_background=0x7f0200b3;
    public static final int rte_bar_button_background=0x7f0200b4;
    public static final int rte_bar_button_text=0x7f0200b5;
    public static final int rte_bar_spinner_background=0x7f0200b6;
    public static final int rte_bar_spinner_item_background=0x7f0200b7;
    public static final int sign_in_background=0x7f0200b8;
    public static final int sign_in_logo=0x7f0200b9;
    public static final int simple_selector=0x7f0200ba;
    public static final int tag_iframe=0x7f0200bb;
    public static final int tag_object=0x7f0200bc;
    public static final int tag_table=0x7f0200bd;
    public static final int tag_video=0x7f0200be;
    public static final int welcome=0x7f0200bf;
  }

  public static final class id {
    public static final int action_bar_cancel=0x7f0d0007;
    public static final int action_bar_cancel_image=0x7f0d0008;
    public static final int action_bar_publish=0x7f0d0009;
    public static final int action_bar_publish_image=0x7f0d000a;
    public static final int action_bar_publish_text=0x7f0d000b;
    public static final int action_bar_subtitle=0x7f0d0006;
    public static final int action_bar_title=0x7f0d0005;
    public static final int action_follow=0x7f0d00ff;
    public static final int action_place_join=0x7f0d0104;
    public static final int action_refresh=0x7f0d0105;
    public static final int action_replies=0x7f0d00fd;
    public static final int activityActor=0x7f0d0010;
    public static final int activityDivider=0x7f0d000e;
    public static final int activityItemContent=0x7f0d000d;
    public static final int activityReplyView=0x7f0d0015;
    public static final int activitySummary=0x7f0d0012;
    public static final int activityTime=0x7f0d0011;
    public static final int activityVerb=0x7f0d006c;
    public static final int activitylikeView=0x7f0d0014;
    public static final int alwaysScroll=0x7f0d0002;
    public static final int announcementIcon=0x7f0d001f;
    public static final int announcementImage=0x7f0d001b;
    public static final int announcementSubject=0x7f0d0021;
    public static final int announcementSummary=0x7f0d0022;
    public static final int announcementTitle=0x7f0d0020;
    public static final int app_info_app_version=0x7f0d0024;
    public static final int app_info_auth_type=0x7f0d0027;
    public static final int app_info_build_info=0x7f0d0025;
    public static final int app_info_help=0x7f0d0028;
    public static final int app_info_profile=0x7f0d0023;
    public static final int app_info_url=0x7f0d0026;
    public static final int arrow_down=0x7f0d0079;
    public static final int arrow_up=0x7f0d0078;
    public static final int attachedImage=0x7f0d0029;
    public static final int attachedImages=0x7f0d006a;
    public static final int attachedImagesEditView=0x7f0d004c;
    public static final int attachmentCancelDownloadButton=0x7f0d0031;
    public static final int attachmentFileSize=0x7f0d0030;
    public static final int attachmentFilename=0x7f0d002f;
    public static final int attachmentIcon=0x7f0d002e;
    public static final int attachmentItem=0x7f0d002d;
    public static final int attachmentItemsView=0x7f0d006d;
    public static final int attachmentList=0x7f0d0033;
    public static final int attachmentProgressBar=0x7f0d0032;
    public static final int authorAvatar=0x7f0d000f;
    public static final int author_avatar=0x7f0d00e5;
    public static final int author_name=0x7f0d00e6;
    public static final int authorize=0x7f0d00c2;
    public static final int avatarLayout=0x7f0d0034;
    public static final int boldButton=0x7f0d00ca;
    public static final int cancel=0x7f0d00c4;
    public static final int cell_layout=0x7f0d00e3;
    public static final int collectionDescription=0x7f0d003f;
    public static final int collectionIcon=0x7f0d003d;
    public static final int collectionText=0x7f0d003e;
    public static final int collection_entry_list=0x7f0d0040;
    public static final int commentCount=0x7f0d00eb;
    public static final int comment_body=0x7f0d00e9;
    public static final int comment_progress_bar=0x7f0d00e8;
    public static final int comment_time=0x7f0d00e7;
    public static final int commentsHeader=0x7f0d00ea;
    public static final int contentBody=0x7f0d001c;
    public static final int contentContainer=0x7f0d0043;
    public static final int contentContainerCreator=0x7f0d0042;
    public static final int contentFragmentContainer=0x7f0d0046;
    public static final int contentHeaderViewLayout=0x7f0d0017;
    public static final int contentIcon=0x7f0d00be;
    public static final int contentSubject=0x7f0d0041;
    public static final int contentTime=0x7f0d0044;
    public static final int contentUnsupportedWarning=0x7f0d0019;
    public static final int content_warning_bottom_line=0x7f0d001a;
    public static final int controlGroup=0x7f0d00c3;
    public static final int counterIcon=0x7f0d0067;
    public static final int counterTitle=0x7f0d0068;
    public static final int counterValue=0x7f0d0069;
    public static final int createFooterSpace=0x7f0d00dd;
    public static final int createMenuSpace=0x7f0d00da;
    public static final int creationFooter=0x7f0d0050;
    public static final int creationMenu=0x7f0d004f;
    public static final int disabled=0x7f0d0003;
    public static final int dm_cell_avatar=0x7f0d0090;
    public static final int dm_cell_name=0x7f0d0091;
    public static final int dm_cell_title=0x7f0d0092;
    public static final int dm_compose_edittext=0x7f0d0059;
    public static final int dm_progress_bar=0x7f0d0057;
    public static final int dm_recipient_1=0x7f0d0053;
    public static final int dm_recipient_2=0x7f0d0054;
    public static final int dm_recipient_listview=0x7f0d0058;
    public static final int dm_recipient_num=0x7f0d0055;
    public static final int dm_recipients_container=0x7f0d0056;
    public static final int dm_recipients_edit_text=0x7f0d0052;
    public static final int documentContentAttachmentItemsView=0x7f0d0018;
    public static final int dragLayer=0x7f0d007a;
    public static final int endHandle=0x7f0d007c;
    public static final int externalVisibilityView=0x7f0d0047;
    public static final int eyeOfRa=0x7f0d0035;
    public static final int eye_of_ra_place=0x7f0d0083;
    public static final int eye_of_ra_profile=0x7f0d00a9;
    public static final int follow=0x7f0d00fc;
    public static final int follow_checkbox=0x7f0d005b;
    public static final int follow_layout=0x7f0d00e1;
    public static final int follow_title=0x7f0d005c;
    public static final int formattingControls=0x7f0d00c7;
    public static final int frameContent=0x7f0d00f5;
    public static final int frameNavigationDrawer=0x7f0d00f6;
    public static final int fullBleedImageStripView=0x7f0d00f2;
    public static final int hasReplies=0x7f0d00bd;
    public static final int headerContentBodyContainer=0x7f0d0045;
    public static final int header_list_item_text_view=0x7f0d0066;
    public static final int hostRealmTextView=0x7f0d00f9;
    public static final int htmlToggleView=0x7f0d0080;
    public static final int imageView=0x7f0d002a;
    public static final int imagesHListView=0x7f0d002c;
    public static final int inboxContent=0x7f0d005e;
    public static final int insertImageButton=0x7f0d00c6;
    public static final int italicButton=0x7f0d00cb;
    public static final int iv_icon=0x7f0d0074;
    public static final int jiveUrlEditText=0x7f0d0070;
    public static final int jiveUrlTextView=0x7f0d00bf;
    public static final int landingPageActivityCancelButton=0x7f0d0072;
    public static final int landingPageActivityConnectButton=0x7f0d0071;
    public static final int likeView=0x7f0d007e;
    public static final int likesRepliesContainer=0x7f0d007d;
    public static final int likesRepliesDivider=0x7f0d0013;
    public static final int listSpinner=0x7f0d00c8;
    public static final int list_item_checked_text_view=0x7f0d0086;
    public static final int list_item_image_view=0x7f0d0082;
    public static final int list_item_separator_linear_layout=0x7f0d0081;
    public static final int list_item_subtitle_text_view=0x7f0d0085;
    public static final int list_item_title_text_view=0x7f0d0084;
    public static final int loadingProgress=0x7f0d001e;
    public static final int logo=0x7f0d006f;
    public static final int mark_read=0x7f0d00fa;
    public static final int mark_unread=0x7f0d00fb;
    public static final int mention_progress_bar=0x7f0d0088;
    public static final int mention_recent_jive_choices_list_view=0x7f0d0089;
    public static final int mention_result_jive_choices_list_view=0x7f0d008a;
    public static final int menu_about=0x7f0d0101;
    public static final int menu_help=0x7f0d0102;
    public static final int menu_item_search=0x7f0d00fe;
    public static final int menu_logout=0x7f0d0103;
    public static final int menu_settings=0x7f0d0100;
    public static final int movieView=0x7f0d006b;
    public static final int mute_text=0x7f0d00e2;
    public static final int navFooter=0x7f0d00dc;
    public static final int navFooterSpace=0x7f0d00db;
    public static final int navIcon=0x7f0d00de;
    public static final int navIconText=0x7f0d00df;
    public static final int navItemtext=0x7f0d00e0;
    public static final int navMenuSpace=0x7f0d00d9;
    public static final int navigationDrawerMenu=0x7f0d005f;
    public static final int navigationFooter=0x7f0d0060;
    public static final int navigationMenu=0x7f0d008f;
    public static final int normal=0x7f0d0004;
    public static final int paragraphStyleSpinner=0x7f0d00c9;
    public static final int participants_container=0x7f0d0093;
    public static final int password=0x7f0d00c1;
    public static final int place_activity_empty_text_view=0x7f0d009a;
    public static final int place_activity_inaccessible_text_view=0x7f0d0098;
    public static final int place_activity_list=0x7f0d009b;
    public static final int place_activity_list_parent=0x7f0d0099;
    public static final int place_activity_progress_bar=0x7f0d0097;
    public static final int place_content_empty_text_view=0x7f0d009f;
    public static final int place_content_inaccessible_text_view=0x7f0d009d;
    public static final int place_content_list=0x7f0d00a0;
    public static final int place_content_list_parent=0x7f0d009e;
    public static final int place_content_progress_bar=0x7f0d009c;
    public static final int place_error_attach_viewgroup=0x7f0d0095;
    public static final int place_pager=0x7f0d0096;
    public static final int place_pager_title_strip=0x7f0d0094;
    public static final int place_people_empty_text_view=0x7f0d00a4;
    public static final int place_people_inaccessible_text_view=0x7f0d00a2;
    public static final int place_people_list=0x7f0d00a5;
    public static final int place_people_list_parent=0x7f0d00a3;
    public static final int place_people_progress_bar=0x7f0d00a1;
    public static final int place_project_list=0x7f0d00a6;
    public static final int profile_send_message_bottom_line=0x7f0d00b0;
    public static final int profile_send_message_top_line=0x7f0d00ae;
    public static final int profile_view_department=0x7f0d00ac;
    public static final int profile_view_display_name=0x7f0d00aa;
    public static final int profile_view_email_label=0x7f0d00b3;
    public static final int profile_view_emails=0x7f0d00b4;
    public static final int profile_view_fields=0x7f0d00b6;
    public static final int profile_view_item_label=0x7f0d00b7;
    public static final int profile_view_item_value=0x7f0d00b8;
    public static final int profile_view_location=0x7f0d00ad;
    public static final int profile_view_phone_label=0x7f0d00b1;
    public static final int profile_view_phone_numbers=0x7f0d00b2;
    public static final int profile_view_pic=0x7f0d00a8;
    public static final int profile_view_profile_label=0x7f0d00b5;
    public static final int profile_view_progress_bar=0x7f0d00a7;
    public static final int profile_view_send_message=0x7f0d00af;
    public static final int profile_view_title=0x7f0d00ab;
    public static final int profile_view_typed_item_type=0x7f0d00ba;
    public static final int profile_view_typed_item_value=0x7f0d00b9;
    public static final int progressBar=0x7f0d0048;
    public static final int progressText=0x7f0d0073;
    public static final int progress_bar=0x7f0d0087;
    public static final int publish_as_question_checkbox=0x7f0d00bb;
    public static final int publish_as_question_view=0x7f0d004a;
    public static final int recipient_avatar_image=0x7f0d003c;
    public static final int recipient_bar=0x7f0d0051;
    public static final int recipient_name=0x7f0d003b;
    public static final int removeButton=0x7f0d002b;
    public static final int repliesListView=0x7f0d006e;
    public static final int replyBody=0x7f0d00bc;
    public static final int replySlider=0x7f0d0016;
    public static final int replyView=0x7f0d007f;
    public static final int repostAuthorTextView=0x7f0d00f1;
    public static final int repostContentPlainTextSummaryTextView=0x7f0d00f0;
    public static final int repostParentLayout=0x7f0d00ee;
    public static final int results_list_view=0x7f0d00d1;
    public static final int rootContentView=0x7f0d000c;
    public static final int rootDrawerLayout=0x7f0d00f4;
    public static final int rteBar=0x7f0d00c5;
    public static final int rteBarFragment=0x7f0d004e;
    public static final int rteFragment=0x7f0d004d;
    public static final int rteWebView=0x7f0d00cd;
    public static final int screenshot_image_view=0x7f0d0037;
    public static final int screenshot_title=0x7f0d0036;
    public static final int scroller=0x7f0d0076;
    public static final int searchBar=0x7f0d008b;
    public static final int search_progress_bar=0x7f0d00d0;
    public static final int search_view_only_view_item=0x7f0d0106;
    public static final int selectable_cell_layout=0x7f0d00e4;
    public static final int send_button=0x7f0d005a;
    public static final int send_email_button=0x7f0d0038;
    public static final int settings_container_layout=0x7f0d00d2;
    public static final int share_comment_compose=0x7f0d00d8;
    public static final int share_recipient_1=0x7f0d00d3;
    public static final int share_recipient_2=0x7f0d00d4;
    public static final int share_recipient_listview=0x7f0d00d7;
    public static final int share_recipient_num=0x7f0d00d5;
    public static final int share_recipients_container=0x7f0d00d6;
    public static final int slidingReplyPanel=0x7f0d001d;
    public static final int startHandle=0x7f0d007b;
    public static final int statusUpdateContentBodyContainer=0x7f0d00f3;
    public static final int statusUpdateRepostViewLayout=0x7f0d00ef;
    public static final int statusUpdateViewFragment=0x7f0d00ec;
    public static final int statusUpdateViewLayout=0x7f0d00ed;
    public static final int streamLargeProgressBarView=0x7f0d0065;
    public static final int streamListView=0x7f0d005d;
    public static final int streamViewErrorText=0x7f0d0063;
    public static final int streamViewList=0x7f0d0062;
    public static final int streamViewNoActivityText=0x7f0d0064;
    public static final int stream_swipe_to_refresh=0x7f0d0061;
    public static final int subject_edit_text=0x7f0d0049;
    public static final int tabStrip=0x7f0d00ce;
    public static final int tagname_position=0x7f0d0000;
    public static final int tagname_replyrow=0x7f0d0001;
    public static final int text1=0x7f0d008e;
    public static final int tracks=0x7f0d0077;
    public static final int tv_title=0x7f0d0075;
    public static final int underlineButton=0x7f0d00cc;
    public static final int unreadState=0x7f0d00f7;
    public static final int username=0x7f0d00c0;
    public static final int username_password_dialog=0x7f0d00f8;
    public static final int viewPager=0x7f0d00cf;
    public static final int visibility_choices_list_view=0x7f0d003a;
    public static final int visibility_default_list_view=0x7f0d0039;
    public static final int visibility_view=0x7f0d004b;
    public static final int webView=0x7f0d008d;
    public static final int webViewLinearLayout=0x7f0d008c;
  }

  public static final class integer {
    public static final int chips_max_lines=0x7f080000;
    public static final int create_content_layout_id=0x7f080006;
    public static final int drawer_flip_time_full=0x7f080001;
    public static final int drawer_flip_time_half=0x7f080002;
    public static final int inbox_item_summary_max_lines=0x7f080003;
    public static final int inbox_item_title_max_lines=0x7f080004;
    public static final int profile_view_pic_radius=0x7f080005;
    public static final int request_timeout_period_seconds=0x7f080007;
  }

  public static final class layout {
    public static final int action_bar_title_subtitle=0x7f030000;
    public static final int actionbar_create_content_activity=0x7f030001;
    public static final int actionbar_progress=0x7f030002;
    public static final int activity_item=0x7f030003;
    public static final int announcement_fragment=0x7f030004;
    public static final int announcement_item=0x7f030005;
    public static final int app_info=0x7f030006;
    public static final int attached_image=0x7f030007;
    public static final int attached_images_edit_item=0x7f030008;
    public static final int attached_images_edit_view=0x7f030009;
    public static final int attachment_item=0x7f03000a;
    public static final int attachment_list=0x7f03000b;
    public static final int author_avatar=0x7f03000c;
    public static final int bug_report_activity=0x7f03000d;
    public static final int change_visibility_activity=0x7f03000e;
    public static final int chips_alternate_item=0x7f03000f;
    public static final int chips_imitation_recipient_layout=0x7f030010;
    public static final int chips_recipient_dropdown_item=0x7f030011;
    public static final int collection_activity_item=0x7f030012;
    public static final int collection_entry_layout=0x7f030013;
    public static final int collection_inbox_item=0x7f030014;
    public static final int content_details_with_reply_and_like=0x7f030015;
    public static final int content_header_layout=0x7f030016;
    public static final int content_view_activity=0x7f030017;
    public static final int copy_chip_dialog_layout=0x7f030018;
    public static final int create_content_layout=0x7f030019;
    public static final int create_drawer=0x7f03001a;
    public static final int direct_messages=0x7f03001b;
    public static final int dm_recipients=0x7f03001c;
    public static final int expanded_content_header_layout=0x7f03001d;
    public static final int externally_visible_banner=0x7f03001e;
    public static final int follow_layout=0x7f03001f;
    public static final int following_list_layout=0x7f030020;
    public static final int fragment_inbox=0x7f030021;
    public static final int fragment_navigation_drawer=0x7f030022;
    public static final int fragment_stream_view=0x7f030023;
    public static final int full_bleed_image_strip_view=0x7f030024;
    public static final int generic_content_fragment=0x7f030025;
    public static final int header_list_item_view=0x7f030026;
    public static final int icon_with_count=0x7f030027;
    public static final int image_strip=0x7f030028;
    public static final int image_view=0x7f030029;
    public static final int inbox_item_verb_and_time=0x7f03002a;
    public static final int inline_content_reply_item_view=0x7f03002b;
    public static final int inline_replies_content_view_fragment=0x7f03002c;
    public static final int landing_page_activity=0x7f03002d;
    public static final int legacy_action_item_horizontal=0x7f03002e;
    public static final int legacy_action_item_vertical=0x7f03002f;
    public static final int legacy_horiz_separator=0x7f030030;
    public static final int legacy_popup_horizontal=0x7f030031;
    public static final int legacy_popup_vertical=0x7f030032;
    public static final int legacy_selection_drag_layer=0x7f030033;
    public static final int like_replies_container=0x7f030034;
    public static final int like_replies_container_with_html_button=0x7f030035;
    public static final int list_item_view=0x7f030036;
    public static final int loading_listview_indicator=0x7f030037;
    public static final int mention_activity=0x7f030038;
    public static final int mention_fragment=0x7f030039;
    public static final int mobile_auth_web_view_activity=0x7f03003a;
    public static final int more_item=0x7f03003b;
    public static final int nav_drawer=0x7f03003c;
    public static final int participant=0x7f03003d;
    public static final int participants=0x7f03003e;
    public static final int place=0x7f03003f;
    public static final int place_activity=0x7f030040;
    public static final int place_content=0x7f030041;
    public static final int place_people=0x7f030042;
    public static final int place_projects=0x7f030043;
    public static final int post_document_content_fragment=0x7f030044;
    public static final int profile_view=0x7f030045;
    public static final int profile_view_item=0x7f030046;
    public static final int profile_view_typed_item=0x7f030047;
    public static final int progress_indicator=0x7f030048;
    public static final int publish_as_question_view=0x7f030049;
    public static final int reply_body=0x7f03004a;
    public static final int reply_item_view=0x7f03004b;
    public static final int root_content=0x7f03004c;
    public static final int ropc_auth_activity=0x7f03004d;
    public static final int rte_bar_fragment=0x7f03004e;
    public static final int rte_bar_spinner_item=0x7f03004f;
    public static final int rte_fragment=0x7f030050;
    public static final int search_fragment=0x7f030051;
    public static final int search_results=0x7f030052;
    public static final int settings_fragment=0x7f030053;
    public static final int share_fragment=0x7f030054;
    public static final int shared_content=0x7f030055;
    public static final int side_drawer=0x7f030056;
    public static final int side_drawer_item=0x7f030057;
    public static final int simple_activity_item=0x7f030058;
    public static final int simple_comment=0x7f030059;
    public static final int sliding_reply_list=0x7f03005a;
    public static final int status_update_activity=0x7f03005b;
    public static final int status_update_fragment=0x7f03005c;
    public static final int status_update_repost_view=0x7f03005d;
    public static final int status_view_header_layout=0x7f03005e;
    public static final int stream_activity=0x7f03005f;
    public static final int unread_item_bar=0x7f030060;
    public static final int username_password_dialog=0x7f030061;
    public static final int visibility_default_visibility_item=0x7f030062;
    public static final int visibility_search_item=0x7f030063;
    public static final int welcome_entry=0x7f030064;
  }

  public static final class menu {
    public static final int cab_inbox=0x7f100000;
    public static final int content=0x7f100001;
    public static final int content_search=0x7f100002;
    public static final int follow=0x7f100003;
    public static final int main=0x7f100004;
    public static final int people_search=0x7f100005;
    public static final int place_join=0x7f100006;
    public static final int place_search=0x7f100007;
    public static final int refresh_stream=0x7f100008;
    public static final int search_view_only_menu=0x7f100009;
    public static final int settings_only=0x7f10000a;
  }

  public static final class plurals {
    public static final int change_visibility_member_count_format=0x7f0f0001;
    public static final int change_visibility_people_count_format=0x7f0f0000;
    public static final int content_comments_count=0x7f0f0002;
    public static final int content_replies_count=0x7f0f0003;
    public static final int notification_inbox_count=0x7f0f0004;
  }

  public static final class raw {
    public static final int common=0x7f060000;
    public static final int customer_config=0x7f060001;
    public static final int index=0x7f060002;
    public static final int main=0x7f060003;
    public static final int rte=0x7f060004;
  }

  public static final class string {
    public static final int access_denied_alert_dialog_message=0x7f0900d5;
    public static final int access_denied_alert_dialog_title=0x7f0900d4;
    public static final int acclaimDescription=0x7f090067;
    public static final int acclaimTitle=0x7f090066;
    public static final int action_mark_read=0x7f09008f;
    public static final int action_mark_unread=0x7f090090;
    public static final int activity_stream_container_mentioned_html_format=0x7f09018b;
    public static final int activity_stream_container_name_html_format=0x7f0900de;
    public static final int activity_stream_modified_document_html_format=0x7f0900df;
    public static final int alert_dialog_error_title=0x7f09017d;
    public static final int all_inbox_title=0x7f090097;
    public static final int announcementTitle=0x7f09008e;
    public static final int announcement_icon_description=0x7f09008d;
    public static final int announcement_title=0x7f0901a2;
    public static final int app_info_activity_label=0x7f09016d;
    public static final int app_info_auth_type_oauth=0x7f090177;
    public static final int app_info_auth_type_oauth_via_saml=0x7f090178;
    public static final int app_info_auth_type_saml=0x7f090176;
    public static final int app_info_auth_type_unkown=0x7f090175;
    public static final int app_info_help_url=0x7f090026;
    public static final int app_info_label_app_version=0x7f090170;
    public static final int app_info_label_auth_type=0x7f090172;
    public static final int app_info_label_build_info=0x7f09016f;
    public static final int app_info_label_help=0x7f090173;
    public static final int app_info_label_profile=0x7f09016e;
    public static final int app_info_label_url=0x7f090171;
    public static final int app_info_user_unknown=0x7f090179;
    public static final int app_info_value_help=0x7f090174;
    public static final int app_name=0x7f090024;
    public static final int attachedImage=0x7f090095;
    public static final int attachment_download_oauth_refresh_failed=0x7f0901b2;
    public static final int attachment_item_download_progress_format=0x7f0900d8;
    public static final int attachment_item_downloaded_file_format=0x7f0900d7;
    public static final int attachment_item_font_family=0x7f090016;
    public static final int attachment_item_icon_content_description=0x7f0900d6;
    public static final int attachment_item_toast_cannot_find_file=0x7f0900da;
    public static final int attachment_item_toast_cannot_open_file=0x7f0900d9;
    public static final int attachment_item_toast_download_aborted_no_storage=0x7f090187;
    public static final int attachment_item_toast_download_cancelled=0x7f0900dc;
    public static final int attachment_item_toast_download_completed=0x7f0900db;
    public static final int attachment_item_toast_download_not_allowed=0x7f090189;
    public static final int attachment_item_toast_viewer_aborted_no_storage=0x7f090188;
    public static final int authorAvatar=0x7f09004a;
    public static final int authorize=0x7f09009b;
    public static final int background_description=0x7f090092;
    public static final int logo_description=0x7f090093;
    public static final int background_service_invalid_intent=0x7f09011d;
    public static final int base_oauth_configuration_error=0x7f0900ec;
    public static final int bootstrap_load_cancel_title=0x7f090120;
    public static final int bootstrap_load_exit=0x7f090122;
    public static final int bootstrap_load_failed_message=0x7f090121;
    public static final int bootstrap_load_failed_title=0x7f09011f;
    public static final int bootstrap_load_retry=0x7f090123;
    public static final int bootstrap_load_signout=0x7f090124;
    public static final int bootstrap_loading_in_progress=0x7f09011e;
    public static final int bug_report_error_no_email_client=0x7f09019e;
    public static final int build_info_format=0x7f090041;
    public static final int cancel=0x7f09003f;
    public static final int change_visibility_activity_label=0x7f0900c9;
    public static final int change_visibility_all=0x7f0900ca;
    public static final int change_visibility_default_all=0x7f0900d1;
    public static final int change_visibility_default_hidden=0x7f0900d2;
    public static final int change_visibility_hidden=0x7f0900cb;
    public static final int change_visibility_parent_place_foramt=0x7f0900cc;
    public static final int change_visibility_recent_header=0x7f0900cf;
    public static final int change_visibility_search_hint=0x7f0900ce;
    public static final int change_visibility_search_label=0x7f0900cd;
    public static final int change_visibility_visibility_header=0x7f0900d0;
    public static final int chooser_email_address=0x7f09014e;
    public static final int chooser_email_address_no_activity=0x7f09014f;
    public static final int closeDialog=0x7f09003e;
    public static final int collection_icon_description=0x7f09006c;
    public static final int comment_message_posting=0x7f09017b;
    public static final int connectionError=0x7f090035;
    public static final int contentIcon_description=0x7f090049;
    public static final int content_create_error_dialog_message_document_title_conflict=0x7f09018a;
    public static final int content_create_error_dialog_message_generic=0x7f090106;
    public static final int content_create_error_dialog_message_permission=0x7f090107;
    public static final int content_create_error_dialog_title=0x7f090105;
    public static final int content_create_error_notification_header=0x7f090100;
    public static final int content_create_error_notification_header_format=0x7f090101;
    public static final int content_create_failure=0x7f090103;
    public static final int content_create_image_upload_failure=0x7f090102;
    public static final int content_header_view_layout_font_family=0x7f090017;
    public static final int content_loading_replies=0x7f0900a6;
    public static final int content_no_comments=0x7f090099;
    public static final int content_no_replies=0x7f09009a;
    public static final int content_refresh_failure=0x7f090192;
    public static final int content_search_hint=0x7f090157;
    public static final int content_search_search=0x7f090156;
    public static final int content_search_summary_person_no_date=0x7f090159;
    public static final int content_search_summary_person_with_date=0x7f090158;
    public static final int content_search_summary_place_no_date=0x7f09015b;
    public static final int content_search_summary_place_with_date=0x7f09015a;
    public static final int content_search_tab_title_all=0x7f090197;
    public static final int content_search_tab_title_authored=0x7f090198;
    public static final int content_search_title=0x7f090155;
    public static final int content_type_not_supported=0x7f09018c;
    public static final int content_type_not_supported_format=0x7f090104;
    public static final int content_view_container_name_html_format=0x7f0900e0;
    public static final int content_view_date_time_format=0x7f0900e1;
    public static final int content_web_view_url_load_error_format=0x7f090186;
    public static final int copy_email=0x7f090001;
    public static final int copy_number=0x7f090002;
    public static final int counterIconDescription=0x7f09004b;
    public static final int create_cancel=0x7f090055;
    public static final int create_comment_success=0x7f0900ba;
    public static final int create_content_activity_discard_button=0x7f0900b2;
    public static final int create_content_activity_image_already_attached=0x7f090113;
    public static final int create_content_activity_keep_editing_button=0x7f0900b3;
    public static final int create_content_activity_label=0x7f0900ad;
    public static final int create_content_activity_menu_cancel=0x7f0900b1;
    public static final int create_content_activity_menu_publish=0x7f0900af;
    public static final int create_content_activity_menu_reply=0x7f0900b0;
    public static final int create_content_activity_visibility=0x7f0900ae;
    public static final int create_content_error_content_unavailable=0x7f0900b6;
    public static final int create_content_error_loading_image=0x7f0900b5;
    public static final int create_content_image_size_exceeded=0x7f090110;
    public static final int create_content_image_size_exceeded_format=0x7f09010f;
    public static final int create_content_select_image_source=0x7f0900b4;
    public static final int create_content_success=0x7f0900b7;
    public static final int create_direct_message=0x7f090112;
    public static final int create_direct_message_activity_label=0x7f0900c8;
    public static final int create_direct_message_content_unavailable=0x7f090114;
    public static final int create_direct_message_discard=0x7f09011b;
    public static final int create_direct_message_discard_question=0x7f09011a;
    public static final int create_direct_message_empty_replies_error=0x7f090118;
    public static final int create_direct_message_keep_editing_button=0x7f09011c;
    public static final int create_direct_message_no_person_error=0x7f090116;
    public static final int create_direct_message_self_person_error=0x7f090117;
    public static final int create_direct_message_success=0x7f090119;
    public static final int create_direct_message_whitespace_error=0x7f090115;
    public static final int create_discussion=0x7f090057;
    public static final int create_discussion_activity_discard_message=0x7f0900bf;
    public static final int create_discussion_activity_publish_question=0x7f0900c1;
    public static final int create_discussion_activity_title_hint=0x7f0900c0;
    public static final int create_discussion_success=0x7f0900b8;
    public static final int create_document=0x7f090056;
    public static final int create_document_activity_discard_message=0x7f0900c2;
    public static final int create_document_activity_title_hint=0x7f0900c3;
    public static final int create_document_success=0x7f0900bc;
    public static final int create_message_success=0x7f0900b9;
    public static final int create_reply_activity_discard_message=0x7f0900be;
    public static final int create_share_comment_whitespace_error=0x7f09017c;
    public static final int create_status_update_activity_discard_message=0x7f0900bd;
    public static final int create_status_update_success=0x7f0900bb;
    public static final int create_update=0x7f090058;
    public static final int direct_message_just_now=0x7f09010b;
    public static final int direct_message_plus_n=0x7f09010d;
    public static final int direct_message_sending=0x7f09010c;
    public static final int direct_message_to=0x7f09010a;
    public static final int dm_recipient_search_failure=0x7f0901ba;
    public static final int dm_send_error=0x7f09018e;
    public static final int done=0x7f090003;
    public static final int drawer_close=0x7f09004e;
    public static final int drawer_item_icon=0x7f09004f;
    public static final int drawer_open=0x7f09004d;
    public static final int dummy=0x7f090005;
    public static final int empty_activity=0x7f09005f;
    public static final int empty_content=0x7f09018d;
    public static final int error_replying_to_content=0x7f09017f;
    public static final int externalContributor=0x7f0901b8;
    public static final int externallyVisible=0x7f0901b6;
    public static final int externally_accessible_content=0x7f0901b4;
    public static final int externally_accessible_place=0x7f0901b3;
    public static final int externally_accessible_reply=0x7f0901b5;
    public static final int follow_in=0x7f0901a1;
    public static final int follow_inbox_item=0x7f0901a4;
    public static final int following_error=0x7f0901a8;
    public static final int google_analytics_tracker_id=0x7f09000c;
    public static final int hockeyapp_app_id=0x7f09000e;
    public static final int host_activities=0x7f09001a;
    public static final int host_contents=0x7f09001b;
    public static final int host_home=0x7f090018;
    public static final int host_inbox=0x7f090019;
    public static final int host_people=0x7f09001c;
    public static final int host_places=0x7f09001d;
    public static final int roboto_variant_black=0x7f090021;
    public static final int roboto_variant_bold=0x7f090022;
    public static final int roboto_variant_condensed_regular=0x7f090023;
    public static final int roboto_variant_light=0x7f090020;
    public static final int roboto_variant_regular=0x7f09001e;
    public static final int roboto_variant_thin=0x7f09001f;
    public static final int html_toggle_button_description=0x7f090185;
    public static final int image_failure=0x7f090194;
    public static final int image_strip_loading=0x7f0900f0;
    public static final int image_strip_loading_error=0x7f0900f1;
    public static final int inaccessible_activity=0x7f09019f;
    public static final int inaccessible_content_list=0x7f0901a0;
    public static final int inaccessible_profile=0x7f0901ac;
    public static final int inbox_count_over_max=0x7f09000f;
    public static final int inbox_drop_down_all_title_format=0x7f0901a5;
    public static final int inbox_drop_down_unread_title_format=0x7f0901a6;
    public static final int inbox_mark_as_read_error=0x7f090064;
    public static final int inbox_multiple_mark_as_read_error=0x7f090065;
    public static final int inbox_subtitle_format=0x7f090063;
    public static final int inbox_title=0x7f090062;
    public static final int inbox_verb_mentioned_place=0x7f090078;
    public static final int inbox_verb_mentioned_you=0x7f090077;
    public static final int invalid_attachment_type=0x7f0901a7;
    public static final int jiveConnectFailure=0x7f09003d;
    public static final int jiveTitle=0x7f090070;
    public static final int jive_activity_base_sso_oauth_error=0x7f0900a3;
    public static final int jive_not_connected=0x7f0900a5;
    public static final int joined_community=0x7f090071;
    public static final int joined_community_description=0x7f090072;
    public static final int landing_authenticating=0x7f0901b9;
    public static final int landing_authentication_expired=0x7f09002b;
    public static final int landing_authentication_expired_message=0x7f09002c;
    public static final int landing_checking_access_permissions=0x7f090030;
    public static final int landing_checking_for_beta_update=0x7f090034;
    public static final int landing_checking_jive_version=0x7f09002f;
    public static final int landing_checking_sso_preferences=0x7f090031;
    public static final int landing_connection_prohibited=0x7f090109;
    public static final int landing_disable_tls_no=0x7f0900ef;
    public static final int landing_disable_tls_yes=0x7f0900ee;
    public static final int landing_jive_unavailable_format=0x7f0900e9;
    public static final int landing_jive_unknown=0x7f0900ea;
    public static final int landing_loading_metadata_properties=0x7f090033;
    public static final int landing_loading_user_data=0x7f090032;
    public static final int landing_oauth_configuration_error_format=0x7f0900eb;
    public static final int landing_page_activity_connectButton=0x7f09002e;
    public static final int landing_page_activity_jiveUrlHint=0x7f09002d;
    public static final int landing_redirect_error=0x7f090125;
    public static final int landing_untrusted_certificate_error_disabled_format=0x7f090193;
    public static final int landing_untrusted_certificate_error_format=0x7f0900ed;
    public static final int likeButton_contentDescription=0x7f09006a;
    public static final int like_button_count_title=0x7f0901a9;
    public static final int like_error_notification_body=0x7f0900fd;
    public static final int like_error_notification_header=0x7f0900fc;
    public static final int likesDescription=0x7f090069;
    public static final int likesTitle=0x7f090068;
    public static final int loading_activity=0x7f090060;
    public static final int main_menu_about=0x7f090043;
    public static final int main_menu_disable_tls_verification=0x7f0900ab;
    public static final int main_menu_enable_tls_verification=0x7f0900ac;
    public static final int main_menu_help=0x7f090044;
    public static final int main_menu_logout=0x7f090045;
    public static final int main_menu_logout_dlg_confirmation=0x7f090046;
    public static final int main_menu_logout_dlg_confirmation_positive=0x7f090047;
    public static final int main_menu_settings=0x7f090042;
    public static final int mention_activity_label=0x7f0900c4;
    public static final int mention_search_error=0x7f0900c6;
    public static final int mention_search_hint=0x7f0900c5;
    public static final int menu_follow=0x7f090094;
    public static final int menu_place_accept=0x7f0901ae;
    public static final int menu_place_banned=0x7f0901b0;
    public static final int menu_place_join=0x7f0901ad;
    public static final int menu_place_leave=0x7f0901af;
    public static final int menu_place_pending=0x7f0901b1;
    public static final int menu_refresh=0x7f09004c;
    public static final int menu_replies=0x7f090096;
    public static final int mobileGatewayUnsupported=0x7f09003c;
    public static final int mobile_auth_web_view_activity_label=0x7f0900a4;
    public static final int more_string=0x7f090000;
    public static final int mute_inbox_item=0x7f0901a3;
    public static final int nav_content=0x7f090052;
    public static final int nav_create=0x7f090054;
    public static final int nav_inbox=0x7f090053;
    public static final int nav_people=0x7f090050;
    public static final int nav_places=0x7f090051;
    public static final int nav_stream=0x7f090061;
    public static final int networkConnectionRequired=0x7f090037;
    public static final int noNetworkMessage=0x7f090036;
    public static final int not_implemented=0x7f0900dd;
    public static final int notification_collaboration_format=0x7f090131;
    public static final int notification_commented_format=0x7f09012a;
    public static final int notification_created_format=0x7f09012c;
    public static final int notification_marked_correct_format=0x7f09012d;
    public static final int notification_mentioned_format=0x7f090130;
    public static final int notification_mentioned_place_format=0x7f09012e;
    public static final int notification_mentioned_you_format=0x7f09012f;
    public static final int notification_modified_format=0x7f090129;
    public static final int notification_moved_format=0x7f090134;
    public static final int notification_outcome_format=0x7f090135;
    public static final int notification_outcome_format_decision=0x7f09013d;
    public static final int notification_outcome_format_finalized=0x7f09013c;
    public static final int notification_outcome_format_for_action=0x7f09013b;
    public static final int notification_outcome_format_helpful=0x7f09013a;
    public static final int notification_outcome_format_official=0x7f090136;
    public static final int notification_outcome_format_outdated=0x7f090137;
    public static final int notification_outcome_format_reserved=0x7f09019d;
    public static final int notification_outcome_format_resolved=0x7f090139;
    public static final int notification_outcome_format_success=0x7f090138;
    public static final int notification_replied_format=0x7f09012b;
    public static final int notification_reposted_format=0x7f090133;
    public static final int notification_sent_message_format=0x7f090196;
    public static final int notification_shared_format=0x7f090132;
    public static final int num_selected=0x7f090091;
    public static final int ok=0x7f090040;
    public static final int participant_description=0x7f09010e;
    public static final int participants_activity_label=0x7f0900c7;
    public static final int people_search_hint=0x7f090154;
    public static final int people_search_search=0x7f090153;
    public static final int people_search_title=0x7f090152;
    public static final int place_activity=0x7f090160;
    public static final int place_content=0x7f090161;
    public static final int place_followers=0x7f0901b7;
    public static final int place_projects=0x7f090162;
    public static final int place_search_hint=0x7f09015f;
    public static final int place_search_search=0x7f09015e;
    public static final int place_search_title=0x7f09015d;
    public static final int place_title=0x7f09015c;
    public static final int profile=0x7f090059;
    public static final int profile_email_alternate=0x7f090147;
    public static final int profile_email_home=0x7f090145;
    public static final int profile_email_other=0x7f090146;
    public static final int profile_email_work=0x7f090144;
    public static final int profile_phone_alternate=0x7f09014d;
    public static final int profile_phone_fax=0x7f09014b;
    public static final int profile_phone_home=0x7f09014a;
    public static final int profile_phone_mobile=0x7f090149;
    public static final int profile_phone_pager=0x7f09014c;
    public static final int profile_phone_work=0x7f090148;
    public static final int profile_view_activity_label=0x7f09013e;
    public static final int profile_view_pic=0x7f09013f;
    public static final int profile_view_section_email=0x7f090141;
    public static final int profile_view_section_phone=0x7f090142;
    public static final int profile_view_section_profile=0x7f090143;
    public static final int profile_view_send_message=0x7f090140;
    public static final int projectId=0x7f09000d;
    public static final int redirect_internal_error=0x7f090126;
    public static final int redirect_mismatch_error_format=0x7f090128;
    public static final int redirect_not_connected_error=0x7f090127;
    public static final int replies_refresh_failure=0x7f090191;
    public static final int replyButton_contentDescription=0x7f09006b;
    public static final int reply_button_count_title=0x7f0901aa;
    public static final int reply_item_font_family=0x7f090015;
    public static final int replying_to_content=0x7f09017e;
    public static final int retry=0x7f09009e;
    public static final int retryNetwrok=0x7f090038;
    public static final int ropc_auth_activity_credentials_empty=0x7f0900a0;
    public static final int ropc_auth_activity_invalid_username_password=0x7f0900a1;
    public static final int ropc_auth_activity_label=0x7f09009f;
    public static final int ropc_auth_activity_unexpected_exception=0x7f0900a2;
    public static final int ropc_password=0x7f09009d;
    public static final int ropc_username=0x7f09009c;
    public static final int rte_bar_tag=0x7f090004;
    public static final int rte_bold_button=0x7f090009;
    public static final int rte_insert_image_button=0x7f090007;
    public static final int rte_mention_button=0x7f090008;
    public static final int rte_select_image_source=0x7f090006;
    public static final int rte_underline_button=0x7f09000b;
    public static final int rte_italic_button=0x7f09000a;
    public static final int save_image_failure=0x7f09019b;
    public static final int save_image_success=0x7f09019a;
    public static final int save_image_to_external_storage=0x7f090199;
    public static final int sdk_api_error_generic=0x7f0900f6;
    public static final int sdk_api_version_unsupported=0x7f090039;
    public static final int sdk_jive_version_too_high_format=0x7f09003b;
    public static final int sdk_jive_version_too_low_format=0x7f09003a;
    public static final int sdk_format_api_error_generic=0x7f0900f7;
    public static final int sdk_format_api_error_with_code=0x7f0900f8;
    public static final int sdk_format_oauth2error_generic=0x7f0900f4;
    public static final int sdk_format_oauth2error_invalid_client=0x7f0900f5;
    public static final int sdk_format_oauth2error_temporarily_unavailable=0x7f0900f3;
    public static final int sdk_invalid_json_response=0x7f0900f2;
    public static final int sdk_invalid_state=0x7f0900e2;
    public static final int sdk_invalid_url_format=0x7f090048;
    public static final int sdk_no_content_type_header=0x7f0900e6;
    public static final int sdk_no_http_entity=0x7f0900e5;
    public static final int sdk_no_http_status_line=0x7f0900e4;
    public static final int sdk_no_response=0x7f0900e3;
    public static final int sdk_no_response_body=0x7f0900e8;
    public static final int sdk_non_json_response=0x7f0900e7;
    public static final int sdk_ssl_connection_error=0x7f0900f9;
    public static final int sdk_timeout_error=0x7f0900fb;
    public static final int sdk_unknown_hostname_error=0x7f0900fa;
    public static final int sdk_wrong_content_type_response_format=0x7f090195;
    public static final int search_error_message=0x7f090150;
    public static final int search_infinite_scroll_error_message=0x7f090151;
    public static final int send_button_description=0x7f09017a;
    public static final int settings_activity_label=0x7f090108;
    public static final int settings_authentication_logging_level=0x7f09016b;
    public static final int settings_generic_logging_level=0x7f0901ab;
    public static final int settings_logging_title=0x7f09016a;
    public static final int settings_notification_enabled=0x7f090165;
    public static final int settings_notification_vibrate_summary=0x7f09016c;
    public static final int settings_notification_vibrate_title=0x7f090169;
    public static final int settings_notifications_sound_default=0x7f090167;
    public static final int settings_notifications_sound_none=0x7f090168;
    public static final int settings_notifications_sound_title=0x7f090166;
    public static final int settings_notifications_summary=0x7f090164;
    public static final int settings_notifications_title=0x7f090163;
    public static final int showError_missing_error=0x7f0900d3;
    public static final int stream_append_failure=0x7f090190;
    public static final int stream_max_batch_size_exceeded_format=0x7f090111;
    public static final int stream_names_all_activity=0x7f09005e;
    public static final int stream_names_communications=0x7f09005b;
    public static final int stream_names_connections=0x7f09005a;
    public static final int stream_names_email_watches=0x7f09005c;
    public static final int stream_names_unknown=0x7f09005d;
    public static final int stream_refresh_failure=0x7f09018f;
    public static final int support_email_body_format=0x7f090028;
    public static final int support_email_body_header=0x7f090184;
    public static final int support_email_cookie_expiry_end_of_session=0x7f09002a;
    public static final int support_email_create_email=0x7f090183;
    public static final int support_email_device_info_format=0x7f090029;
    public static final int support_email_help_text=0x7f090182;
    public static final int support_email_screen_shot=0x7f090181;
    public static final int support_email_subject_format=0x7f090027;
    public static final int support_email_title=0x7f090180;
    public static final int tag_author=0x7f090011;
    public static final int tag_avatar=0x7f090010;
    public static final int tag_body=0x7f090014;
    public static final int tag_like=0x7f090013;
    public static final int tag_reply=0x7f090012;
    public static final int unlike_error_notification_body=0x7f0900ff;
    public static final int unlike_error_notification_header=0x7f0900fe;
    public static final int unread_inbox_title=0x7f090098;
    public static final int unread_state_description=0x7f09006d;
    public static final int username_password_dialog_host_realm_format=0x7f0900aa;
    public static final int username_password_dialog_password=0x7f0900a8;
    public static final int username_password_dialog_title=0x7f0900a9;
    public static final int username_password_dialog_username=0x7f0900a7;
    public static final int verb_bookmarked=0x7f09007a;
    public static final int verb_commented=0x7f09007c;
    public static final int verb_created=0x7f090074;
    public static final int verb_empty=0x7f090080;
    public static final int verb_joined=0x7f09007d;
    public static final int verb_liked=0x7f090079;
    public static final int verb_marked_correct=0x7f09007e;
    public static final int verb_marked_decision=0x7f09008c;
    public static final int verb_marked_finalized=0x7f09008b;
    public static final int verb_marked_for_action=0x7f09008a;
    public static final int verb_marked_helpful=0x7f090089;
    public static final int verb_marked_official=0x7f090085;
    public static final int verb_marked_outdated=0x7f090086;
    public static final int verb_marked_reserved=0x7f09019c;
    public static final int verb_marked_resolved=0x7f090088;
    public static final int verb_marked_success=0x7f090087;
    public static final int verb_mentioned=0x7f090076;
    public static final int verb_modified=0x7f090075;
    public static final int verb_moved=0x7f090073;
    public static final int verb_notification=0x7f090081;
    public static final int verb_outcome_set=0x7f090084;
    public static final int verb_promoted=0x7f09007b;
    public static final int verb_replied=0x7f09007f;
    public static final int verb_reposted=0x7f090083;
    public static final int verb_shared=0x7f090082;
    public static final int welcomeDescription=0x7f09006e;
    public static final int welcomeTitle=0x7f09006f;
    public static final int x_jive_client_app_id=0x7f090025;
  }

  public static final class style {
    public static final int Legacy=0x7f0a0003;
    public static final int Legacy_Animations=0x7f0a0005;
    public static final int Legacy_Animations_PopDownMenu=0x7f0a0006;
    public static final int Legacy_Animations_PopDownMenu_Center=0x7f0a0007;
    public static final int Legacy_Animations_PopDownMenu_Left=0x7f0a0008;
    public static final int Legacy_Animations_PopDownMenu_Reflect=0x7f0a000a;
    public static final int Legacy_Animations_PopDownMenu_Right=0x7f0a0009;
    public static final int Legacy_Animations_PopUpMenu=0x7f0a000b;
    public static final int Legacy_Animations_PopUpMenu_Center=0x7f0a000c;
    public static final int Legacy_Animations_PopUpMenu_Left=0x7f0a000d;
    public static final int Legacy_Animations_PopUpMenu_Reflect=0x7f0a000f;
    public static final int Legacy_Animations_PopUpMenu_Right=0x7f0a000e;
    public static final int Legacy_TextAppearance_OptionsMenuItem=0x7f0a0004;
    public static final int RecipientEditTextView=0x7f0a0000;
    public static final int RteBarButton=0x7f0a0001;
    public static final int RteBarSpinner=0x7f0a0002;
    public static final int AppInfoLabel=0x7f0a0019;
    public static final int AppInfoValue=0x7f0a001a;
    public static final int DropDownListViewStyle=0x7f0a0012;
    public static final int JiveActionBar=0x7f0a0013;
    public static final int JiveActionBarOverflowLight=0x7f0a0015;
    public static final int JiveActionBarTitleText=0x7f0a0014;
    public static final int JiveLabel=0x7f0a0017;
    public static final int JiveSectionLabel=0x7f0a0016;
    public static final int JiveTheme=0x7f0a0010;
    public static final int JiveThemeSplitActionBar=0x7f0a0011;
    public static final int JiveValue=0x7f0a0018;
  }

  public static final class styleable {
    public static final int[] RecipientEditTextView = {
      0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
      0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
    };
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipAlternatesLayout}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipAlternatesLayout
    */
    public static final int RecipientEditTextView_chipAlternatesLayout = 4;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipBackground}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipBackground
    */
    public static final int RecipientEditTextView_chipBackground = 1;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipBackgroundPressed}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipBackgroundPressed
    */
    public static final int RecipientEditTextView_chipBackgroundPressed = 2;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipDelete}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipDelete
    */
    public static final int RecipientEditTextView_chipDelete = 3;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipFontSize}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipFontSize
    */
    public static final int RecipientEditTextView_chipFontSize = 7;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipHeight}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipHeight
    */
    public static final int RecipientEditTextView_chipHeight = 6;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#chipPadding}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:chipPadding
    */
    public static final int RecipientEditTextView_chipPadding = 5;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#invalidChipBackground}
      attribute's value can be found in the {@link #RecipientEditTextView} array.

      @attr name auto:invalidChipBackground
    */
    public static final int RecipientEditTextView_invalidChipBackground = 0;
    public static final int[] SlidingUpPanelLayout = {
      0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
      0x7f010017
    };
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#collapsedHeight}
      attribute's value can be found in the {@link #SlidingUpPanelLayout} array.

      @attr name auto:collapsedHeight
    */
    public static final int SlidingUpPanelLayout_collapsedHeight = 0;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#dragView}
      attribute's value can be found in the {@link #SlidingUpPanelLayout} array.

      @attr name auto:dragView
    */
    public static final int SlidingUpPanelLayout_dragView = 4;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#fadeColor}
      attribute's value can be found in the {@link #SlidingUpPanelLayout} array.

      @attr name auto:fadeColor
    */
    public static final int SlidingUpPanelLayout_fadeColor = 2;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#flingVelocity}
      attribute's value can be found in the {@link #SlidingUpPanelLayout} array.

      @attr name auto:flingVelocity
    */
    public static final int SlidingUpPanelLayout_flingVelocity = 3;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#shadowHeight}
      attribute's value can be found in the {@link #SlidingUpPanelLayout} array.

      @attr name auto:shadowHeight
    */
    public static final int SlidingUpPanelLayout_shadowHeight = 1;
    public static final int[] action_wrapper = {
      0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028
    };
    public static final int action_wrapper_avatarId = 1;
    public static final int action_wrapper_itemTypeId = 0;
    public static final int action_wrapper_showLikeButton = 2;
    public static final int action_wrapper_showReplyButton = 3;
    public static final int[] content_header = {
      0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
    };
    /**
      @attr name auto:authorTextSize
    */
    public static final int content_header_authorTextSize = 1;
    /**
      @attr name auto:containerTextSize
    */
    public static final int content_header_containerTextSize = 2;
    /**
      @attr name auto:dateTextSize
    */
    public static final int content_header_dateTextSize = 3;
    /**
      @attr name auto:subjectTextSize
    */
    public static final int content_header_subjectTextSize = 0;
    public static final int[] icon_with_counter = {
      0x7f010023, 0x7f010024
    };
    public static final int icon_with_counter_iconId = 1;
    public static final int icon_with_counter_showWithZeroCounter = 0;
    public static final int[] loading_progress = {
      0x7f01002e, 0x7f01002f
    };
    public static final int loading_progress_showLoadingNext = 0;
    public static final int loading_progress_showLoadingPrevious = 1;
    public static final int[] roboto_text_view = {
      0x7f01002d
    };
    public static final int roboto_text_view_variant = 0;
    public static final int[] PagerSlidingTabStrip = {
      0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
      0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
      0x7f010020, 0x7f010021, 0x7f010022
    };
    /**
      @attr name auto:pstDividerColor
    */
    public static final int PagerSlidingTabStrip_pstDividerColor = 2;
    /**
      @attr name auto:pstDividerPadding
    */
    public static final int PagerSlidingTabStrip_pstDividerPadding = 5;
    /**
      @attr name auto:pstIndicatorHeight
    */
    public static final int PagerSlidingTabStrip_pstIndicatorHeight = 3;
    /**
      @attr name auto:pstIndicatorColor
    */
    public static final int PagerSlidingTabStrip_pstIndicatorColor = 0;
    /**
      @attr name auto:pstUnderlineHeight
    */
    public static final int PagerSlidingTabStrip_pstUnderlineHeight = 4;
    /**
      @attr name auto:pstUnderlineColor
    */
    public static final int PagerSlidingTabStrip_pstUnderlineColor = 1;
    /**
      @attr name auto:pstTabPaddingLeftRight
    */
    public static final int PagerSlidingTabStrip_pstTabPaddingLeftRight = 6;
    /**
      @attr name auto:pstScrollOffset
    */
    public static final int PagerSlidingTabStrip_pstScrollOffset = 7;
    /**
      @attr name auto:pstTabBackground
    */
    public static final int PagerSlidingTabStrip_pstTabBackground = 8;
    /**
      @attr name auto:pstShouldExpand
    */
    public static final int PagerSlidingTabStrip_pstShouldExpand = 9;
    /**
      @attr name auto:pstTextAllCaps
    */
    public static final int PagerSlidingTabStrip_pstTextAllCaps = 10;
    public static final int[] CheckableButton = {
      0x01010106
    };
    /**
      @attr name android:checked
    */
    public static final int CheckableButton_android_checked = 0;
    public static final int[] HListView = {
      0x010100b2, 0x01010129, 0x7f01000d, 0x7f01000e,
      0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#divider}
      attribute's value can be found in the {@link #HListView} array.

      @attr name android:divider
    */
    public static final int HListView_android_divider = 1;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#entries}
      attribute's value can be found in the {@link #HListView} array.

      @attr name android:entries
    */
    public static final int HListView_android_entries = 0;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_dividerWidth}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_dividerWidth
    */
    public static final int HListView_hlv_dividerWidth = 2;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_footerDividersEnabled}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_footerDividersEnabled
    */
    public static final int HListView_hlv_footerDividersEnabled = 4;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_headerDividersEnabled}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_headerDividersEnabled
    */
    public static final int HListView_hlv_headerDividersEnabled = 3;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_measureWithChild}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_measureWithChild
    */
    public static final int HListView_hlv_measureWithChild = 7;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_overScrollFooter}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_overScrollFooter
    */
    public static final int HListView_hlv_overScrollFooter = 6;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_overScrollHeader}
      attribute's value can be found in the {@link #HListView} array.

      @attr name auto:hlv_overScrollHeader
    */
    public static final int HListView_hlv_overScrollHeader = 5;
    public static final int[] AbsHListView = {
      0x010100fb, 0x010100fc, 0x010100fe, 0x01010101,
      0x0101012b, 0x01010231, 0x7f01000b, 0x7f01000c
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#cacheColorHint}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:cacheColorHint
    */
    public static final int AbsHListView_android_cacheColorHint = 3;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#choiceMode}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:choiceMode
    */
    public static final int AbsHListView_android_choiceMode = 4;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:drawSelectorOnTop
    */
    public static final int AbsHListView_android_drawSelectorOnTop = 1;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#listSelector}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:listSelector
    */
    public static final int AbsHListView_android_listSelector = 0;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#scrollingCache}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:scrollingCache
    */
    public static final int AbsHListView_android_scrollingCache = 2;
    /**
      <p>This symbol is the offset where the {@link android.R.attr#smoothScrollbar}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name android:smoothScrollbar
    */
    public static final int AbsHListView_android_smoothScrollbar = 5;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_stackFromRight}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name auto:hlv_stackFromRight
    */
    public static final int AbsHListView_hlv_stackFromRight = 6;
    /**
      <p>This symbol is the offset where the {@link com.mirolor.android.mobile.R.attr#hlv_transcriptMode}
      attribute's value can be found in the {@link #AbsHListView} array.

      @attr name auto:hlv_transcriptMode
    */
    public static final int AbsHListView_hlv_transcriptMode = 7;
  };

  public static final class xml {
    public static final int preferences=0x7f050000;
  }
}
