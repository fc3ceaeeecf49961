/*
 * Holds integer identifiers for dimension resources in the Android R-class convention: one public
 * static final int per named dimension and no other state. With no methods, fields that cannot
 * change and no instance data, there is no call order and nothing shared to guard. Each number is
 * only a key; the size it names is not stored in this class. The values form an unbroken run, each
 * exactly one above the field before it, from 2131296322 to 2131296482, which gives 161 distinct
 * identifiers with no duplicates.
 */
package com.sellerex.titan;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies an
 * implicit public no-argument one, but an instance would carry no data because every field is
 * static. Each field is a compile-time constant initialized from a literal, so javac copies the
 * value into every class that reads it. Changing a number here therefore does not reach callers
 * that are already compiled until they are rebuilt.
 */
public final class R$dimen
{
  /**
   * The sequence starts here. Every later field equals 2131296322 plus its distance from this
   * field. For example, the fifth field, abc_search_view_text_min_width, is 2131296322 + 4 =
   * 2131296326.
   */
  public static final int abc_action_bar_stacked_tab_max_width = 2131296322;
  public static final int abc_action_bar_stacked_max_height = 2131296323;
  public static final int abc_action_bar_progress_bar_size = 2131296324;
  public static final int abc_panel_menu_list_width = 2131296325;
  public static final int abc_search_view_text_min_width = 2131296326;
  public static final int abc_search_view_preferred_width = 2131296327;
  public static final int abc_dropdownitem_text_padding_left = 2131296328;
  public static final int abc_dropdownitem_text_padding_right = 2131296329;
  public static final int abc_dropdownitem_icon_width = 2131296330;
  /**
   * These four dialog entries take consecutive values, 2131296331 to 2131296334, in the order
   * width major, width minor, height major, height minor. A name's position in this list fixes its
   * value, so reordering lines without renumbering would leave the values out of step with their
   * positions.
   */
  public static final int abc_dialog_fixed_width_major = 2131296331;
  public static final int abc_dialog_fixed_width_minor = 2131296332;
  public static final int abc_dialog_fixed_height_major = 2131296333;
  public static final int abc_dialog_fixed_height_minor = 2131296334;
  public static final int abc_button_inset_vertical_material = 2131296335;
  public static final int abc_button_inset_horizontal_material = 2131296336;
  public static final int abc_button_padding_vertical_material = 2131296337;
  public static final int abc_button_padding_horizontal_material = 2131296338;
  public static final int abc_control_inset_material = 2131296339;
  public static final int abc_control_padding_material = 2131296340;
  public static final int abc_control_corner_material = 2131296341;
  public static final int abc_edit_text_inset_horizontal_material = 2131296342;
  public static final int abc_edit_text_inset_top_material = 2131296343;
  public static final int abc_edit_text_inset_bottom_material = 2131296344;
  public static final int abc_switch_padding = 2131296345;
  public static final int abc_dialog_padding_material = 2131296346;
  public static final int abc_dialog_padding_top_material = 2131296347;
  public static final int abc_alert_dialog_button_bar_height = 2131296348;
  public static final int abc_dialog_list_padding_vertical_material = 2131296349;
  public static final int abc_select_dialog_padding_start_material = 2131296350;
  public static final int abc_dialog_min_width_major = 2131296351;
  public static final int abc_dialog_min_width_minor = 2131296352;
  /**
   * Order here is not alphabetical and does not group fields by prefix. These three notification_
   * entries sit between abc_ entries, which resume two fields later, so a prefix does not map to
   * one contiguous range. notification_large_icon_width is the 32nd field and has the value
   * 2131296322 + 31 = 2131296353.
   */
  public static final int notification_large_icon_width = 2131296353;
  public static final int notification_large_icon_height = 2131296354;
  public static final int notification_subtext_size = 2131296355;
  public static final int abc_text_size_title_material_toolbar = 2131296356;
  public static final int abc_text_size_subtitle_material_toolbar = 2131296357;
  public static final int abc_action_bar_default_height_material = 2131296358;
  public static final int abc_action_bar_content_inset_material = 2131296359;
  public static final int abc_action_bar_default_padding_start_material = 2131296360;
  public static final int abc_action_bar_default_padding_end_material = 2131296361;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131296362;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131296363;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296364;
  public static final int abc_list_item_padding_horizontal_material = 2131296365;
  public static final int abc_action_bar_overflow_padding_start_material = 2131296366;
  public static final int abc_action_bar_overflow_padding_end_material = 2131296367;
  public static final int abc_action_button_min_width_overflow_material = 2131296368;
  public static final int abc_action_button_min_width_material = 2131296369;
  public static final int abc_action_button_min_height_material = 2131296370;
  /**
   * Digits in a name bear no numeric relation to the value. display_4 gets the lowest of these
   * four IDs (2131296371) and display_1 the highest (2131296374), so the digits run opposite to
   * the numbers.
   */
  public static final int abc_text_size_display_4_material = 2131296371;
  public static final int abc_text_size_display_3_material = 2131296372;
  public static final int abc_text_size_display_2_material = 2131296373;
  public static final int abc_text_size_display_1_material = 2131296374;
  public static final int abc_text_size_headline_material = 2131296375;
  public static final int abc_text_size_title_material = 2131296376;
  public static final int abc_text_size_subhead_material = 2131296377;
  public static final int abc_text_size_menu_material = 2131296378;
  public static final int abc_text_size_body_2_material = 2131296379;
  public static final int abc_text_size_body_1_material = 2131296380;
  public static final int abc_text_size_caption_material = 2131296381;
  public static final int abc_text_size_button_material = 2131296382;
  public static final int abc_text_size_large_material = 2131296383;
  public static final int abc_text_size_medium_material = 2131296384;
  public static final int abc_text_size_small_material = 2131296385;
  public static final int abc_floating_window_z = 2131296386;
  /**
   * These two names mention alpha but sit in this list of dimension identifiers like the rest. The
   * class records only their keys, not what the stored values mean.
   */
  public static final int abc_disabled_alpha_material_light = 2131296387;
  public static final int abc_disabled_alpha_material_dark = 2131296388;
  public static final int abc_seekbar_track_background_height_material = 2131296389;
  public static final int abc_seekbar_track_progress_height_material = 2131296390;
  /**
   * The design_ entries form one unbroken block of 28 fields, from 2131296391 here to
   * design_appbar_elevation at 2131296418, since 2131296391 + 27 = 2131296418.
   */
  public static final int design_fab_elevation = 2131296391;
  public static final int design_fab_translation_z_pressed = 2131296392;
  public static final int design_fab_content_size = 2131296393;
  public static final int design_fab_size_normal = 2131296394;
  public static final int design_fab_size_mini = 2131296395;
  public static final int design_fab_border_width = 2131296396;
  public static final int design_navigation_max_width = 2131296397;
  public static final int design_navigation_elevation = 2131296398;
  public static final int design_navigation_icon_padding = 2131296399;
  public static final int design_navigation_icon_size = 2131296400;
  public static final int design_navigation_separator_vertical_padding = 2131296401;
  public static final int design_navigation_padding_top_default = 2131296402;
  public static final int design_navigation_padding_bottom = 2131296403;
  public static final int design_tab_scrollable_min_width = 2131296404;
  public static final int design_tab_max_width = 2131296405;
  public static final int design_tab_text_size = 2131296406;
  public static final int design_tab_text_size_2line = 2131296407;
  public static final int design_snackbar_min_width = 2131296408;
  public static final int design_snackbar_max_width = 2131296409;
  public static final int design_snackbar_elevation = 2131296410;
  public static final int design_snackbar_background_corner_radius = 2131296411;
  public static final int design_snackbar_padding_horizontal = 2131296412;
  public static final int design_snackbar_padding_vertical = 2131296413;
  public static final int design_snackbar_padding_vertical_2lines = 2131296414;
  public static final int design_snackbar_extra_spacing_horizontal = 2131296415;
  public static final int design_snackbar_action_inline_max_width = 2131296416;
  public static final int design_snackbar_text_size = 2131296417;
  public static final int design_appbar_elevation = 2131296418;
  /**
   * The three cardview_ identifiers follow straight on from the design_ block, taking 2131296419
   * through 2131296421.
   */
  public static final int cardview_default_radius = 2131296419;
  public static final int cardview_default_elevation = 2131296420;
  public static final int cardview_compat_inset_shadow = 2131296421;
  /**
   * The hs__ entries are split. These two come first, then six activity_ margin fields take
   * 2131296424 to 2131296429, and the hs__ run resumes at 2131296430 with
   * hs__button_padding_right.
   */
  public static final int hs__tablet_dialog_horizontal_scale = 2131296422;
  public static final int hs__tablet_dialog_vertical_scale = 2131296423;
  public static final int activity_horizontal_margin_large = 2131296424;
  public static final int activity_horizontal_margin_medium = 2131296425;
  public static final int activity_horizontal_margin_small = 2131296426;
  public static final int activity_vertical_margin_large = 2131296427;
  public static final int activity_vertical_margin_medium = 2131296428;
  public static final int activity_vertical_margin_small = 2131296429;
  public static final int hs__button_padding_right = 2131296430;
  public static final int hs__content_wrapper_padding = 2131296431;
  public static final int hs__content_wrapper_top_padding = 2131296432;
  public static final int hs__faqs_sync_status_height = 2131296433;
  /**
   * Mixed-case names such as this one are kept exactly as written, because Java field names are
   * case-sensitive and any reference must match the spelling character for character.
   */
  public static final int hs__listPreferredItemHeightSmall = 2131296434;
  public static final int hs__listPreferredItemPaddingBottom = 2131296435;
  public static final int hs__listPreferredItemPaddingLeft = 2131296436;
  public static final int hs__listPreferredItemPaddingRight = 2131296437;
  public static final int hs__listPreferredItemPaddingTop = 2131296438;
  public static final int hs__marginLeft = 2131296439;
  public static final int hs__msgActionButtonPadding = 2131296440;
  public static final int hs__msgPreferredItemPaddingBottom = 2131296441;
  public static final int hs__msgPreferredItemPaddingLeft = 2131296442;
  public static final int hs__msgPreferredItemPaddingRight = 2131296443;
  public static final int hs__msgPreferredItemPaddingTop = 2131296444;
  /**
   * Like the two alpha entries earlier, this timestamp alpha name lives in the dimension list. Its
   * number is simply the next in sequence, 2131296445, and does not encode the alpha itself.
   */
  public static final int hs__msg_timestamp_alpha = 2131296445;
  public static final int hs__msg_timestamp_padding = 2131296446;
  public static final int hs__question_text_padding = 2131296447;
  public static final int hs__textSizeLarge = 2131296448;
  public static final int hs__textSizeMedium = 2131296449;
  public static final int hs__textSizeSmall = 2131296450;
  /**
   * The place_autocomplete_ entries are a contiguous block of ten fields, 2131296451 to
   * 2131296460, since 2131296451 + 9 = 2131296460.
   */
  public static final int place_autocomplete_button_padding = 2131296451;
  public static final int place_autocomplete_progress_size = 2131296452;
  public static final int place_autocomplete_progress_horizontal_margin = 2131296453;
  public static final int place_autocomplete_prediction_height = 2131296454;
  public static final int place_autocomplete_prediction_horizontal_margin = 2131296455;
  public static final int place_autocomplete_prediction_primary_text = 2131296456;
  public static final int place_autocomplete_prediction_secondary_text = 2131296457;
  public static final int place_autocomplete_separator_start = 2131296458;
  public static final int place_autocomplete_powered_by_google_height = 2131296459;
  public static final int place_autocomplete_powered_by_google_start = 2131296460;
  /**
   * The remaining 22 fields run without a gap from 2131296461 here to 2131296482 on the last
   * field, since 2131296461 + 21 = 2131296482.
   */
  public static final int com_facebook_auth_dialog_corner_radius = 2131296461;
  public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131296462;
  public static final int com_facebook_button_corner_radius = 2131296463;
  public static final int com_facebook_likeboxcountview_border_radius = 2131296464;
  public static final int com_facebook_likeboxcountview_border_width = 2131296465;
  public static final int com_facebook_likeboxcountview_caret_height = 2131296466;
  public static final int com_facebook_likeboxcountview_caret_width = 2131296467;
  public static final int com_facebook_likeboxcountview_text_padding = 2131296468;
  public static final int com_facebook_likeboxcountview_text_size = 2131296469;
  public static final int com_facebook_likeview_edge_padding = 2131296470;
  public static final int com_facebook_likeview_internal_padding = 2131296471;
  public static final int com_facebook_likeview_text_size = 2131296472;
  /**
   * The three preset-size entries are ordered large, normal, small, yet get rising values,
   * 2131296473 to 2131296475. As with the display text sizes, the value follows list position, not
   * the size the name describes.
   */
  public static final int com_facebook_profilepictureview_preset_size_large = 2131296473;
  public static final int com_facebook_profilepictureview_preset_size_normal = 2131296474;
  public static final int com_facebook_profilepictureview_preset_size_small = 2131296475;
  public static final int com_facebook_share_button_compound_drawable_padding = 2131296476;
  public static final int com_facebook_share_button_padding_bottom = 2131296477;
  public static final int com_facebook_share_button_padding_left = 2131296478;
  public static final int com_facebook_share_button_padding_right = 2131296479;
  public static final int com_facebook_share_button_padding_top = 2131296480;
  public static final int com_facebook_share_button_text_size = 2131296481;
  /**
   * This is the last and highest identifier, 2131296482, which is 2131296322 + 160 and makes it
   * the 161st field. A field added by hand would need a value no other field uses, or two names
   * would share one key and could not be told apart by value.
   */
  public static final int com_facebook_tooltip_horizontal_padding = 2131296482;
}
