/*
 * Holds named int identifiers in the same way as the drawable constants, with values in a separate
 * range, 2131427328 to 2131427438, that does not overlap the drawable range ending at 2131165384.
 * Fields with an initializer here are compile-time constants inlined into callers. Blank finals
 * get their values in the static block, and reads of them resolve at run time.
 */
package app.res;

public final class LayoutIds {
    /**
     * Blank final, given 2131427328, the lowest value in this class, by the first line of the
     * static block.
     */
    public static final int abc_action_bar_title_item;

    public static final int abc_action_bar_up_container = 2131427329;

    public static final int abc_action_menu_item_layout;

    public static final int abc_action_menu_layout;

    public static final int abc_action_mode_bar = 2131427332;

    public static final int abc_action_mode_close_item_material;

    public static final int abc_activity_chooser_view = 2131427334;

    public static final int abc_activity_chooser_view_list_item = 2131427335;

    public static final int abc_alert_dialog_button_bar_material = 2131427336;

    public static final int abc_alert_dialog_material = 2131427337;

    public static final int abc_alert_dialog_title_material = 2131427338;

    public static final int abc_cascading_menu_item_layout;

    public static final int abc_dialog_title_material;

    public static final int abc_expanded_menu_layout;

    public static final int abc_list_menu_item_checkbox;

    public static final int abc_list_menu_item_icon;

    public static final int abc_list_menu_item_layout;

    public static final int abc_list_menu_item_radio;

    public static final int abc_popup_menu_header_item_layout;

    public static final int abc_popup_menu_item_layout;

    /**
     * 2131427348 is set inline while its neighbours 2131427347 and 2131427349 come from the static
     * block; the numbers 2131427328 through 2131427355 form one gapless run.
     */
    public static final int abc_screen_content_include = 2131427348;

    public static final int abc_screen_simple;

    public static final int abc_screen_simple_overlay_action_mode;

    public static final int abc_screen_toolbar;

    public static final int abc_search_dropdown_item_icons_2line;

    public static final int abc_search_view;

    public static final int abc_select_dialog_material = 2131427354;

    public static final int abc_tooltip;

    /**
     * 2131427363 skips 2131427356 to 2131427362; the later notification and select_dialog fields
     * are also spread out with gaps, for example 2131427419 to 2131427426.
     */
    public static final int custom_dialog = 2131427363;

    public static final int notification_action = 2131427418;

    public static final int notification_action_tombstone = 2131427419;

    public static final int notification_template_custom_big = 2131427426;

    public static final int notification_template_icon_group = 2131427427;

    public static final int notification_template_part_chronometer = 2131427431;

    public static final int notification_template_part_time = 2131427432;

    public static final int select_dialog_item_material = 2131427434;

    public static final int select_dialog_multichoice_material = 2131427435;

    public static final int select_dialog_singlechoice_material = 2131427436;

    /**
     * Declared last and set in the static block to 2131427438, the largest value here, two above
     * select_dialog_singlechoice_material's 2131427436.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Each assignment here must happen exactly once at class initialization; removing a line
        // leaves its blank final unassigned, which Java rejects at compile time.
        abc_action_bar_title_item = 2131427328;
        abc_action_menu_item_layout = 2131427330;
        abc_action_menu_layout = 2131427331;
        abc_action_mode_close_item_material = 2131427333;
        abc_cascading_menu_item_layout = 2131427339;
        abc_dialog_title_material = 2131427340;
        abc_expanded_menu_layout = 2131427341;
        abc_list_menu_item_checkbox = 2131427342;
        abc_list_menu_item_icon = 2131427343;
        abc_list_menu_item_layout = 2131427344;
        abc_list_menu_item_radio = 2131427345;
        abc_popup_menu_header_item_layout = 2131427346;
        abc_popup_menu_item_layout = 2131427347;
        abc_screen_simple = 2131427349;
        abc_screen_simple_overlay_action_mode = 2131427350;
        abc_screen_toolbar = 2131427351;
        abc_search_dropdown_item_icons_2line = 2131427352;
        abc_search_view = 2131427353;
        abc_tooltip = 2131427355;
        support_simple_spinner_dropdown_item = 2131427438;
    }
}
