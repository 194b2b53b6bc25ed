/*
 * Holds one shared boxed Boolean default flag, set to false.
 */
package app.resources;

public final class Defaults {
    public static final Boolean DEFAULT_FLAG = false;
}
