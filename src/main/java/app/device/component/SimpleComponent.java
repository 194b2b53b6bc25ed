/*
 * Concrete component with no behaviour beyond the base class, for items that only need display,
 * rules and click events.
 */
package app.device.component;

import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * 无额外逻辑的组件。
 *
 * <p>该组件仅使用基类提供的展示与点击事件，没有额外的数据绑定逻辑。</p>
 */
public class SimpleComponent extends ComponentBase {

    public SimpleComponent(UiItem info, ComponentListener listener) {
        super(info, listener);
    }
}
