package app.signup.view;

/**
 * Why an entered e-mail address was refused.
 */
public enum ValidationError {
    /**
     * Null or blank input gives this before the format is checked.
     */
    EMAIL_REQUIRED,
    EMAIL_INVALID_Format
}
