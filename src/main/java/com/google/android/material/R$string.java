/*
 * Holds integer identifiers for the string resources of the Material Components library on
 * Android, one public static final int per named string, which code passes to the platform's
 * resource lookup to get the text. The first group of fields gets its values inline, while the
 * second group is declared without values and filled in by the static initializer when the class
 * loads. No two fields share a value, so each name maps to its own identifier. All access is
 * through the static fields, since no instance can be made.
 */
package com.google.android.material;

/**
 * Being final with a private constructor, the class can neither be subclassed nor instantiated, so
 * it serves only as a namespace for these identifiers.
 */
public final class R$string {
    /**
     * The inline values rise with declaration order, from 2131689478 here to 2131689639 at the
     * last inline field, but not always by one: 2131689505 and 2131689506, before
     * appbar_scrolling_view_behavior, are given to no field in this class.
     */
    public static final int abc_action_bar_home_description = 2131689478;
    public static final int abc_action_bar_up_description = 2131689479;
    public static final int abc_action_menu_overflow_description = 2131689480;
    public static final int abc_action_mode_done = 2131689481;
    public static final int abc_activity_chooser_view_see_all = 2131689482;
    public static final int abc_activitychooserview_choose_application = 2131689483;
    public static final int abc_capital_off = 2131689484;
    public static final int abc_capital_on = 2131689485;
    public static final int abc_menu_alt_shortcut_label = 2131689486;
    public static final int abc_menu_ctrl_shortcut_label = 2131689487;
    public static final int abc_menu_delete_shortcut_label = 2131689488;
    public static final int abc_menu_enter_shortcut_label = 2131689489;
    public static final int abc_menu_function_shortcut_label = 2131689490;
    public static final int abc_menu_meta_shortcut_label = 2131689491;
    public static final int abc_menu_shift_shortcut_label = 2131689492;
    public static final int abc_menu_space_shortcut_label = 2131689493;
    public static final int abc_menu_sym_shortcut_label = 2131689494;
    public static final int abc_prepend_shortcut_label = 2131689495;
    public static final int abc_search_hint = 2131689496;
    public static final int abc_searchview_description_clear = 2131689497;
    public static final int abc_searchview_description_query = 2131689498;
    public static final int abc_searchview_description_search = 2131689499;
    public static final int abc_searchview_description_submit = 2131689500;
    public static final int abc_searchview_description_voice = 2131689501;
    public static final int abc_shareactionprovider_share_with = 2131689502;
    public static final int abc_shareactionprovider_share_with_application = 2131689503;
    public static final int abc_toolbar_collapse_description = 2131689504;
    /**
     * The jump from 2131689504 to 2131689507 and then to 2131689509 skips values that no field
     * here uses, so the ascending order cannot be used to infer a missing name.
     */
    public static final int appbar_scrolling_view_behavior = 2131689507;
    public static final int bottom_sheet_behavior = 2131689509;
    public static final int chip_text = 2131689514;
    public static final int fab_transformation_scrim_behavior = 2131689520;
    public static final int fab_transformation_sheet_behavior = 2131689521;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689531;
    public static final int icon_content_description = 2131689532;
    /**
     * The picker identifiers run in a nearly unbroken block from 2131689590 to 2131689619, with
     * the holes at 2131689598, 2131689603 and 2131689618 filled by fields that get their values in
     * the static block.
     */
    public static final int mtrl_picker_a11y_next_month = 2131689590;
    public static final int mtrl_picker_a11y_prev_month = 2131689591;
    public static final int mtrl_picker_announce_current_selection = 2131689592;
    public static final int mtrl_picker_cancel = 2131689593;
    public static final int mtrl_picker_confirm = 2131689594;
    public static final int mtrl_picker_date_header_selected = 2131689595;
    public static final int mtrl_picker_date_header_title = 2131689596;
    public static final int mtrl_picker_date_header_unselected = 2131689597;
    public static final int mtrl_picker_invalid_format = 2131689599;
    public static final int mtrl_picker_invalid_format_example = 2131689600;
    public static final int mtrl_picker_invalid_format_use = 2131689601;
    public static final int mtrl_picker_invalid_range = 2131689602;
    public static final int mtrl_picker_out_of_range = 2131689604;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689605;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689606;
    public static final int mtrl_picker_range_header_selected = 2131689607;
    public static final int mtrl_picker_range_header_title = 2131689608;
    public static final int mtrl_picker_range_header_unselected = 2131689609;
    public static final int mtrl_picker_save = 2131689610;
    public static final int mtrl_picker_text_input_date_hint = 2131689611;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689612;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689613;
    public static final int mtrl_picker_text_input_day_abbr = 2131689614;
    public static final int mtrl_picker_text_input_month_abbr = 2131689615;
    public static final int mtrl_picker_text_input_year_abbr = 2131689616;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689617;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689619;
    public static final int path_password_eye = 2131689631;
    public static final int path_password_eye_mask_strike_through = 2131689632;
    public static final int path_password_eye_mask_visible = 2131689633;
    public static final int path_password_strike_through = 2131689634;
    public static final int search_menu_title = 2131689638;
    public static final int status_bar_notification_info_overflow = 2131689639;
    /**
     * These are blank finals, so the language requires each to be assigned exactly once, which the
     * static block below does; adding a field here without assigning it there, or assigning it
     * twice, stops the class from compiling.
     */
    public static final int item_view_role_description;
    public static final int clear_text_end_icon_content_description;
    public static final int error_icon_content_description;
    public static final int material_slider_range_end;
    public static final int mtrl_chip_close_icon_content_description;
    public static final int exposed_dropdown_menu_content_description;
    public static final int mtrl_badge_numberless_content_description;
    public static final int mtrl_exceed_max_badge_number_content_description;
    public static final int mtrl_exceed_max_badge_number_suffix;
    public static final int character_counter_pattern;
    public static final int mtrl_picker_day_of_week_column_header;
    public static final int mtrl_picker_navigate_to_year_description;
    public static final int mtrl_picker_toggle_to_day_selection;
    public static final int mtrl_picker_toggle_to_year_selection;
    public static final int material_slider_range_start;
    public static final int password_toggle_content_description;
    public static final int character_counter_overflowed_content_description;
    public static final int character_counter_content_description;

