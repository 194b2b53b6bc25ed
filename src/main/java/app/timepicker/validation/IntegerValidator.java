/*
 * Checks text typed into an InputDialog as a whole number. It returns an error string from
 * resources, or null when the input is accepted. Empty input, edge spaces, unparsable text and
 * values outside the config's bounds each give an error, and a bound of -1 is ignored.
 */
package app.timepicker.validation;

import android.content.Context;
import android.text.TextUtils;

import app.ble.StringResIds;
import app.dialog2.InputDialog;

public class IntegerValidator implements InputDialog.InputValidator {

    public Context context;

    public IntegerValidator(Context context) {
        this.context = context;
    }

    @Override
    public String validateInput(String value, InputDialog.InputConfig config) {
        if (TextUtils.isEmpty(value) || value.length() < 1) {
            return context.getString(StringResIds.errorEmptyInput);
        } else if (!TextUtils.isEmpty(value) && (value.startsWith(" ") || value.endsWith(" "))) {
            return context.getString(StringResIds.errorInvalidInput);
        } else {
            try {
                // Long.parseLong rejects decimals and values beyond the long range, and both reach
                // the invalid-input branch.
                long val = Long.parseLong(value);

                // For example, "42" with a max of 40 fails here. With a max of -1, no upper limit
                // applies.
                if (config.getMaxDate() != -1 && val > config.getMaxDate()) {
                    return context.getString(StringResIds.errorOutOfRange);
                }

                if (config.getMinDate() != -1 && val < config.getMinDate()) {
                    return context.getString(StringResIds.errorOutOfRange);
                }

            } catch (NumberFormatException ex) {
                return context.getString(StringResIds.errorInvalidInput);
            }
        }
        // Null signals that the value passed every check.
        return null;
    }

}
