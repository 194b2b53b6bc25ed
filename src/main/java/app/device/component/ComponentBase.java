/*
 * Holds the configuration item, the listener and the observable UI state shared by every
 * component, and evaluates the item's conditions to derive visibility and enablement. Register
 * data comes in through updateValue, which stores raw bytes on matching conditions and the decoded
 * value on registerSpec. refreshStates then re-runs the rule methods and pushes their results into
 * the visible and enabled observables. Subclasses extend updateValue to parse their own register
 * and use getCharacteristicKey to address writes.
 */
package app.device.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableLong;

import java.util.Arrays;

import app.base.ByteCodec;
import app.modbus.RegisterKey;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.Condition;
import device.config.LogicOperator;
import device.config.UiItem;
import device.config.VisibilityAction;

/**
 * 组件基类（封装所有组件共有属性、状态及规则判断）
 * 包含基础信息、解析后的数值及关联的Modbus地址等
 */
public abstract class ComponentBase {

    public final UiItem info;
    public final ComponentListener listener;
    public final String componentId;
    public String label;

    /**
     * Seeded from the item's flags in the constructor. refreshStates later overwrites visible and
     * enabled but never writable, which subclasses clear and restore around writes.
     */
    public final ObservableBoolean visible = new ObservableBoolean(true);
    public final ObservableBoolean enabled = new ObservableBoolean(true);
    public final ObservableBoolean writable = new ObservableBoolean(true);
    /**
     * Starts at -1 until a subclass stores a decoded register value.
     */
    public final ObservableLong rawValue = new ObservableLong(-1);

    public ComponentBase(UiItem info, ComponentListener listener) {
        this.info = info;
        this.listener = listener;
        // componentId is the item title, and every listener event carries it to identify the
        // component.
        this.componentId = info.title;
        this.label = TextUtils.isEmpty(info.displayTitle) ? "" : info.displayTitle;
        visible.set(info.visibility);
        writable.set(info.clickable);
        enabled.set(info.enabled);
        writable.set(info.clickable);
    }

    /**
     * updateValue only records data, so this must run afterwards for new register values to change
     * visibility or enablement.
     */
    public void refreshStates() {
        if (info == null) {
            return;
        }
        visible.set(isVisibleByRules());
        enabled.set(isEnabledByRules());
    }

    /**
     * 判断条件的原始值是否包含掩码的全部位。
     */
    public final boolean isMaskMatched(Condition condition){
        // Example: if the stored bytes decode to 6 and the mask is 4, then 6 & 4 == 4 and the
        // condition matches; with mask 9, 6 & 9 == 0 and it does not.
        long data = ByteCodec.bytesToUint16(condition.expectedBytes);
        return (data & condition.mask) == condition.mask;
    }

    /**
     * 根据配置的 ENABLE 规则判断当前组件是否可用，无规则时默认可用。
     */
    public boolean isEnabledByRules() {
        Boolean isEnabled = null;
        for (Condition condition : info.conditions) {
            // A condition whose register has not been read yet disables the component outright,
            // whatever its action.
            if (condition.expectedBytes == null) {
                return false;
            }
            // Only ENABLE conditions count. The first one seeds the result and each later one
            // combines with it by its own operator, strictly left to right with no precedence.
            if(condition.action == VisibilityAction.ENABLE){
                if (isEnabled == null) {
                    // A condition holds when the last bytes read equal expectedValue encoded as an
                    // unsigned 16-bit value.
                    isEnabled = Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                } else if (condition.operator == LogicOperator.AND) {
                    isEnabled = isEnabled && Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));

                } else {
                    isEnabled = isEnabled || Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));

                }
            }
        }
        // 默认可以点击
        return isEnabled == null ? true : isEnabled;
    }


    public RegisterKey getCharacteristicKey() {
        // An address of -1 means the item has no register. Each call builds a new key, so callers
        // compare keys with equals.
        return info.modbusAddress == -1? null: new RegisterKey(info.modbusAddress, info.modbusRegisterCount, info.modbusAddressType);
    }

    /**
     * 根据 VISIBLE/INVISIBLE 规则判断当前组件是否显示，默认显示。
     */
    public boolean isVisibleByRules() {
        Boolean shouldShow = null;
        Boolean shouldHide = null;

        for (Condition condition : info.conditions) {
            // Any unread condition hides the component before the remaining rules are evaluated.
            if (condition.expectedBytes == null) {
                return false;
            }

            if (condition.action == VisibilityAction.VISIBLE) {
                if (shouldShow == null) {
                    // A non-zero mask switches from exact byte comparison to a bit test through
                    // isMaskMatched.
                    if(condition.mask != 0){
                        shouldShow = isMaskMatched(condition);
                    }else {
                        shouldShow = Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                } else if (condition.operator == LogicOperator.AND) {
                    if(condition.mask != 0){
                        shouldShow = shouldShow && isMaskMatched(condition);
                    }else {
                        shouldShow = shouldShow && Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                } else {
                    if(condition.mask != 0){
                        shouldShow = shouldShow || isMaskMatched(condition);
                    }else {
                        shouldShow = shouldShow || Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                }
            } else if (condition.action == VisibilityAction.INVISIBLE) {
                if (shouldHide == null) {
                    if(condition.mask != 0){
                        shouldHide = isMaskMatched(condition);
                    }else {
                        shouldHide = Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                } else if (condition.operator == LogicOperator.AND) {
                    if(condition.mask != 0){
                        shouldHide = shouldHide && isMaskMatched(condition);
                    }else {
                        shouldHide = shouldHide && Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                } else {
                    if(condition.mask != 0){
                        shouldHide = shouldHide || isMaskMatched(condition);
                    }else {
                        shouldHide = shouldHide || Arrays.equals(condition.expectedBytes, ByteCodec.uint16ToBytes((int) condition.expectedValue));
                    }
                }
            }
        }

        // Missing VISIBLE rules mean shown and missing INVISIBLE rules mean not hidden. Both
        // results must agree, so a true INVISIBLE result hides the component even when the VISIBLE
        // rules pass.
        Boolean visible = shouldShow == null ? Boolean.TRUE : shouldShow;
        Boolean hidden = shouldHide == null ? Boolean.FALSE : shouldHide;
        return visible && !hidden;
    }

    /**
     * 组件点击时通知监听器，附带组件id与组件配置。
     */
    public void onClick() {
        if (listener != null) {
            listener.onComponentClick(ComponentEventType.COMPONENT_CLICK, componentId, info);
        }
    }

    /**
     * 统一的值更新入口，根据寄存器key将新的Modbus数据应用到条件与关联寄存器上。
     * 子类在此基础上实现自己的值解析逻辑。
     */
    public void updateValue(@NonNull RegisterKey key,@NonNull byte[] value) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < info.conditions.size(); i++) {
            Condition condition = info.conditions.get(i);
            // Every condition that reads this register gets the same byte array reference.
            if (key.equals(condition.toRequest())) {
                condition.expectedBytes = value;
            }
        }
        if (info.registerSpec != null && key.equals(info.registerSpec.toRequest())) {
            // registerSpec keeps the decoded number, which OptionComponent compares against each
            // option's register value.
            info.registerSpec.value = ByteCodec.bytesToUint16(value);
        }
    }
}
