/*
 * Maps icon names used in configuration data to drawable resource ids. It checks a fixed table
 * first and falls back to a resource lookup by name.
 */
package app.base;

import android.content.Context;

import app.ble.DrawableIds;

import java.util.HashMap;

public class IconResolver {

    /**
     * Filled once in the static block below; each key is the name a configuration item carries as
     * its icon id.
     */
    public static final HashMap<String, Integer> ICON_MAP = new HashMap<>();


    static {
        ICON_MAP.put("ic_up_arrow", DrawableIds.ic_up_arrow);
        ICON_MAP.put("ic_resetpassword", DrawableIds.ic_resetpassword);
        ICON_MAP.put("ic_right_arrow_svg", DrawableIds.ic_right_arrow_svg);

        ICON_MAP.put("ic_gateway_selection", DrawableIds.ic_gateway_selection);
        ICON_MAP.put("ic_operationparameters", DrawableIds.ic_operationparameters);
        ICON_MAP.put("ic_powercontrol", DrawableIds.ic_powercontrol);
        ICON_MAP.put("communication_param", DrawableIds.communication_param);
        ICON_MAP.put("ic_firmware_upgrade_svg", DrawableIds.ic_firmware_upgrade_svg);
        ICON_MAP.put("ic_logs", DrawableIds.ic_logs);
        ICON_MAP.put("ic_about", DrawableIds.ic_about);
        ICON_MAP.put("ic_logout", DrawableIds.ic_logout);

    }

    /**
     * Returns the table entry when present, otherwise asks Resources.getIdentifier for a drawable
     * with that name in this package, which yields 0 when none exists. Any exception during the
     * lookup also yields 0, so callers should read 0 as "no icon".
     */
    public static int resolveIcon(String resourceId, Context context) {
        try {
            final Integer drawable = ICON_MAP.get(resourceId);
            if (drawable != null) return drawable;
            return context.getResources().getIdentifier(resourceId, "drawable", context.getPackageName());
        } catch (Exception ignored) {
            return 0;
        }
    }

}
