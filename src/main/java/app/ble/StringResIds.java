/*
 * Gathers string resource ids as int constants: first raw numbers, then named ids read from the
 * generated R class. The raw numbers are literals, so the compiler copies them into each caller,
 * and they do not follow any change in R.
 */
package app.ble;

public final class StringResIds {

    public static final int res7f1101c3 = 2131820995;

    public static final int res7f1102ac = 2131821228;

    public static final int res7f1103a3 = 2131821475;

    public static final int res7f1101c4 = 2131820996;

    public static final int res7f1102ad = 2131821229;

    public static final int res7f1103c2 = 2131821506;

    public static final int res7f1101c5 = 2131820997;

    public static final int res7f1102af = 2131821231;

    public static final int res7f1103c8 = 2131821512;

    public static final int res7f1101c6 = 2131820998;

    public static final int res7f1102b0 = 2131821232;

    public static final int res7f1103ce = 2131821518;

    public static final int res7f1101c9 = 2131821001;

    public static final int res7f1102b2 = 2131821234;

    public static final int res7f1103ec = 2131821548;

    public static final int res7f1101ca = 2131821002;

    public static final int res7f1102b4 = 2131821236;

    public static final int res7f1103ed = 2131821549;

    public static final int res7f1101cb = 2131821003;

    public static final int res7f1102b5 = 2131821237;

    public static final int res7f1103ee = 2131821550;

    public static final int res7f1101cc = 2131821004;

    public static final int res7f1102ba = 2131821242;

    public static final int res7f1103ef = 2131821551;

    public static final int res7f1101cd = 2131821005;

    public static final int res7f1102bc = 2131821244;

    public static final int res7f1103f5 = 2131821557;

    public static final int res7f1101ce = 2131821006;

    public static final int res7f1102bd = 2131821245;

    public static final int res7f1103fa = 2131821562;

    public static final int res7f1101cf = 2131821007;

    public static final int res7f1102be = 2131821246;

    public static final int res7f11043a = 2131821626;

    public static final int res7f1101d0 = 2131821008;

    public static final int res7f110313 = 2131821331;

    public static final int res7f110443 = 2131821635;

    public static final int res7f1101d1 = 2131821009;

    public static final int res7f110317 = 2131821335;

    public static final int res7f110452 = 2131821650;

    public static final int res7f1101d5 = 2131821013;

    public static final int res7f110319 = 2131821337;

    public static final int res7f110455 = 2131821653;

    public static final int res7f1101d8 = 2131821016;

    public static final int res7f11031a = 2131821338;

    public static final int res7f110490 = 2131821712;

    public static final int res7f1101dc = 2131821020;

    public static final int res7f11031b = 2131821339;

    public static final int res7f110495 = 2131821717;

    public static final int res7f1101f8 = 2131821048;

    public static final int res7f110323 = 2131821347;

    public static final int res7f1104a7 = 2131821735;

    public static final int res7f110201 = 2131821057;

    public static final int res7f110325 = 2131821349;

    public static final int res7f1104e7 = 2131821799;

    public static final int res7f110217 = 2131821079;

    public static final int res7f11032e = 2131821358;

    public static final int res7f1104ec = 2131821804;

    public static final int res7f11021e = 2131821086;

    public static final int res7f110335 = 2131821365;

    public static final int res7f1104ed = 2131821805;

    public static final int res7f11021f = 2131821087;

    public static final int res7f11033f = 2131821375;

    public static final int res7f1104f1 = 2131821809;

    public static final int res7f110220 = 2131821088;

    public static final int res7f110340 = 2131821376;

    public static final int res7f1104ff = 2131821823;

    public static final int res7f110221 = 2131821089;

    public static final int res7f110348 = 2131821384;

    public static final int res7f110595 = 2131821973;

    public static final int res7f110222 = 2131821090;

    public static final int res7f11034f = 2131821391;

    public static final int res7f1105cb = 2131822027;

    public static final int res7f110228 = 2131821096;

    public static final int res7f110350 = 2131821392;

    public static final int res7f1105cc = 2131822028;

    public static final int res7f11022a = 2131821098;

    public static final int res7f110351 = 2131821393;

    public static final int res7f1105cd = 2131822029;

    public static final int res7f110002 = 2131820546;

    public static final int res7f11022b = 2131821099;

    public static final int res7f110353 = 2131821395;

    public static final int res7f1105d1 = 2131822033;

    public static final int res7f11003e = 2131820606;

    public static final int res7f110230 = 2131821104;

    public static final int res7f110354 = 2131821396;

    public static final int res7f1105d3 = 2131822035;

    public static final int res7f11003f = 2131820607;

    public static final int res7f110235 = 2131821109;

    public static final int res7f110355 = 2131821397;

    public static final int res7f1105d5 = 2131822037;

