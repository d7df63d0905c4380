/*
 * Keeps fixed int ids for layouts by name, for code that needs them as plain constants. Each field
 * is a public static final int with a literal value, so the Java compiler copies the number into
 * every caller at build time. Editing a value here changes nothing in callers that are already
 * compiled until they are rebuilt.
 */
package kr.zalnobex.me.commonlib.android;

public final class LayoutIds
{
	/**
	 * Being compile-time constants, these can also serve as switch case labels. Values rise in
	 * declaration order but are not a dense run, so no id can be worked out from a neighbour; look
	 * each one up by name.
	 */
	public static final int	abc_action_bar_title_item						= 2130903040;

	public static final int	abc_action_bar_up_container						= 2130903041;

	public static final int	abc_action_bar_view_list_nav_layout				= 2130903042;

	public static final int	abc_action_menu_item_layout						= 2130903043;

	public static final int	abc_action_menu_layout							= 2130903044;

	public static final int	abc_action_mode_bar								= 2130903045;

	public static final int	abc_action_mode_close_item_material				= 2130903046;

	public static final int	abc_activity_chooser_view						= 2130903047;

	public static final int	abc_activity_chooser_view_list_item				= 2130903048;

	public static final int	abc_alert_dialog_button_bar_material			= 2130903049;

	public static final int	abc_alert_dialog_material						= 2130903050;

	/**
	 * 2130903052 is two past the entry above it, so the numbers skip even within one name group.
	 */
	public static final int	abc_dialog_title_material						= 2130903052;

	public static final int	abc_expanded_menu_layout						= 2130903053;

	public static final int	abc_list_menu_item_checkbox						= 2130903054;

	public static final int	abc_list_menu_item_icon							= 2130903055;

	public static final int	abc_list_menu_item_layout						= 2130903056;

	public static final int	abc_list_menu_item_radio						= 2130903057;

	public static final int	abc_popup_menu_header_item_layout				= 2130903058;

	public static final int	abc_popup_menu_item_layout						= 2130903059;

	public static final int	abc_screen_content_include						= 2130903060;

	public static final int	abc_screen_simple								= 2130903061;

	public static final int	abc_screen_simple_overlay_action_mode			= 2130903062;

	public static final int	abc_screen_toolbar								= 2130903063;

	public static final int	abc_search_dropdown_item_icons_2line			= 2130903064;

	public static final int	abc_search_view									= 2130903065;

	public static final int	abc_select_dialog_material						= 2130903066;

	/**
	 * The design_ group begins at 2130903082, well past the last abc_ value of 2130903066.
	 */
	public static final int	design_bottom_sheet_dialog						= 2130903082;

	public static final int	design_layout_snackbar							= 2130903083;

	public static final int	design_layout_snackbar_include					= 2130903084;

	public static final int	design_layout_tab_icon							= 2130903085;

	public static final int	design_layout_tab_text							= 2130903086;

	public static final int	design_menu_item_action_area					= 2130903087;

	public static final int	design_navigation_item							= 2130903088;

	public static final int	design_navigation_item_header					= 2130903089;

	public static final int	design_navigation_item_separator				= 2130903090;

	public static final int	design_navigation_item_subheader				= 2130903091;

	public static final int	design_navigation_menu							= 2130903092;

	public static final int	design_navigation_menu_item						= 2130903093;

	public static final int	design_text_input_password_icon					= 2130903094;

	/**
	 * The notification_ entries keep the rising order with gaps, for example 2130903118 followed
	 * by 2130903120.
	 */
	public static final int	notification_media_action						= 2130903116;

	public static final int	notification_media_cancel_action				= 2130903117;

	public static final int	notification_template_big_media					= 2130903118;

	public static final int	notification_template_big_media_narrow			= 2130903120;

	public static final int	notification_template_media						= 2130903125;

	public static final int	notification_template_part_chronometer			= 2130903127;

	public static final int	notification_template_part_time					= 2130903128;

	public static final int	select_dialog_item_material						= 2130903130;

	public static final int	select_dialog_multichoice_material				= 2130903131;

	public static final int	select_dialog_singlechoice_material				= 2130903132;

	public static final int	support_simple_spinner_dropdown_item			= 2130903133;

	/**
	 * view_loading carries the highest value in the class, 2130903137.
	 */
	public static final int	view_loading									= 2130903137;
}
