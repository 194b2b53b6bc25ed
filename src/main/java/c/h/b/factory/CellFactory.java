/*
 * Maps each UiItem to the cell class for its view type, through one shared factory created on
 * first use. createCell reads only the item's viewType, builds the matching cell with the same
 * item, context and listener, and uses no state of the factory itself. Any view type not listed,
 * including null, yields a HeaderCell.
 */
package c.h.b.factory;

import android.content.Context;

import c.h.b.cell.BaseCell;
import c.h.b.cell.BlankCell;
import c.h.b.cell.ConfirmCell;
import c.h.b.cell.DateCell;
import c.h.b.cell.HeaderCell;
import c.h.b.cell.ListCell;
import c.h.b.cell.NavigationCell;
import c.h.b.cell.NumberCell;
import c.h.b.cell.StringCell;
import c.h.b.cell.SwitchCell;
import c.h.b.cell.TextWithTwoFieldsCell;
import c.h.b.cell.TimeCell;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;
import device.config.ViewType;

public class CellFactory {
    public static CellFactory instance;

    /**
     * Creates the factory on the first call and returns that same object on later calls.
     */
    public static CellFactory getInstance() {
        if (instance == null) {
            instance = new CellFactory();
        }
        return instance;
    }

    /**
     * Factory method to create appropriate cell based on UiItem
     */
    public BaseCell createCell(UiItem uiItem, Context context, ComponentListener listener) {
        // uiItem must be non-null, since its viewType is read directly. The view types are
        // compared by reference in a fixed order, and each listed type maps to exactly one cell
        // class.
        ViewType viewType = uiItem.viewType;
        if (viewType == ViewType.HEADER) {
            return new HeaderCell(uiItem, context, listener);
        } else if (viewType == ViewType.NAVIGATION) {
            return new NavigationCell(uiItem, context, listener);
        } else if (viewType == ViewType.SWITCH) {
            return new SwitchCell(uiItem, context, listener);
        } else if (viewType == ViewType.STRING) {
            return new StringCell(uiItem, context, listener);
        } else if (viewType == ViewType.NUMBER) {
            return new NumberCell(uiItem, context, listener);
        } else if (viewType == ViewType.DATE) {
            return new DateCell(uiItem, context, listener);
        } else if (viewType == ViewType.TIME) {
            return new TimeCell(uiItem, context, listener);
        } else if (viewType == ViewType.LIST) {
            return new ListCell(uiItem, context, listener);
        } else if (viewType == ViewType.CONFIRM) {
            return new ConfirmCell(uiItem, context, listener);
        } else if (viewType == ViewType.TEXT_WITH_TWO_FIELDS) {
            return new TextWithTwoFieldsCell(uiItem, context, listener);
        } else if (viewType == ViewType.BLANK) {
            return new BlankCell(uiItem, context, listener);
        } else {
            // Unknown or null view types fall back to a header cell rather than throwing.
            return new HeaderCell(uiItem, context, listener);
        }
    }
}
