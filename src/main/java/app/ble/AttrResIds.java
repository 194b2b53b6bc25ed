package app.ble;

/**
 * Fixed Android resource id constants; each value is the id given in hex in its name.
 */
public final class AttrResIds {

	public static final int res7f010021 = 2130772001;

    // The animation of the navigation row icon.
    public static final int iconAnimation = app.ble.R.anim.icon_animation;
}
