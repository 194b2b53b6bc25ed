/*
 * Checks text typed into an InputDialog as a decimal number. It returns an error string from
 * resources, or null when the input is accepted. The number is scaled to an integer by
 * config.decimalPlaces before it is compared with the configured bounds, where -1 means no bound.
 */
package app.timepicker.validation;

import android.content.Context;
import android.text.TextUtils;

import app.ble.StringResIds;
import app.dialog2.InputDialog;

public class DecimalValidator implements InputDialog.InputValidator {

    public Context context;

    public DecimalValidator(Context context) {
        this.context = context;
    }

    @Override
    public String validateInput(String value, InputDialog.InputConfig config) {
        // Empty input gets its own message, distinct from malformed input.
        if (TextUtils.isEmpty(value) || value.length() < 1) {
            return context.getString(StringResIds.errorEmptyInput);
        } else if (!TextUtils.isEmpty(value) && (value.startsWith(" ") || value.endsWith(" "))) {
            return context.getString(StringResIds.errorInvalidInput);
        } else  {

            try {
                // The input is scaled to an integer count of the smallest unit. For example,
                // "1.25" with decimalPlaces 2 becomes 125, which is compared against bounds
                // expressed in that same unit.
                long val = Math.round(Float.parseFloat(value) * Math.pow(10, config.decimalPlaces));

                // -1 disables a bound, so -1 itself can never be used as a real limit.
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
        // Null tells the dialog the value is acceptable.
        return null;
    }

}
