/*
 * Asks for one line of text in a dialog, driven by an InputConfig, with a clear button, an
 * optional decimal-place limit, an optional InputFilter and a pluggable validator. The constructor
 * wires OK and Cancel to report the current text to the listener. setupViews, run on every
 * onStart, binds the views and attaches a text watcher. On each edit the watcher first truncates
 * extra decimals, then asks the validator for an error, and enables OK only when there is no error
 * and the text is non-empty and within maxLength. Config, validator and listener must be set
 * before the dialog starts.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.ble.LayoutRes;
import app.ble.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

import app.common.widget.dialog.ContentDialog;

public class InputDialog extends ContentDialog {

    public EditText inputField;
    public TextInputLayout inputLayout;
    public InputDialogListener listener;
    public InputValidator validator;
    public InputConfig config;

    /**
     * Both button handlers read inputField, which setupViews assigns in onStart; with no listener
     * set, the text is not reported anywhere.
     */
    public InputDialog(@NonNull Context context, CharSequence title) {
        super(context, title, LayoutRes.inputDialog);
        config = new InputConfig();
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onConfirm(inputField.getText().toString());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    // Cancel also passes the text as it stands.
                    listener.onCancel(inputField.getText().toString());
                }
            }
        });
    }

    /**
     * Returns false after shortening the text and true otherwise, including when no limit applies
     * or an exception is caught.
     */
    public final boolean validateDecimals(@NonNull String input) {
        //ensure that decimals restrict to set places
        int decimalPlaces = config.decimalPlaces;
        try {
            // A decimalPlaces of 0 or less means there is no limit.
            if (input.contains(".") && decimalPlaces > 0) {
                //user has enter some decimals
                String[] vals = input.split("\\.");
                // Only a single point is handled: "18." splits into one part and "1.2.3" into
                // three, and both pass unchanged.
                if (vals.length == 2) {
                    //some fraction is present
                    if (vals[1].length() > decimalPlaces) {
                        //restricted to predefined places
                        //18.6667
                        String value = vals[0] + "." + vals[1].substring(0, decimalPlaces);
                        int cursor = inputField.getSelectionStart(); //earlier selection location
                        // setText fires the watcher again with the shortened text, and that second
                        // call does the validation. The cursor is clamped so that it cannot pass
                        // the new end.
                        inputField.setText(value);
                        if (cursor > value.length()) {
                            cursor = value.length();
                        }
                        inputField.setSelection(cursor);
                        return false;
                    }
                }

            }
        } catch (Exception e) {

        }
        return true;
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void setConfig(InputConfig config) {
        this.config = config;
    }

    /**
     * Use to set the validator that checks the input of InputDialog
     *
     * @param validator pass InputValidator object
     * @see InputValidator
     */
    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }

    public final void setupViews() {
        //initialize view for dialog
        View view = getContentView();
        inputField = view.findViewById(ViewIds.inputField);
        inputLayout = view.findViewById(ViewIds.inputLayout);
        // Clearing empties the field, which runs the watcher, hiding the button and disabling OK.
        final View clearButton = view.findViewById(ViewIds.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputField.setText("");
            }
        });
        inputField.setInputType(config.inputType);
        inputField.setHint(config.hint);
        inputField.setText(config.text);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                // A shortened text was already handled by the watcher call that setText triggered,
                // so this pass stops here.
                if (!validateDecimals(input)) {
                    return;
                }
                String error = null;
                if (validator != null) {
                    error = validator.validateInput(input, config);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                clearButton.setVisibility(input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (!TextUtils.isEmpty(error)) {
                    inputLayout.setError(error);
                    // An error message disables OK whatever the length of the text.
                    getButton(BUTTON_POSITIVE).setEnabled(false);
                } else {
                    inputLayout.setErrorEnabled(false);
                    // With the default maxLength of Integer.MAX_VALUE, only an empty field
                    // disables OK.
                    getButton(BUTTON_POSITIVE).setEnabled(!input.isEmpty() && input.length() <= config.maxLength);
                }
            }
        });
        if (config.filter != null) {
            inputField.setFilters(new InputFilter[]{config.filter});
        }
        // The text is set again now that the watcher and filter are attached, so the prefilled
        // text is checked and the OK and clear buttons start in matching states. An empty or null
        // text leaves OK disabled.
        inputField.setText(config.text);
        // Selects the whole prefilled text so that typing replaces it.
        inputField.setSelection(0, inputField.getText().length());
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested in the same delayed task; a null InputMethodManager skips
                // only the keyboard.
                inputField.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputField.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }, 100); //show keyboard after a short delay
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the base class has started.
        setupViews();
    }

    public interface InputValidator {
        /**
         * Validator for {@link InputDialog}
         *
         * @param input current inputted value
         * @return String value -- If there is some error then you error text else null
         */
        String validateInput(String input, InputConfig configObject);
    }

    public interface InputDialogListener {

        void onConfirm(String value);

        void onCancel(String value);

    }

    /**
     * Settings read by setupViews and passed to the validator. minDate and maxDate, both -1 by
     * default, are not read by the dialog itself and reach code only through the validator's
     * config argument.
     */
    public static class InputConfig {
        public CharSequence hint;
        public int inputType = InputType.TYPE_CLASS_TEXT;
        public int maxLength = Integer.MAX_VALUE;
        public long minDate = -1;
        public long maxDate = -1;
        /**
         * The default of 0 turns the decimal limit off.
         */
        public int decimalPlaces; //number of decimal places allowed
        public CharSequence text; //pre-filled value of input field
        public InputFilter filter; //optional filter for the input field

        public long getMaxDate() {
            return maxDate;
        }

        public void setMaxDate(long maxDate) {
            this.maxDate = maxDate;
        }

        public long getMinDate() {
            return minDate;
        }

        public void setMinDate(long minDate) {
            this.minDate = minDate;
        }

        public void setHint(CharSequence hint) {
            this.hint = hint;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * Sets the prefilled text that setupViews places in the field.
         */
        public void setText2(CharSequence text) {
            this.text = text;
        }
    }
}
