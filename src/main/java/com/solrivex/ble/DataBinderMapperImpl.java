/*
 * Creates the data binding object for 51 layouts, and converts between layout resource ids,
 * root-view tag strings and binding-variable names. A static table turns each layout resource id
 * into a local index from 1 to 51. getDataBinder looks up that index and reads the root view's
 * tag. It then passes the work to bindGroupOne for indices 1 to 50 or to bindGroupTwo for index
 * 51. Those methods check the tag against the expected "layout/<name>_0" string and construct the
 * matching binding class. getLayoutId goes the other way, from tag string to layout resource id,
 * and convertBrIdToString turns a numeric variable id into its name; all three tables are filled
 * once in static initializers and only read afterwards.
 */
package com.solrivex.ble;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.ActionItemBinding;
import app.databinding2.ActionRowBinding;
import app.databinding2.ActivityLoginViaBleBinding;
import app.databinding2.ActivityLogsBinding;
import app.databinding2.ActivityQuickSettingsLayoutBinding;
import app.databinding2.ActivitySolarHomeBleBinding;
import app.databinding2.BleActivityBinding;
import app.databinding2.BleDevicesListLayoutBinding;
import app.databinding2.ButtonBarBinding;
import app.databinding2.CardBindingImpl;
import app.databinding2.CardItemBinding;
import app.databinding2.ChartBinding;
import app.databinding2.CheckItemBindingImpl;
import app.databinding2.ContainerBinding;
import app.databinding2.ContainerBindingImpl;
import app.databinding2.CounterBindingImpl;
import app.databinding2.DetailItemBinding;
import app.databinding2.DevicePanelBinding;
import app.databinding2.FirmwareListBinding;
import app.databinding2.FragmentBleEnergyBarGraphContentBinding;
import app.databinding2.FragmentBleEnergyGraphBinding;
import app.databinding2.FragmentBleFaultDetailsBinding;
import app.databinding2.FragmentRunInfoBinding;
import app.databinding2.GenericFragmentActivityLayoutBinding;
import app.databinding2.HeaderBleActivityBinding;
import app.databinding2.ItemCardBinding;
import app.databinding2.ListBindingImpl;
import app.databinding2.ListPanelBinding;
import app.databinding2.ListScreenBindingImpl;
import app.databinding2.LoginFormBinding;
import app.databinding2.PanelBindingImpl;
import app.databinding2.PlayerPanelBinding;
import app.databinding2.RefreshListImplBinding;
import app.databinding2.RowHeaderBindingImpl;
import app.databinding2.ScanPageBinding;
import app.databinding2.SettingsItemBindingImpl;
import app.databinding2.StatusBinding;
import app.databinding2.StatusBindingImpl;
import app.databinding2.StatusCardBinding;
import app.databinding2.StatusTextBinding;
import app.databinding2.SwitchItemBinding;
import app.databinding2.TabPageBinding;
import app.databinding2.TextInputBinding;
import app.databinding2.TextViewWithTwoFieldsBinding;
import app.databinding2.TextWithConfirmationLayoutBinding;
import app.databinding2.TextWithIconLayoutBinding;
import app.databinding2.TextWithListLayoutBinding;
import app.databinding2.TitleItemBinding;
import app.databinding2.TitleTextBinding;
import app.databinding2.ToggleItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper, so an instance can be used wherever that
 * library expects a mapper for these layouts.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper  {

    /**
     * Maps a layout resource id to a local index from 1 to 51. SparseIntArray.get returns 0 for a
     * key that was never put, so 0 means "not one of these layouts" and getDataBinder tests for
     * it. That is why no layout may be given index 0. The initial capacity of 51 equals the number
     * of entries, so the array does not grow while the static block runs.
     */
    public static final SparseIntArray layoutIndexMap = new SparseIntArray(51);

    static {
        // Indices follow the alphabetical order of the layout names, and each must agree with a
        // case label in bindGroupOne or bindGroupTwo. If a number here changes without its case,
        // the layout reaches a different binding class, or the default branch and a null result.
        layoutIndexMap.put(app.ble.LayoutRes.activity_about_ble_conext_solar, 1);
        layoutIndexMap.put(app.ble.LayoutRes.activity_ble_reset_password_layout, 2);
        layoutIndexMap.put(app.ble.LayoutRes.activity_country_selection, 3);
        layoutIndexMap.put(app.ble.LayoutRes.activity_firmware_list_files, 4);
        layoutIndexMap.put(app.ble.LayoutRes.activity_login_via_ble, 5);
        layoutIndexMap.put(app.ble.LayoutRes.activity_logs, 6);
        layoutIndexMap.put(app.ble.LayoutRes.activity_quick_settings_layout, 7);
        layoutIndexMap.put(app.ble.LayoutRes.activity_solar_home_ble, 8);
        // Example trace: when getDataBinder receives the blank_view_layout resource id, it gets
        // index 9, and (9 - 1) / 50 is 0, so bindGroupOne handles it.
        layoutIndexMap.put(app.ble.LayoutRes.blank_view_layout, 9);
        layoutIndexMap.put(app.ble.LayoutRes.ble_devices_list_layout, 10);
        layoutIndexMap.put(app.ble.LayoutRes.confirm_serial_no_layout, 11);
        layoutIndexMap.put(app.ble.LayoutRes.dialog_download_logs_layout, 12);
        layoutIndexMap.put(app.ble.LayoutRes.firmware_success_layout, 13);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_app_version, 14);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_active_event, 15);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_analyze, 16);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_dashboard, 17);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_energy_bar_graph_content, 18);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_energy_graph, 19);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_energy_graph_content, 20);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_fault_details, 21);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_fault_history_events, 22);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_firmware_file_update, 23);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_firmware_files_list, 24);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_history_events, 25);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_logs_layout, 26);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_ble_settings_layout, 27);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_dark_mode, 28);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_firmware_info, 29);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_language_select, 30);
        layoutIndexMap.put(app.ble.LayoutRes.fragment_run_info, 31);
        layoutIndexMap.put(app.ble.LayoutRes.generic_fragment_activity_layout, 32);
        layoutIndexMap.put(app.ble.LayoutRes.generic_settings_layout, 33);
        layoutIndexMap.put(app.ble.LayoutRes.header_ble_activity, 34);
        layoutIndexMap.put(app.ble.LayoutRes.item_logs_list_item_layout, 35);
        layoutIndexMap.put(app.ble.LayoutRes.item_logs_progress_item_layout, 36);
        layoutIndexMap.put(app.ble.LayoutRes.list_item_number_picker, 37);
        layoutIndexMap.put(app.ble.LayoutRes.list_item_value_picker, 38);
        layoutIndexMap.put(app.ble.LayoutRes.no_firmware_file_available_layout, 39);
        layoutIndexMap.put(app.ble.LayoutRes.percentage_progress_bar, 40);
        layoutIndexMap.put(app.ble.LayoutRes.reset_password_layout, 41);
        layoutIndexMap.put(app.ble.LayoutRes.text_view_header, 42);
        layoutIndexMap.put(app.ble.LayoutRes.text_view_with_swtich, 43);
        layoutIndexMap.put(app.ble.LayoutRes.text_view_with_two_fields, 44);
        layoutIndexMap.put(app.ble.LayoutRes.text_with_confirmation_layout, 45);
        layoutIndexMap.put(app.ble.LayoutRes.text_with_date_layout, 46);
        layoutIndexMap.put(app.ble.LayoutRes.text_with_icon_layout, 47);
        layoutIndexMap.put(app.ble.LayoutRes.text_with_list_layout, 48);
        layoutIndexMap.put(app.ble.LayoutRes.text_with_number_layout, 49);
        // Index 50 is the last one bindGroupOne handles, because (50 - 1) / 50 is 0.
        layoutIndexMap.put(app.ble.LayoutRes.text_with_string_layout, 50);
        // Index 51 is the first past the group boundary, because (51 - 1) / 50 is 1, so
        // getDataBinder sends it to bindGroupTwo. A layout appended as index 52 would also land in
        // bindGroupTwo and would need its own case there.
        layoutIndexMap.put(app.ble.LayoutRes.text_with_time_layout, 51);
    }

    /**
     * Returns the other mappers this one depends on. Here that is only the base adapters mapper
     * from the data binding library, so bindings that mapper knows about can be found through this
     * list. A new list and a new mapper instance are created on every call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id with no entry, so ids outside 0 to 6 give null
        // instead of an exception. For example, localId 4 gives "model" and localId 7 gives null.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Constructs the binding for local indices 1 to 50. Each case accepts only the exact tag
     * string of its own layout, with the suffix "_0", and passes the same component and root view
     * to the binding's constructor. Any other tag makes equals return false and throws an
     * IllegalArgumentException that names the expected layout and the tag received. A non-String
     * tag behaves the same way. An index with no case falls to default and returns null.
     */
    public final ViewDataBinding bindGroupOne(DataBindingComponent bindingComponent, View root, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Reached for 0, for negative values and for anything above 50, for example index 51
            // if this method is called directly.
            default: return null;
            case 1: {
                // Calling equals on the string literal, not on tag, means a null tag cannot cause
                // a NullPointerException here. A direct caller passing null gets the
                // IllegalArgumentException below with "Received: null".
                if ("layout/activity_about_ble_conext_solar_0".equals(tag)) {
                    return new BleActivityBinding(bindingComponent, root);
                }
                // Thrown when the root view carries another layout's tag, for example
                // "layout/activity_logs_0" arriving with index 1.
                throw new IllegalArgumentException("The tag for activity_about_ble_conext_solar is invalid. Received: " + tag);
            }
            case 2: {
                if ("layout/activity_ble_reset_password_layout_0".equals(tag)) {
                    return new ScanPageBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_ble_reset_password_layout is invalid. Received: " + tag);
            }
            case 3: {
                if ("layout/activity_country_selection_0".equals(tag)) {
                    return new ContainerBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_country_selection is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/activity_firmware_list_files_0".equals(tag)) {
                    return new PanelBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_firmware_list_files is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/activity_login_via_ble_0".equals(tag)) {
                    return new ActivityLoginViaBleBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_login_via_ble is invalid. Received: " + tag);
            }
            case 6: {
                if ("layout/activity_logs_0".equals(tag)) {
                    return new ActivityLogsBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_logs is invalid. Received: " + tag);
            }
            case 7: {
                if ("layout/activity_quick_settings_layout_0".equals(tag)) {
                    return new ActivityQuickSettingsLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_quick_settings_layout is invalid. Received: " + tag);
            }
            case 8: {
                if ("layout/activity_solar_home_ble_0".equals(tag)) {
                    return new ActivitySolarHomeBleBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for activity_solar_home_ble is invalid. Received: " + tag);
            }
            case 9: {
                if ("layout/blank_view_layout_0".equals(tag)) {
                    return new SettingsItemBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for blank_view_layout is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/ble_devices_list_layout_0".equals(tag)) {
                    return new BleDevicesListLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for ble_devices_list_layout is invalid. Received: " + tag);
            }
            case 11: {
                if ("layout/confirm_serial_no_layout_0".equals(tag)) {
                    return new TextInputBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for confirm_serial_no_layout is invalid. Received: " + tag);
            }
            case 12: {
                if ("layout/dialog_download_logs_layout_0".equals(tag)) {
                    return new ListPanelBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for dialog_download_logs_layout is invalid. Received: " + tag);
            }
            case 13: {
                if ("layout/firmware_success_layout_0".equals(tag)) {
                    return new ButtonBarBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for firmware_success_layout is invalid. Received: " + tag);
            }
            case 14: {
                if ("layout/fragment_app_version_0".equals(tag)) {
                    return new CardBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_app_version is invalid. Received: " + tag);
            }
            case 15: {
                if ("layout/fragment_ble_active_event_0".equals(tag)) {
                    // Example trace: the fragment_ble_active_event resource id gives index 15, (15
                    // - 1) / 50 is 0, and a matching tag produces a RefreshListImplBinding.
                    return new RefreshListImplBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_active_event is invalid. Received: " + tag);
            }
            case 16: {
                if ("layout/fragment_ble_analyze_0".equals(tag)) {
                    return new TabPageBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_analyze is invalid. Received: " + tag);
            }
            case 17: {
                if ("layout/fragment_ble_dashboard_0".equals(tag)) {
                    return new PlayerPanelBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_dashboard is invalid. Received: " + tag);
            }
            case 18: {
                if ("layout/fragment_ble_energy_bar_graph_content_0".equals(tag)) {
                    return new FragmentBleEnergyBarGraphContentBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_energy_bar_graph_content is invalid. Received: " + tag);
            }
            case 19: {
                if ("layout/fragment_ble_energy_graph_0".equals(tag)) {
                    return new FragmentBleEnergyGraphBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_energy_graph is invalid. Received: " + tag);
            }
            case 20: {
                if ("layout/fragment_ble_energy_graph_content_0".equals(tag)) {
                    return new ChartBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_energy_graph_content is invalid. Received: " + tag);
            }
            case 21: {
                if ("layout/fragment_ble_fault_details_0".equals(tag)) {
                    return new FragmentBleFaultDetailsBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_fault_details is invalid. Received: " + tag);
            }
            case 22: {
                if ("layout/fragment_ble_fault_history_events_0".equals(tag)) {
                    return new ListScreenBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_fault_history_events is invalid. Received: " + tag);
            }
            case 23: {
                if ("layout/fragment_ble_firmware_file_update_0".equals(tag)) {
                    // This class is written with its fully qualified name because it is not among
                    // the imports; the construction works the same way as in the other cases.
                    return new app.databinding2.FirmwareUpdateBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_firmware_file_update is invalid. Received: " + tag);
            }
            case 24: {
                if ("layout/fragment_ble_firmware_files_list_0".equals(tag)) {
                    return new FirmwareListBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_firmware_files_list is invalid. Received: " + tag);
            }
            case 25: {
                if ("layout/fragment_ble_history_events_0".equals(tag)) {
                    return new SwitchItemBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_history_events is invalid. Received: " + tag);
            }
            case 26: {
                if ("layout/fragment_ble_logs_layout_0".equals(tag)) {
                    return new DevicePanelBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_logs_layout is invalid. Received: " + tag);
            }
            case 27: {
                if ("layout/fragment_ble_settings_layout_0".equals(tag)) {
                    return new ListBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_ble_settings_layout is invalid. Received: " + tag);
            }
            case 28: {
                if ("layout/fragment_dark_mode_0".equals(tag)) {
                    return new StatusTextBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_dark_mode is invalid. Received: " + tag);
            }
            case 29: {
                if ("layout/fragment_firmware_info_0".equals(tag)) {
                    return new StatusCardBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_firmware_info is invalid. Received: " + tag);
            }
            case 30: {
                if ("layout/fragment_language_select_0".equals(tag)) {
                    return new RowHeaderBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_language_select is invalid. Received: " + tag);
            }
            case 31: {
                if ("layout/fragment_run_info_0".equals(tag)) {
                    return new FragmentRunInfoBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for fragment_run_info is invalid. Received: " + tag);
            }
            // Index 32 is reached when layoutId is the generic_fragment_activity_layout resource
            // id, because (32 - 1) / 50 is 0.
            case 32: {
                if ("layout/generic_fragment_activity_layout_0".equals(tag)) {
                    return new GenericFragmentActivityLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for generic_fragment_activity_layout is invalid. Received: " + tag);
            }
            case 33: {
                if ("layout/generic_settings_layout_0".equals(tag)) {
                    return new ContainerBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for generic_settings_layout is invalid. Received: " + tag);
            }
            case 34: {
                if ("layout/header_ble_activity_0".equals(tag)) {
                    return new HeaderBleActivityBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for header_ble_activity is invalid. Received: " + tag);
            }
            case 35: {
                if ("layout/item_logs_list_item_layout_0".equals(tag)) {
                    return new CheckItemBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for item_logs_list_item_layout is invalid. Received: " + tag);
            }
            case 36: {
                if ("layout/item_logs_progress_item_layout_0".equals(tag)) {
                    return new StatusBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for item_logs_progress_item_layout is invalid. Received: " + tag);
            }
            case 37: {
                if ("layout/list_item_number_picker_0".equals(tag)) {
                    return new TitleTextBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for list_item_number_picker is invalid. Received: " + tag);
            }
            case 38: {
                if ("layout/list_item_value_picker_0".equals(tag)) {
                    return new TitleItemBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for list_item_value_picker is invalid. Received: " + tag);
            }
            case 39: {
                if ("layout/no_firmware_file_available_layout_0".equals(tag)) {
                    return new ActionRowBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for no_firmware_file_available_layout is invalid. Received: " + tag);
            }
            case 40: {
                if ("layout/percentage_progress_bar_0".equals(tag)) {
                    return new CounterBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for percentage_progress_bar is invalid. Received: " + tag);
            }
            case 41: {
                if ("layout/reset_password_layout_0".equals(tag)) {
                    return new LoginFormBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for reset_password_layout is invalid. Received: " + tag);
            }
            case 42: {
                if ("layout/text_view_header_0".equals(tag)) {
                    return new StatusBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_view_header is invalid. Received: " + tag);
            }
            case 43: {
                if ("layout/text_view_with_swtich_0".equals(tag)) {
                    return new ToggleItemBindingImpl(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_view_with_swtich is invalid. Received: " + tag);
            }
            case 44: {
                if ("layout/text_view_with_two_fields_0".equals(tag)) {
                    return new TextViewWithTwoFieldsBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_view_with_two_fields is invalid. Received: " + tag);
            }
            case 45: {
                if ("layout/text_with_confirmation_layout_0".equals(tag)) {
                    return new TextWithConfirmationLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_confirmation_layout is invalid. Received: " + tag);
            }
            case 46: {
                if ("layout/text_with_date_layout_0".equals(tag)) {
                    return new ItemCardBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_date_layout is invalid. Received: " + tag);
            }
            case 47: {
                if ("layout/text_with_icon_layout_0".equals(tag)) {
                    return new TextWithIconLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_icon_layout is invalid. Received: " + tag);
            }
            case 48: {
                if ("layout/text_with_list_layout_0".equals(tag)) {
                    return new TextWithListLayoutBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_list_layout is invalid. Received: " + tag);
            }
            case 49: {
                if ("layout/text_with_number_layout_0".equals(tag)) {
                    return new ActionItemBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_number_layout is invalid. Received: " + tag);
            }
            case 50: {
                if ("layout/text_with_string_layout_0".equals(tag)) {
                    // Case 50 is the highest label in this switch; index 51 goes to default here
                    // and is built only by bindGroupTwo.
                    return new CardItemBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_string_layout is invalid. Received: " + tag);
            }
        }
    }
    /**
     * Follows the same tag-checking rules as bindGroupOne for the second group, which holds only
     * index 51. Every other index returns null.
     */
    public final ViewDataBinding bindGroupTwo(DataBindingComponent bindingComponent, View root, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            default: return null;
            case 51: {
                // Only the exact string "layout/text_with_time_layout_0" passes this check; any
                // other tag throws, as in bindGroupOne.
                if ("layout/text_with_time_layout_0".equals(tag)) {
                    return new DetailItemBinding(bindingComponent, root);
                }
                throw new IllegalArgumentException("The tag for text_with_time_layout is invalid. Received: " + tag);
            }
        }
    }

    /**
     * Creates the binding for a single root view. The layout resource id is first turned into a
     * local index; an unknown id gives 0 and returns null without the tag ever being read. A known
     * layout whose root view has no tag throws RuntimeException, and one with the wrong tag throws
     * IllegalArgumentException from the group method. Example: text_with_time_layout gives index
     * 51, and (51 - 1) / 50 = 1, so bindGroupTwo constructs a DetailItemBinding when the tag is
     * "layout/text_with_time_layout_0".
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIndexMap.get(layoutId);
        // Only layouts listed in layoutIndexMap go on past this test, since every index stored
        // there is at least 1.
        if(localizedLayoutId > 0) {
            // The tag is read once here and passed to the group method, which compares it with the
            // expected layout string.
            final Object tag = view.getTag();
            if(tag == null) {
                // This message does not name the layout, unlike the IllegalArgumentException
                // raised by the group methods.
                throw new RuntimeException("view must have a tag");
            }
            // Splits the indices into groups so that each switch covers at most 50 cases: 1 to 50
            // give 0, and 51 to 100 would give 1. Subtracting 1 first keeps index 50 in group 0,
            // because 50 / 50 on its own would be 1.
            int index = (localizedLayoutId - 1) / 50;
            // There is no case for group 2 or higher. With indices capped at 51, the largest group
            // value is 1, so every known layout reaches one of the two cases.
            switch(index) {
                case 0: {
                    return bindGroupOne(bindingComponent, view, localizedLayoutId, tag);
                }
                case 1: {
                    return bindGroupTwo(bindingComponent, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached for layout ids missing from layoutIndexMap.
        return null;
    }

    /**
     * Converts the tag string found on a layout's root view back into the layout's resource id. A
     * null tag and an unknown tag both give 0, the same "not found" value that layoutIndexMap
     * yields, so callers can test for 0 in both cases.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 before the lookup; the map holds no null key, so the lookup would also end in
        // 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The Integer is unboxed only after the null test, because unboxing the null result for a
        // missing tag would throw NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexMap.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }


    /**
     * Maps binding-variable ids 0 to 6 to their names. Entry 0, "_all", is the data binding
     * library's id for "every variable at once". The named variables follow from 1 in alphabetical
     * order.
     */
    public static class InnerBrLookup {
        /**
         * The initial capacity of 7 equals the number of entries put below.
         */
        public static final SparseArray<String> sKeys = new SparseArray<String>(7);

        static {
            // Id 0 is reserved for "_all", so a variable name can never have id 0.
            sKeys.put(0, "_all");
            sKeys.put(1, "event");
            sKeys.put(2, "handler");
            sKeys.put(3, "logEntry");
            sKeys.put(4, "model");
            sKeys.put(5, "progress");
            // The highest stored id is 6, so convertBrIdToString returns null for 7 and above.
            sKeys.put(6, "value");
        }
    }

    /**
     * Maps tag strings to layout resource ids, the inverse of the tag checks in bindGroupOne and
     * bindGroupTwo. Each key has the form "layout/<name>_0". A key here and the literal in the
     * matching case must be identical, or getLayoutId and getDataBinder will disagree about the
     * same layout.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(51);

        static {
            // Entries are listed in the same order as layoutIndexMap, so the nth entry here
            // belongs to local index n. HashMap lookups do not depend on that order.
            sKeys.put("layout/activity_about_ble_conext_solar_0", app.ble.LayoutRes.activity_about_ble_conext_solar);
            sKeys.put("layout/activity_ble_reset_password_layout_0", app.ble.LayoutRes.activity_ble_reset_password_layout);
            sKeys.put("layout/activity_country_selection_0", app.ble.LayoutRes.activity_country_selection);
            sKeys.put("layout/activity_firmware_list_files_0", app.ble.LayoutRes.activity_firmware_list_files);
            sKeys.put("layout/activity_login_via_ble_0", app.ble.LayoutRes.activity_login_via_ble);
            sKeys.put("layout/activity_logs_0", app.ble.LayoutRes.activity_logs);
            sKeys.put("layout/activity_quick_settings_layout_0", app.ble.LayoutRes.activity_quick_settings_layout);
            sKeys.put("layout/activity_solar_home_ble_0", app.ble.LayoutRes.activity_solar_home_ble);
            sKeys.put("layout/blank_view_layout_0", app.ble.LayoutRes.blank_view_layout);
            sKeys.put("layout/ble_devices_list_layout_0", app.ble.LayoutRes.ble_devices_list_layout);
            sKeys.put("layout/confirm_serial_no_layout_0", app.ble.LayoutRes.confirm_serial_no_layout);
            sKeys.put("layout/dialog_download_logs_layout_0", app.ble.LayoutRes.dialog_download_logs_layout);
            sKeys.put("layout/firmware_success_layout_0", app.ble.LayoutRes.firmware_success_layout);
            sKeys.put("layout/fragment_app_version_0", app.ble.LayoutRes.fragment_app_version);
            sKeys.put("layout/fragment_ble_active_event_0", app.ble.LayoutRes.fragment_ble_active_event);
            sKeys.put("layout/fragment_ble_analyze_0", app.ble.LayoutRes.fragment_ble_analyze);
            sKeys.put("layout/fragment_ble_dashboard_0", app.ble.LayoutRes.fragment_ble_dashboard);
            sKeys.put("layout/fragment_ble_energy_bar_graph_content_0", app.ble.LayoutRes.fragment_ble_energy_bar_graph_content);
            sKeys.put("layout/fragment_ble_energy_graph_0", app.ble.LayoutRes.fragment_ble_energy_graph);
            sKeys.put("layout/fragment_ble_energy_graph_content_0", app.ble.LayoutRes.fragment_ble_energy_graph_content);
            sKeys.put("layout/fragment_ble_fault_details_0", app.ble.LayoutRes.fragment_ble_fault_details);
            sKeys.put("layout/fragment_ble_fault_history_events_0", app.ble.LayoutRes.fragment_ble_fault_history_events);
            sKeys.put("layout/fragment_ble_firmware_file_update_0", app.ble.LayoutRes.fragment_ble_firmware_file_update);
            sKeys.put("layout/fragment_ble_firmware_files_list_0", app.ble.LayoutRes.fragment_ble_firmware_files_list);
            sKeys.put("layout/fragment_ble_history_events_0", app.ble.LayoutRes.fragment_ble_history_events);
            sKeys.put("layout/fragment_ble_logs_layout_0", app.ble.LayoutRes.fragment_ble_logs_layout);
            sKeys.put("layout/fragment_ble_settings_layout_0", app.ble.LayoutRes.fragment_ble_settings_layout);
            sKeys.put("layout/fragment_dark_mode_0", app.ble.LayoutRes.fragment_dark_mode);
            sKeys.put("layout/fragment_firmware_info_0", app.ble.LayoutRes.fragment_firmware_info);
            sKeys.put("layout/fragment_language_select_0", app.ble.LayoutRes.fragment_language_select);
            sKeys.put("layout/fragment_run_info_0", app.ble.LayoutRes.fragment_run_info);
            sKeys.put("layout/generic_fragment_activity_layout_0", app.ble.LayoutRes.generic_fragment_activity_layout);
            sKeys.put("layout/generic_settings_layout_0", app.ble.LayoutRes.generic_settings_layout);
            sKeys.put("layout/header_ble_activity_0", app.ble.LayoutRes.header_ble_activity);
            sKeys.put("layout/item_logs_list_item_layout_0", app.ble.LayoutRes.item_logs_list_item_layout);
            sKeys.put("layout/item_logs_progress_item_layout_0", app.ble.LayoutRes.item_logs_progress_item_layout);
            sKeys.put("layout/list_item_number_picker_0", app.ble.LayoutRes.list_item_number_picker);
            sKeys.put("layout/list_item_value_picker_0", app.ble.LayoutRes.list_item_value_picker);
            sKeys.put("layout/no_firmware_file_available_layout_0", app.ble.LayoutRes.no_firmware_file_available_layout);
            sKeys.put("layout/percentage_progress_bar_0", app.ble.LayoutRes.percentage_progress_bar);
            sKeys.put("layout/reset_password_layout_0", app.ble.LayoutRes.reset_password_layout);
            sKeys.put("layout/text_view_header_0", app.ble.LayoutRes.text_view_header);
            sKeys.put("layout/text_view_with_swtich_0", app.ble.LayoutRes.text_view_with_swtich);
            sKeys.put("layout/text_view_with_two_fields_0", app.ble.LayoutRes.text_view_with_two_fields);
            sKeys.put("layout/text_with_confirmation_layout_0", app.ble.LayoutRes.text_with_confirmation_layout);
            sKeys.put("layout/text_with_date_layout_0", app.ble.LayoutRes.text_with_date_layout);
            sKeys.put("layout/text_with_icon_layout_0", app.ble.LayoutRes.text_with_icon_layout);
            sKeys.put("layout/text_with_list_layout_0", app.ble.LayoutRes.text_with_list_layout);
            sKeys.put("layout/text_with_number_layout_0", app.ble.LayoutRes.text_with_number_layout);
            sKeys.put("layout/text_with_string_layout_0", app.ble.LayoutRes.text_with_string_layout);
            // This last entry belongs to the layout with local index 51, the one handled by
            // bindGroupTwo.
            sKeys.put("layout/text_with_time_layout_0", app.ble.LayoutRes.text_with_time_layout);
        }
    }
}
