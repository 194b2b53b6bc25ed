/*
 * Gives fixed Java names to drawable resources of the app.ble module. Each constant is read from
 * app.ble.R.drawable when the class is first loaded, so it always equals the id the resource build
 * assigned to that file. Most names are camelCase forms of snake_case file names, for example
 * connectedIcon for connected_icon. The flag_ and ic_ entries, and communication_param, keep the
 * file name unchanged. The class only holds these values and cannot be instantiated.
 */
package app.ble;

/**
 * Drawable ids of the BLE screens.
 */
public final class DrawableIds {

    /**
     * chartFill and fillGradient map to the chart_fill and fill_gradient files.
     */
    public static final int chartFill = app.ble.R.drawable.chart_fill;
    public static final int communication_param = app.ble.R.drawable.communication_param;
    /**
     * The connected, disconnected, enabled, disabled and default icons are grouped here under
     * camelCase names.
     */
    public static final int connectedIcon = app.ble.R.drawable.connected_icon;
    public static final int defaultIcon = app.ble.R.drawable.default_icon;
    public static final int disabledIcon = app.ble.R.drawable.disabled_icon;
    public static final int disconnectedIcon = app.ble.R.drawable.disconnected_icon;
    public static final int enabledIcon = app.ble.R.drawable.enabled_icon;
    /**
     * eventIcon, faultIcon and warningIcon map to the event, fault and warning icon files.
     */
    public static final int eventIcon = app.ble.R.drawable.event_icon;
    public static final int faultIcon = app.ble.R.drawable.fault_icon;
    public static final int fillGradient = app.ble.R.drawable.fill_gradient;
    /**
     * Six flag drawables, each named after its language as the file name is.
     */
    public static final int flag_dutch = app.ble.R.drawable.flag_dutch;
    public static final int flag_english = app.ble.R.drawable.flag_english;
    public static final int flag_french = app.ble.R.drawable.flag_french;
    public static final int flag_german = app.ble.R.drawable.flag_german;
    public static final int flag_italian = app.ble.R.drawable.flag_italian;
    public static final int flag_spanish = app.ble.R.drawable.flag_spanish;
    public static final int generalIcon = app.ble.R.drawable.general_icon;
    /**
     * The ic_ entries keep their resource file names exactly.
     */
    public static final int ic_about = app.ble.R.drawable.ic_about;
    public static final int ic_firmware_upgrade_svg = app.ble.R.drawable.ic_firmware_upgrade_svg;
    public static final int ic_gateway_selection = app.ble.R.drawable.ic_gateway_selection;
    public static final int ic_logout = app.ble.R.drawable.ic_logout;
    public static final int ic_logs = app.ble.R.drawable.ic_logs;
    public static final int ic_operationparameters = app.ble.R.drawable.ic_operationparameters;
    public static final int ic_powercontrol = app.ble.R.drawable.ic_powercontrol;
    public static final int ic_resetpassword = app.ble.R.drawable.ic_resetpassword;
    public static final int ic_right_arrow_svg = app.ble.R.drawable.ic_right_arrow_svg;
    public static final int ic_up_arrow = app.ble.R.drawable.ic_up_arrow;
    /**
     * The pause, resume, running, shutdown, stop and stopped icons follow the same camelCase
     * mapping.
     */
    public static final int pauseIcon = app.ble.R.drawable.pause_icon;
    public static final int resumeIcon = app.ble.R.drawable.resume_icon;
    public static final int runningIcon = app.ble.R.drawable.running_icon;
    public static final int shutdownIcon = app.ble.R.drawable.shutdown_icon;
    public static final int stopIcon = app.ble.R.drawable.stop_icon;
    public static final int stoppedIcon = app.ble.R.drawable.stopped_icon;
    public static final int warningIcon = app.ble.R.drawable.warning_icon;

    /**
     * The private constructor stops instances from being created.
     */
    private DrawableIds() {
    }
}
