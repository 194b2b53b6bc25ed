package app.ble;

/**
 * Fixed Android resource id constants; each value is the id given in hex in its name.
 */
public final class AttrResIds {

	public static final int res7f010021 = 2130772001;

}