    public static final int res7f110049 = 2131820617;

    public static final int res7f110236 = 2131821110;

    public static final int res7f110356 = 2131821398;

    public static final int res7f110051 = 2131820625;

    public static final int res7f110237 = 2131821111;

    public static final int res7f110357 = 2131821399;

    public static final int res7f110059 = 2131820633;

    public static final int res7f11023e = 2131821118;

    public static final int res7f110358 = 2131821400;

    public static final int res7f1100a7 = 2131820711;

    public static final int res7f110243 = 2131821123;

    public static final int res7f110359 = 2131821401;

    public static final int res7f1100e5 = 2131820773;

    public static final int res7f110246 = 2131821126;

    public static final int res7f11035a = 2131821402;

    public static final int res7f1100f4 = 2131820788;

    public static final int res7f11028e = 2131821198;

    public static final int res7f11035b = 2131821403;

    public static final int res7f11010a = 2131820810;

    public static final int res7f11028f = 2131821199;

    public static final int res7f11035c = 2131821404;

    public static final int res7f11010c = 2131820812;

    public static final int res7f110290 = 2131821200;

    public static final int res7f11035d = 2131821405;

    public static final int res7f110111 = 2131820817;

    public static final int res7f110295 = 2131821205;

    public static final int res7f11035e = 2131821406;

    public static final int res7f110123 = 2131820835;

    public static final int res7f110296 = 2131821206;

    public static final int res7f11035f = 2131821407;

    public static final int res7f110137 = 2131820855;

    public static final int res7f110298 = 2131821208;

    public static final int res7f110360 = 2131821408;

    public static final int res7f110162 = 2131820898;

    public static final int res7f110299 = 2131821209;

    public static final int res7f110361 = 2131821409;

    public static final int res7f110163 = 2131820899;

    public static final int res7f11029e = 2131821214;

    public static final int res7f110362 = 2131821410;

    public static final int res7f110168 = 2131820904;

    public static final int res7f1102a2 = 2131821218;

    public static final int res7f110363 = 2131821411;

    public static final int res7f110171 = 2131820913;

    public static final int res7f1102a3 = 2131821219;

    public static final int res7f110364 = 2131821412;

    public static final int res7f11017e = 2131820926;

    public static final int res7f1102a4 = 2131821220;

    public static final int res7f110367 = 2131821415;

    public static final int res7f110181 = 2131820929;

    public static final int res7f1102a5 = 2131821221;

    public static final int res7f110368 = 2131821416;

    public static final int res7f110186 = 2131820934;

    public static final int res7f1102a6 = 2131821222;

    public static final int res7f11036b = 2131821419;

    public static final int res7f11018d = 2131820941;

    public static final int res7f1102a7 = 2131821223;

    public static final int res7f11036c = 2131821420;

    public static final int res7f1101a1 = 2131820961;

    public static final int res7f1102a8 = 2131821224;

    public static final int res7f110372 = 2131821426;

    public static final int res7f1101a4 = 2131820964;

    public static final int res7f1102a9 = 2131821225;

    public static final int res7f11038d = 2131821453;

    public static final int res7f1101a5 = 2131820965;

    public static final int res7f1102aa = 2131821226;

    public static final int res7f11038f = 2131821455;

    public static final int res7f1101c2 = 2131820994;

    public static final int res7f1102ab = 2131821227;

    public static final int res7f110399 = 2131821465;

