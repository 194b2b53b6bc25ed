/*
 * Routes a menu's component events to a MenuActions implementation. A click on one of a fixed set
 * of item codes calls a dedicated action. Any other click, including one with a null code, goes to
 * onComponentClick with its UiItem. Write results from either listener method become
 * onWriteSucceeded or onWriteFailed. When menuActions is null, every branch drops the event.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ble.CommandError;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Centralized event handler for menu-related component events
 */
public final class MenuEventHandler implements ComponentListener {

	public static final Companion Companion = new Companion();

	public static final class Companion {

	}

	/**
	 * Public and non-final, so it can be replaced or cleared after construction; each dispatch
	 * reads it at call time.
	 */
	public MenuActions menuActions;

	public MenuEventHandler(MenuActions menuActions) {
		this.menuActions = menuActions;
	}

	@Override
	public void onComponentAction(@Nullable ComponentEventType eventType, @Nullable String itemCode, @Nullable UiItem uiItem, @NonNull CommandError errorCode) {
		// This method reacts only to write failures and passes the caller's error code through;
		// any other event type is ignored here.
		if (eventType == ComponentEventType.COMPONENT_WRITE_FAILED) {
			if (this.menuActions != null) {
				MenuActions actions = this.menuActions;
				actions.onWriteFailed(uiItem, errorCode);
			}
		}
	}

	@Override
	public void onComponentClick(@Nullable ComponentEventType eventType, @Nullable String itemCode, @Nullable UiItem uiItem) {
		if (eventType == ComponentEventType.COMPONENT_CLICK) {
			if (itemCode != null) {
				// Matching is exact and case-sensitive. "logs" is lower case while the other codes
				// are upper case, so "LOGS" falls to the default branch.
				switch (itemCode) {
					case "logs": {
						if (this.menuActions == null) {
							return;
						}
						MenuActions actions = this.menuActions;
						actions.onShowLogs();
						// Each matched code returns here, so a handled menu item never also
						// reaches the generic onComponentClick below.
						return;
					}
					case "RESET_PASSWORD": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onResetPassword();
						return;
					}
					case "LOGOUT": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onLogout();
						return;
					}
					case "ABOUT": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onShowAbout();
						return;
					}
					case "RESET_USER_SETTING": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onResetUserSetting();
						return;
					}
					case "RESET_FACTORY_SETTING": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onResetFactorySetting();
						return;
					}
					case "FIRMWARE_UPDATE": {
						if (this.menuActions == null) {
							return;
						}

						MenuActions actions = this.menuActions;
						actions.onFirmwareUpdate();
						return;
					}
					default:
						break;
				}
			}

			// Reached only for a null item code or one that matched no case.
			if (this.menuActions != null) {
				MenuActions actions = this.menuActions;
				actions.onComponentClick(uiItem);
			}
		} else if (eventType == ComponentEventType.COMPONENT_WRITE_SUCCESSFUL) {
			if (this.menuActions != null) {
				MenuActions actions = this.menuActions;
				actions.onWriteSucceeded(uiItem);
			}
		} else if (eventType == ComponentEventType.COMPONENT_WRITE_FAILED) {
			if (this.menuActions != null) {
				MenuActions actions = this.menuActions;
				actions.onWriteFailed(uiItem, CommandError.COMMAND_WRITE_FAILED);
			}
		}
	}

	/**
	 * Interface for menu-specific actions.
	 */
	public interface MenuActions {
		void onComponentClick(UiItem item);
		void onWriteSucceeded(UiItem item);
		void onWriteFailed(UiItem item, @NonNull CommandError errorCode);

		void onShowLogs();
		void onResetPassword();
		void onLogout();
		void onShowAbout();
		void onFirmwareUpdate();
		void onResetUserSetting();
		void onResetFactorySetting();
	}
}
