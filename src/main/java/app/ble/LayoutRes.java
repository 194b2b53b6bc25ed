/*
 * Gives each layout of the BLE screens a field holding its generated R.layout id. Each field
 * copies one value from app.ble.R.layout. Many layouts can be reached under two names, and
 * header_ble_activity under three. Every alias holds the same int, so inflating through any of
 * them gives the same layout. Some aliases follow the resource name and some do not, so the
 * right-hand side, not the field name, tells which layout a field means.
 */
package app.ble;

/**
 * Layout ids of the BLE screens; the spellings that callers use for one layout all hold its id.
 */
public final class LayoutRes {

    /**
     * If a layout file is renamed, its R.layout field changes name and the reference here stops
     * compiling, so the right-hand side must follow the resource.
     */
    public static final int activity_about_ble_conext_solar = app.ble.R.layout.activity_about_ble_conext_solar;
    /**
     * This is a separate layout from reset_password_layout, which inputForm names further down.
     */
    public static final int activity_ble_reset_password_layout = app.ble.R.layout.activity_ble_reset_password_layout;
    /**
     * Both spellings of the country selection layout hold one id and compare equal with ==.
     */
    public static final int activityCountrySelection = app.ble.R.layout.activity_country_selection;
    public static final int activity_country_selection = app.ble.R.layout.activity_country_selection;
    public static final int activity_firmware_list_files = app.ble.R.layout.activity_firmware_list_files;
    public static final int activity_login_via_ble = app.ble.R.layout.activity_login_via_ble;
    public static final int activity_logs = app.ble.R.layout.activity_logs;
    public static final int activity_quick_settings_layout = app.ble.R.layout.activity_quick_settings_layout;
    public static final int activity_solar_home_ble = app.ble.R.layout.activity_solar_home_ble;
    /**
     * SETTINGS_ITEM holds the blank_view_layout id, shared with the next field, and has no link to
     * SETTINGS_ITEM2 further down.
     */
    public static final int SETTINGS_ITEM = app.ble.R.layout.blank_view_layout;
    public static final int blank_view_layout = app.ble.R.layout.blank_view_layout;
    public static final int ble_devices_list_layout = app.ble.R.layout.ble_devices_list_layout;
    /**
     * buttonLayout names confirm_serial_no_layout, not a layout of its own; buttonsLayout below
     * names a different one.
     */
    public static final int buttonLayout = app.ble.R.layout.confirm_serial_no_layout;
    public static final int confirm_serial_no_layout = app.ble.R.layout.confirm_serial_no_layout;
    public static final int custom_toast = app.ble.R.layout.custom_toast;
    /**
     * datePickerDialog, inputDialog, dialogItemPicker, listPickerDialog and dialogTimePicker are
     * the only fields for their dialog layouts; none has an underscore twin.
     */
    public static final int datePickerDialog = app.ble.R.layout.dialog_date_picker;
    /**
     * TEXT_INPUT_ACTIVITY holds the dialog_download_logs_layout id, the same int as the next
     * field.
     */
    public static final int TEXT_INPUT_ACTIVITY = app.ble.R.layout.dialog_download_logs_layout;
    public static final int dialog_download_logs_layout = app.ble.R.layout.dialog_download_logs_layout;
    public static final int inputDialog = app.ble.R.layout.dialog_input;
    public static final int dialogItemPicker = app.ble.R.layout.dialog_item_picker;
    public static final int dialog_language = app.ble.R.layout.dialog_language;
    public static final int listPickerDialog = app.ble.R.layout.dialog_list_picker;
    public static final int dialog_progress = app.ble.R.layout.dialog_progress;
    public static final int dialogTimePicker = app.ble.R.layout.dialog_time_picker;
    /**
     * buttonsLayout resolves to firmware_success_layout, shared with the next field.
     */
    public static final int buttonsLayout = app.ble.R.layout.firmware_success_layout;
    public static final int firmware_success_layout = app.ble.R.layout.firmware_success_layout;
    public static final int fragment_app_version = app.ble.R.layout.fragment_app_version;
    public static final int fragment_ble_active_event = app.ble.R.layout.fragment_ble_active_event;
    /**
     * refreshList shares the id of fragment_ble_active_event; refresh, further down, names the
     * fault details layout instead.
     */
    public static final int refreshList = app.ble.R.layout.fragment_ble_active_event;
    public static final int fragment_ble_analyze = app.ble.R.layout.fragment_ble_analyze;
    public static final int fragment_ble_dashboard = app.ble.R.layout.fragment_ble_dashboard;
    /**
     * chart_layout is the bar graph content layout, while fragment_ble_energy_graph_content below
     * is a different layout.
     */
    public static final int chart_layout = app.ble.R.layout.fragment_ble_energy_bar_graph_content;
    public static final int fragment_ble_energy_bar_graph_content = app.ble.R.layout.fragment_ble_energy_bar_graph_content;
    public static final int fragment_ble_energy_graph = app.ble.R.layout.fragment_ble_energy_graph;
    /**
     * layoutRadioOptions holds the id of the whole fragment_ble_energy_graph layout, the same int
     * as the field above.
     */
    public static final int layoutRadioOptions = app.ble.R.layout.fragment_ble_energy_graph;
    public static final int fragment_ble_energy_graph_content = app.ble.R.layout.fragment_ble_energy_graph_content;
    public static final int fragment_ble_fault_details = app.ble.R.layout.fragment_ble_fault_details;
    public static final int refresh = app.ble.R.layout.fragment_ble_fault_details;
    /**
     * LIST_SCREEN names the fault history events layout; FRAME_LAYOUT further down names the plain
     * history events layout, which has a different id.
     */
    public static final int LIST_SCREEN = app.ble.R.layout.fragment_ble_fault_history_events;
    public static final int fragment_ble_fault_history_events = app.ble.R.layout.fragment_ble_fault_history_events;
    public static final int fragment_ble_firmware_file_update = app.ble.R.layout.fragment_ble_firmware_file_update;
    public static final int fragment_ble_firmware_files_list = app.ble.R.layout.fragment_ble_firmware_files_list;
    public static final int FRAME_LAYOUT = app.ble.R.layout.fragment_ble_history_events;
    public static final int fragment_ble_history_events = app.ble.R.layout.fragment_ble_history_events;
    public static final int fragment_ble_logs_layout = app.ble.R.layout.fragment_ble_logs_layout;
    public static final int fragment_ble_settings_layout = app.ble.R.layout.fragment_ble_settings_layout;
    /**
     * listLayout holds the settings fragment id, whereas the nearly identical list_layout below
     * holds the run info fragment id.
     */
    public static final int listLayout = app.ble.R.layout.fragment_ble_settings_layout;
    public static final int fragment_dark_mode = app.ble.R.layout.fragment_dark_mode;
    public static final int fragment_firmware_info = app.ble.R.layout.fragment_firmware_info;
    public static final int fragment_language_select = app.ble.R.layout.fragment_language_select;
    public static final int fragment_run_info = app.ble.R.layout.fragment_run_info;
    public static final int list_layout = app.ble.R.layout.fragment_run_info;
    public static final int fragment_tabbed_settings = app.ble.R.layout.fragment_tabbed_settings;
    /**
     * tabsLayout is the only field for fragment_tabs, which is distinct from
     * fragment_tabbed_settings above.
     */
    public static final int tabsLayout = app.ble.R.layout.fragment_tabs;
    public static final int generic_fragment_activity_layout = app.ble.R.layout.generic_fragment_activity_layout;
    public static final int generic_settings_layout = app.ble.R.layout.generic_settings_layout;
    /**
     * Three fields share the header_ble_activity id; changing one line does not change the others.
     */
    public static final int headerBleActivity = app.ble.R.layout.header_ble_activity;
    public static final int header_ble_activity = app.ble.R.layout.header_ble_activity;
    public static final int layoutHeaderBleActivity = app.ble.R.layout.header_ble_activity;
    /**
     * infoLayout, itemCountryRow, documentItem and eventItem are the only names of their layouts.
     */
    public static final int infoLayout = app.ble.R.layout.info_layout;
    public static final int itemCountryRow = app.ble.R.layout.item_country_row;
    public static final int documentItem = app.ble.R.layout.item_document;
    public static final int eventItem = app.ble.R.layout.item_event;
    public static final int item_language = app.ble.R.layout.item_language;
    /**
     * CHECK_ITEM is the logs list item; the logs progress item just after it is a separate layout.
     */
    public static final int CHECK_ITEM = app.ble.R.layout.item_logs_list_item_layout;
    public static final int item_logs_list_item_layout = app.ble.R.layout.item_logs_list_item_layout;
    public static final int item_logs_progress_item_layout = app.ble.R.layout.item_logs_progress_item_layout;
    public static final int list_item_number_picker = app.ble.R.layout.list_item_number_picker;
    /**
     * textLayout names the number picker item and IMAGE_TEXT names the value picker item; both are
     * aliases of the underscore field next to them.
     */
    public static final int textLayout = app.ble.R.layout.list_item_number_picker;
    public static final int IMAGE_TEXT = app.ble.R.layout.list_item_value_picker;
    public static final int list_item_value_picker = app.ble.R.layout.list_item_value_picker;
    public static final int NO_FIRMWARE_FILE_AVAILABLE_LAYOUT = app.ble.R.layout.no_firmware_file_available_layout;
    public static final int no_firmware_file_available_layout = app.ble.R.layout.no_firmware_file_available_layout;
    /**
     * counterLayout resolves to percentage_progress_bar.
     */
    public static final int counterLayout = app.ble.R.layout.percentage_progress_bar;
    public static final int percentage_progress_bar = app.ble.R.layout.percentage_progress_bar;
    /**
     * inputForm holds the reset_password_layout id, not activity_ble_reset_password_layout.
     */
    public static final int inputForm = app.ble.R.layout.reset_password_layout;
    public static final int reset_password_layout = app.ble.R.layout.reset_password_layout;
    /**
     * simpleItemLayout holds the text_view_header id.
     */
    public static final int simpleItemLayout = app.ble.R.layout.text_view_header;
    public static final int text_view_header = app.ble.R.layout.text_view_header;
    public static final int text_view_with_swtich = app.ble.R.layout.text_view_with_swtich;
    /**
     * item_summary is an alias of text_view_with_two_fields.
     */
    public static final int item_summary = app.ble.R.layout.text_view_with_two_fields;
    public static final int text_view_with_two_fields = app.ble.R.layout.text_view_with_two_fields;
    /**
     * layoutItem names text_with_confirmation_layout, while itemLayout below names
     * text_with_string_layout; the two spellings are easy to swap.
     */
    public static final int layoutItem = app.ble.R.layout.text_with_confirmation_layout;
    public static final int text_with_confirmation_layout = app.ble.R.layout.text_with_confirmation_layout;
    public static final int text_with_date_layout = app.ble.R.layout.text_with_date_layout;
    /**
     * icon_text holds the text_with_icon_layout id.
     */
    public static final int icon_text = app.ble.R.layout.text_with_icon_layout;
    public static final int text_with_icon_layout = app.ble.R.layout.text_with_icon_layout;
    /**
     * STATUS_ITEM holds the text_with_list_layout id.
     */
    public static final int STATUS_ITEM = app.ble.R.layout.text_with_list_layout;
    public static final int text_with_list_layout = app.ble.R.layout.text_with_list_layout;
    public static final int text_with_number_layout = app.ble.R.layout.text_with_number_layout;
    public static final int itemLayout = app.ble.R.layout.text_with_string_layout;
    public static final int text_with_string_layout = app.ble.R.layout.text_with_string_layout;
    /**
     * SETTINGS_ITEM2 is the time row layout and has no link to the blank view that SETTINGS_ITEM
     * holds.
     */
    public static final int SETTINGS_ITEM2 = app.ble.R.layout.text_with_time_layout;
    public static final int text_with_time_layout = app.ble.R.layout.text_with_time_layout;

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of constants.
     */
    private LayoutRes() {
    }
}