    // Assigned here rather than inline so these are not compile-time constants.
    static {
        // The assignment order does not follow value order. Several values fill gaps in the inline
        // sequence: mtrl_picker_day_of_week_column_header gets 2131689598, between
        // mtrl_picker_date_header_unselected at 2131689597 and mtrl_picker_invalid_format at
        // 2131689599. Likewise, mtrl_picker_toggle_to_day_selection gets 2131689618, between the
        // two toggle-to-input-mode values. Because these fields are not constant expressions, code
        // that reads them takes the value this class holds once it is initialized, rather than a
        // value fixed at the place of use.
        item_view_role_description = 2131689533;
        clear_text_end_icon_content_description = 2131689515;
        error_icon_content_description = 2131689518;
        material_slider_range_end = 2131689534;
        mtrl_chip_close_icon_content_description = 2131689587;
        exposed_dropdown_menu_content_description = 2131689519;
        mtrl_badge_numberless_content_description = 2131689586;
        mtrl_exceed_max_badge_number_content_description = 2131689588;
        mtrl_exceed_max_badge_number_suffix = 2131689589;
        character_counter_pattern = 2131689513;
        mtrl_picker_day_of_week_column_header = 2131689598;
        mtrl_picker_navigate_to_year_description = 2131689603;
        mtrl_picker_toggle_to_day_selection = 2131689618;
        mtrl_picker_toggle_to_year_selection = 2131689620;
        material_slider_range_start = 2131689535;
        password_toggle_content_description = 2131689630;
        character_counter_overflowed_content_description = 2131689512;
        character_counter_content_description = 2131689511;
    }

    /**
     * The private constructor replaces the default public one, so no code outside this class can
     * create an instance.
     */
    private R$string() {
    }
}