    // The strings that callers name, each the id of the string of the same name.
    public static final int _PWD_DIFF_ENTER_AGAIN = app.ble.R.string._PWD_DIFF_ENTER_AGAIN;
    /**
     * Unlike the raw literals above, these take whatever value R holds when this class is
     * compiled.
     */
    public static final int _RESET_FACTORY_SETTING = app.ble.R.string._RESET_FACTORY_SETTING;
    public static final int _RESET_USER_SETTING = app.ble.R.string._RESET_USER_SETTING;
    public static final int about_title = app.ble.R.string.about_title;
    public static final int alertTitle = app.ble.R.string.alertTitle;
    public static final int allEnabledTitle = app.ble.R.string.allEnabledTitle;
    public static final int chartLabel = app.ble.R.string.chartLabel;
    public static final int confirmMessage = app.ble.R.string.confirmMessage;
    public static final int connection_lost_title = app.ble.R.string.connection_lost_title;
    public static final int counterFormat = app.ble.R.string.counterFormat;
    public static final int countrySelectionTitle = app.ble.R.string.countrySelectionTitle;
    public static final int currentLabel = app.ble.R.string.currentLabel;
    public static final int dailyLogLabel = app.ble.R.string.dailyLogLabel;
    public static final int daily_chart_label = app.ble.R.string.daily_chart_label;
    public static final int dashboard_title = app.ble.R.string.dashboard_title;
    public static final int dateLabel = app.ble.R.string.dateLabel;
    public static final int defaultMessage = app.ble.R.string.defaultMessage;
    public static final int defaultStatus = app.ble.R.string.defaultStatus;
    public static final int deviceLabelFormat = app.ble.R.string.deviceLabelFormat;
    public static final int deviceStorageAccessError = app.ble.R.string.deviceStorageAccessError;
    public static final int device_not_connected_str = app.ble.R.string.device_not_connected_str;
    public static final int disconnectedHint = app.ble.R.string.disconnectedHint;
    public static final int downloadDialogTitle = app.ble.R.string.downloadDialogTitle;
    public static final int downloading_title = app.ble.R.string.downloading_title;
    public static final int dutch_lang = app.ble.R.string.dutch_lang;
    public static final int english_lang = app.ble.R.string.english_lang;
    public static final int errorEmptyInput = app.ble.R.string.errorEmptyInput;
    public static final int errorInvalidInput = app.ble.R.string.errorInvalidInput;
    public static final int errorOutOfRange = app.ble.R.string.errorOutOfRange;
    public static final int eventLog16Label = app.ble.R.string.eventLog16Label;
    public static final int eventLog32Label = app.ble.R.string.eventLog32Label;
    public static final int eventMessage = app.ble.R.string.eventMessage;
    public static final int event_details_title = app.ble.R.string.event_details_title;
    public static final int faultMessage = app.ble.R.string.faultMessage;
    public static final int faultStatus = app.ble.R.string.faultStatus;
    public static final int firmware_title = app.ble.R.string.firmware_title;
    public static final int french_lang = app.ble.R.string.french_lang;
    public static final int general = app.ble.R.string.general;
    public static final int german_lang = app.ble.R.string.german_lang;
    public static final int important = app.ble.R.string.important;
    public static final int invalid_data_received = app.ble.R.string.invalid_data_received;
    public static final int invalid_user_name_str = app.ble.R.string.invalid_user_name_str;
    public static final int italian_lang = app.ble.R.string.italian_lang;
    public static final int labelDayMode = app.ble.R.string.labelDayMode;
    public static final int labelNightMode = app.ble.R.string.labelNightMode;
    public static final int logExport65Label = app.ble.R.string.logExport65Label;
    public static final int logExport66Label = app.ble.R.string.logExport66Label;
    public static final int logExport67Label = app.ble.R.string.logExport67Label;
    public static final int logExport80Label = app.ble.R.string.logExport80Label;
    public static final int logExport81Label = app.ble.R.string.logExport81Label;
    public static final int logExport82Label = app.ble.R.string.logExport82Label;
    public static final int logExport83Label = app.ble.R.string.logExport83Label;
    public static final int logExport84Label = app.ble.R.string.logExport84Label;
    public static final int logExport85Label = app.ble.R.string.logExport85Label;
    public static final int logExport86Label = app.ble.R.string.logExport86Label;
    public static final int logExport87Label = app.ble.R.string.logExport87Label;
    public static final int logExport88Label = app.ble.R.string.logExport88Label;
    public static final int logExport89Label = app.ble.R.string.logExport89Label;
    public static final int logExport90Label = app.ble.R.string.logExport90Label;
    public static final int logExport91Label = app.ble.R.string.logExport91Label;
    public static final int logExport92Label = app.ble.R.string.logExport92Label;
    public static final int logExport93Label = app.ble.R.string.logExport93Label;
    public static final int logExport94Label = app.ble.R.string.logExport94Label;
    public static final int logout_cancel = app.ble.R.string.logout_cancel;
    public static final int logout_confirm = app.ble.R.string.logout_confirm;
    public static final int logout_message = app.ble.R.string.logout_message;
    public static final int logout_title = app.ble.R.string.logout_title;
    public static final int logs_title = app.ble.R.string.logs_title;
    public static final int monthChartLabel = app.ble.R.string.monthChartLabel;
    public static final int monthlyEnergyLabel = app.ble.R.string.monthlyEnergyLabel;
    public static final int monthlyLogLabel = app.ble.R.string.monthlyLogLabel;
    public static final int noChartData = app.ble.R.string.noChartData;
    public static final int noDataMessage = app.ble.R.string.noDataMessage;
    public static final int noDataTitle = app.ble.R.string.noDataTitle;
    public static final int no_data_message = app.ble.R.string.no_data_message;
    public static final int no_data_title = app.ble.R.string.no_data_title;
    public static final int notAllEnabledTitle = app.ble.R.string.notAllEnabledTitle;
    public static final int password_reset_successful_str = app.ble.R.string.password_reset_successful_str;
    public static final int pickerTitle = app.ble.R.string.pickerTitle;
    public static final int progressTitle = app.ble.R.string.progressTitle;
    public static final int quick_settings = app.ble.R.string.quick_settings;
    public static final int record100Label = app.ble.R.string.record100Label;
    public static final int record101Label = app.ble.R.string.record101Label;
    public static final int record102Label = app.ble.R.string.record102Label;
    public static final int record103Label = app.ble.R.string.record103Label;
    public static final int record97Label = app.ble.R.string.record97Label;
    public static final int record98Label = app.ble.R.string.record98Label;
    public static final int record99Label = app.ble.R.string.record99Label;
    public static final int reset_password_title = app.ble.R.string.reset_password_title;
    public static final int run_info_title = app.ble.R.string.run_info_title;
    public static final int select_date = app.ble.R.string.select_date;
    public static final int select_item_title = app.ble.R.string.select_item_title;
    public static final int select_time = app.ble.R.string.select_time;
    public static final int serial_no_mismatch_str = app.ble.R.string.serial_no_mismatch_str;
    public static final int settings_title = app.ble.R.string.settings_title;
    public static final int sizeUnit = app.ble.R.string.sizeUnit;
    public static final int spanish_lang = app.ble.R.string.spanish_lang;
    public static final int statusAlarmRun = app.ble.R.string.statusAlarmRun;
    public static final int statusCompleted = app.ble.R.string.statusCompleted;
    public static final int statusDeRatingRun = app.ble.R.string.statusDeRatingRun;
    public static final int statusDefault = app.ble.R.string.statusDefault;
    public static final int statusDispatchRun = app.ble.R.string.statusDispatchRun;
    public static final int statusEmergencyStopped = app.ble.R.string.statusEmergencyStopped;
    public static final int statusFailed = app.ble.R.string.statusFailed;
    public static final int statusInProgress = app.ble.R.string.statusInProgress;
    public static final int statusInitialStandby = app.ble.R.string.statusInitialStandby;
    public static final int statusKeyStopped = app.ble.R.string.statusKeyStopped;
    public static final int statusNotAvailable = app.ble.R.string.statusNotAvailable;
    public static final int statusNotStarted = app.ble.R.string.statusNotStarted;
    public static final int statusRunning = app.ble.R.string.statusRunning;
    public static final int statusShutDown = app.ble.R.string.statusShutDown;
    public static final int statusStandby = app.ble.R.string.statusStandby;
    public static final int statusStarting = app.ble.R.string.statusStarting;
    public static final int statusStopped = app.ble.R.string.statusStopped;
    public static final int str_confirm = app.ble.R.string.str_confirm;
    public static final int str_modbus_address = app.ble.R.string.str_modbus_address;
    public static final int str_reset_factory_setting_message = app.ble.R.string.str_reset_factory_setting_message;
    public static final int str_reset_user_setting_message = app.ble.R.string.str_reset_user_setting_message;
    public static final int str_write_data_failed = app.ble.R.string.str_write_data_failed;
    public static final int str_write_data_success = app.ble.R.string.str_write_data_success;
    public static final int tabbed_settings_title = app.ble.R.string.tabbed_settings_title;
    public static final int tabs_title = app.ble.R.string.tabs_title;
    public static final int timeFormat = app.ble.R.string.timeFormat;
    public static final int totalRecordsRead = app.ble.R.string.totalRecordsRead;
    public static final int typeLabel = app.ble.R.string.typeLabel;
    public static final int verify_serial_number_title = app.ble.R.string.verify_serial_number_title;
    public static final int version_label = app.ble.R.string.version_label;
    public static final int voltageLabel = app.ble.R.string.voltageLabel;
    public static final int warning_message = app.ble.R.string.warning_message;
    public static final int warning_title = app.ble.R.string.warning_title;
    public static final int yearlyEnergyLabel = app.ble.R.string.yearlyEnergyLabel;

    // The strings that callers name, each the id of the string of the same name.
    public static final int submitTextHidden = app.ble.R.string.submitTextHidden;
    public static final int submitTextVisible = app.ble.R.string.submitTextVisible;
    public static final int titleTextHidden = app.ble.R.string.titleTextHidden;
    public static final int titleTextVisible = app.ble.R.string.titleTextVisible;
    public static final int ble_permissions_needed = app.ble.R.string.ble_permissions_needed;
    public static final int ble_select_device_title = app.ble.R.string.ble_select_device_title;
    public static final int ble_wrong_password = app.ble.R.string.ble_wrong_password;
    public static final int ble_not_supported = app.ble.R.string.ble_not_supported;
    public static final int ble_no_device_found = app.ble.R.string.ble_no_device_found;
    public static final int ble_connect_failed = app.ble.R.string.ble_connect_failed;
    public static final int ble_request_failed = app.ble.R.string.ble_request_failed;
}
