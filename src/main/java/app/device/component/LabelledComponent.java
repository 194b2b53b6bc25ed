/*
 * Adds primary and secondary text, taken from the item's leftIconId and rightIconId, along with
 * flags that tell whether each text is present.
 */
package app.device.component;

import android.text.TextUtils;

import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * 带标签的组件统一封装，包含左右文本
 */
public class LabelledComponent extends ComponentBase {

    public String primaryText;
    public String secondaryText;
    public boolean hasPrimaryText;
    public boolean hasSecondaryText;

    public LabelledComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
        // Each flag is false when its text is null or empty.
        hasPrimaryText = !TextUtils.isEmpty(info.leftIconId);
        hasSecondaryText = !TextUtils.isEmpty(info.rightIconId);
        primaryText = info.leftIconId;
        secondaryText = info.rightIconId;
    }
}
