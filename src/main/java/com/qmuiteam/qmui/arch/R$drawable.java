/*
 * Holds a flat set of named int constants, all in the 0x7f07xxxx range, which code elsewhere
 * passes wherever Android expects a drawable identifier. Most fields get their value in their
 * declaration, which makes them compile-time constants that callers copy into their own class
 * files. The four shadow_ fields are blank finals set in the static initializer, so callers read
 * them from this class at run time, after it has been initialized. The private constructor leaves
 * the class as a holder of static fields only, and nothing here depends on any order of calls.
 */
package com.qmuiteam.qmui.arch;

/**
 * The class is final and has only static members, so it cannot be subclassed. Fields are listed in
 * alphabetical order of name, and their values rise in that same order all the way to the last
 * field at 0x7f07013a.
 */
public final class R$drawable {
  /**
   * Each field initialized in its declaration is a compile-time constant. Code that reads
   * abc_ab_share_pack_mtrl_alpha gets 0x7f070006 written into its own class when it is compiled,
   * so a changed value here only reaches callers once they are recompiled too. Such fields may
   * also serve as switch case labels.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  public static final int abc_btn_borderless_material = 0x7f070008;
  public static final int abc_btn_check_material = 0x7f070009;
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  public static final int abc_btn_colored_material = 0x7f07000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  public static final int abc_btn_radio_material = 0x7f07000f;
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  public static final int abc_cab_background_top_material = 0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  public static final int abc_control_background_material = 0x7f070018;
  public static final int abc_dialog_material_background = 0x7f070019;
  public static final int abc_edit_text_material = 0x7f07001a;
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  public static final int abc_ic_clear_material = 0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  public static final int abc_ic_search_api_material = 0x7f070026;
  public static final int abc_ic_voice_search_api_material = 0x7f070027;
  public static final int abc_item_background_holo_dark = 0x7f070028;
  public static final int abc_item_background_holo_light = 0x7f070029;
  public static final int abc_list_divider_material = 0x7f07002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
  public static final int abc_list_focused_holo = 0x7f07002c;
  public static final int abc_list_longpressed_holo = 0x7f07002d;
  public static final int abc_list_pressed_holo_dark = 0x7f07002e;
  public static final int abc_list_pressed_holo_light = 0x7f07002f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
  public static final int abc_list_selector_holo_dark = 0x7f070034;
  public static final int abc_list_selector_holo_light = 0x7f070035;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
  public static final int abc_popup_background_mtrl_mult = 0x7f070037;
  public static final int abc_ratingbar_indicator_material = 0x7f070038;
  public static final int abc_ratingbar_material = 0x7f070039;
  public static final int abc_ratingbar_small_material = 0x7f07003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
  public static final int abc_seekbar_thumb_material = 0x7f070040;
  public static final int abc_seekbar_tick_mark_material = 0x7f070041;
  public static final int abc_seekbar_track_material = 0x7f070042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
  public static final int abc_spinner_textfield_background_material = 0x7f070044;
  /**
   * Values are not contiguous. abc_spinner_textfield_background_material just above is 0x7f070044,
   * while this field is 0x7f070047, so adding one to an identifier does not reach the next listed
   * field. Look each one up by name rather than by offset.
   */
  public static final int abc_switch_thumb_material = 0x7f070047;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
  public static final int abc_tab_indicator_material = 0x7f070049;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
  public static final int abc_text_cursor_material = 0x7f07004b;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
  public static final int abc_textfield_search_material = 0x7f070053;
  public static final int abc_vector_test = 0x7f070054;
  public static final int avd_hide_password = 0x7f070055;
  public static final int avd_show_password = 0x7f070056;
  /**
   * Another gap: avd_show_password is 0x7f070056 and this is 0x7f07005f, so the 8 values
   * 0x7f070057 to 0x7f07005e have no field in this class.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07005f;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070060;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070061;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070062;
  public static final int btn_radio_off_mtrl = 0x7f070063;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070064;
  public static final int btn_radio_on_mtrl = 0x7f070065;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070066;
  public static final int design_fab_background = 0x7f07006a;
  public static final int design_ic_visibility = 0x7f07006b;
  public static final int design_ic_visibility_off = 0x7f07006c;
  public static final int design_password_eye = 0x7f07006d;
  public static final int design_snackbar_background = 0x7f07006e;
  /**
   * This is the largest jump in the list. design_snackbar_background is 0x7f07006e and this field
   * is 0x7f0700a1, 0x33 apart, so the 50 values in between belong to no field here.
   */
  public static final int ic_mtrl_checked_circle = 0x7f0700a1;
  public static final int ic_mtrl_chip_checked_black = 0x7f0700a2;
  public static final int ic_mtrl_chip_checked_circle = 0x7f0700a3;
  public static final int ic_mtrl_chip_close_circle = 0x7f0700a4;
  public static final int mtrl_dialog_background = 0x7f0700f1;
  public static final int mtrl_dropdown_arrow = 0x7f0700f2;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0700f3;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0700f4;
  public static final int mtrl_ic_cancel = 0x7f0700f5;
  public static final int mtrl_ic_error = 0x7f0700f6;
  /**
   * 0x7f0700f7 is skipped between mtrl_ic_error and this field, so the mtrl_ run is not one
   * unbroken block.
   */
  public static final int mtrl_popupmenu_background = 0x7f0700f8;
  public static final int mtrl_popupmenu_background_dark = 0x7f0700f9;
  public static final int mtrl_tabs_default_indicator = 0x7f0700fa;
  public static final int navigation_empty_icon = 0x7f0700fb;
  public static final int notification_action_background = 0x7f0700fc;
  public static final int notification_bg = 0x7f0700fd;
  public static final int notification_bg_low = 0x7f0700fe;
  public static final int notification_bg_low_normal = 0x7f0700ff;
  public static final int notification_bg_low_pressed = 0x7f070100;
  public static final int notification_bg_normal = 0x7f070101;
  public static final int notification_bg_normal_pressed = 0x7f070102;
  public static final int notification_icon_background = 0x7f070103;
  public static final int notification_template_icon_bg = 0x7f070104;
  public static final int notification_template_icon_low_bg = 0x7f070105;
  public static final int notification_tile_bg = 0x7f070106;
  public static final int notify_panel_notification_icon_bg = 0x7f070107;
  /**
   * The qmui_ fields from here through qmui_tips_point take the 33 consecutive values 0x7f070108
   * to 0x7f070128 with no gaps. Inserting a field into the middle of this run would mean
   * renumbering the fields after it, to keep values rising with the names.
   */
  public static final int qmui_divider = 0x7f070108;
  public static final int qmui_divider_bottom_bitmap = 0x7f070109;
  public static final int qmui_divider_top_bitmap = 0x7f07010a;
  public static final int qmui_icon_checkbox_checked = 0x7f07010b;
  public static final int qmui_icon_checkbox_normal = 0x7f07010c;
  public static final int qmui_icon_checkmark = 0x7f07010d;
  public static final int qmui_icon_chevron = 0x7f07010e;
  public static final int qmui_icon_notify_done = 0x7f07010f;
  public static final int qmui_icon_notify_error = 0x7f070110;
  public static final int qmui_icon_notify_info = 0x7f070111;
  public static final int qmui_icon_popup_close = 0x7f070112;
  public static final int qmui_icon_popup_close_with_bg = 0x7f070113;
  public static final int qmui_icon_pull_down = 0x7f070114;
  public static final int qmui_icon_quick_action_more_arrow_left = 0x7f070115;
  public static final int qmui_icon_quick_action_more_arrow_right = 0x7f070116;
  public static final int qmui_icon_scroll_bar = 0x7f070117;
  public static final int qmui_icon_switch_checked = 0x7f070118;
  public static final int qmui_icon_switch_normal = 0x7f070119;
  public static final int qmui_icon_tip_new = 0x7f07011a;
  public static final int qmui_icon_topbar_back = 0x7f07011b;
  public static final int qmui_popup_arrow_down = 0x7f07011c;
  public static final int qmui_popup_bg = 0x7f07011d;
  public static final int qmui_s_checkbox = 0x7f07011e;
  public static final int qmui_s_icon_switch = 0x7f07011f;
  public static final int qmui_s_list_item_bg_1 = 0x7f070120;
  public static final int qmui_s_list_item_bg_2 = 0x7f070121;
  public static final int qmui_s_switch_thumb = 0x7f070122;
  public static final int qmui_s_switch_track = 0x7f070123;
  public static final int qmui_switch_thumb = 0x7f070124;
  public static final int qmui_switch_thumb_checked = 0x7f070125;
  public static final int qmui_switch_track = 0x7f070126;
  public static final int qmui_switch_track_checked = 0x7f070127;
  public static final int qmui_tips_point = 0x7f070128;
  /**
   * These four fields are declared without a value and are assigned exactly once in the static
   * block below, as Java requires for a static final field with no initializer. Because of that
   * they are not constant expressions. They cannot be used as switch case labels, and every read
   * fetches this class's field at run time, which first triggers the class's initialization.
   */
  public static final int shadow_bottom;
  public static final int shadow_left;
  public static final int shadow_right;
  public static final int shadow_top;
  /**
   * Values jump from shadow_top's 0x7f07012f to 0x7f070138 here, leaving the 8 values 0x7f070130
   * to 0x7f070137 unused by this class.
   */
  public static final int test_custom_background = 0x7f070138;
  public static final int tooltip_frame_dark = 0x7f070139;
  public static final int tooltip_frame_light = 0x7f07013a;

  static {
    // Runs once, when the class is initialized and before any other class can read a shadow_
    // field. The four values are consecutive, 0x7f07012c through 0x7f07012f, and follow the order
    // of the declarations above. Removing or repeating any of these assignments would stop the
    // class from compiling.
    shadow_bottom = 0x7f07012c;
    shadow_left = 0x7f07012d;
    shadow_right = 0x7f07012e;
    shadow_top = 0x7f07012f;
  }

  /**
   * The constructor is private and empty, so no instance can ever be made, and every use goes
   * through the static fields.
   */
  private R$drawable() {
  }
}
