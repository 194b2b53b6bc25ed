/*
 * Resolves data binding objects for this module's layouts: getDataBinder turns a layout resource
 * id into a local case number through layoutIds, checks the root view's tag against the expected
 * string and constructs the matching binding class. getLayoutId runs the reverse direction, from
 * tag string to layout resource id, through InnerLayoutIdLookup, and convertBrIdToString maps
 * binding variable ids to their names through InnerBrLookup. The layoutIds table, the switch and
 * InnerLayoutIdLookup cover the same twenty layouts, so a layout added to one must be added to all
 * three with identical tag strings. collectDependencies hands the framework the mappers of other
 * modules to consult as well.
 */
package com.valvador.conextsolar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActionButtonBinding;
import app.databinding.AlarmIndicatorBindingImpl;
import app.databinding.AlarmStatusBinding;
import app.databinding.ComponentFiveBinding;
import app.databinding.DashboardFragmentBindingImpl;
import app.databinding.FragmentHistoryDailyBinding;
import app.databinding.FragmentHistoryMonthlyBinding2;
import app.databinding.FragmentHistoryYearlyBinding2;
import app.databinding.FragmentDallevelDashboardBinding;
import app.databinding.GraphPanelBindingImpl;
import app.databinding.GraphsPanelBinding;
import app.databinding.PieGraphBindingImpl;
import app.databinding.ProfileEditBindingImpl;
import app.databinding.ScrollTextBinding;
import app.databinding.SettingsBindingImpl;
import app.databinding.SiteLocationBindingImpl;
import app.databinding.SolarEarningsBinding;
import app.databinding.WeatherSlide2FragmentBinding;
import app.databinding.WeatherSlideBindingImpl;
import app.databinding.WeatherWidgetFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a case number from 1 to 20 for the switch in getDataBinder.
   * SparseIntArray.get returns 0 for a key that was never put, so 0 means the layout is not one of
   * this module's, and the numbers must therefore start at 1.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(20);

  static {
    // Each case number must match the switch case whose tag check names the same layout; for
    // example fragment_settings is put as 12, and case 12 expects the tag
    // layout/fragment_settings_0.
    layoutIds.put(R.layout.activity_profile, 1);
    layoutIds.put(R.layout.firmware_update_info_layout, 2);
    layoutIds.put(R.layout.fragment_analyze_daily_new, 3);
    layoutIds.put(R.layout.fragment_analyze_lifetime, 4);
    layoutIds.put(R.layout.fragment_analyze_monthly, 5);
    layoutIds.put(R.layout.fragment_analyze_yearly, 6);
    layoutIds.put(R.layout.fragment_dashboard, 7);
    layoutIds.put(R.layout.fragment_history_daily, 8);
    layoutIds.put(R.layout.fragment_history_monthly, 9);
    layoutIds.put(R.layout.fragment_history_yearly, 10);
    layoutIds.put(R.layout.fragment_dallevel_dashboard, 11);
    layoutIds.put(R.layout.fragment_settings, 12);
    layoutIds.put(R.layout.powerflow_component3, 13);
    layoutIds.put(R.layout.powerflow_component4, 14);
    layoutIds.put(R.layout.powerflow_component5, 15);
    layoutIds.put(R.layout.set_alert_dialog_with_scroll, 16);
    layoutIds.put(R.layout.weather_not_available_layout, 17);
    layoutIds.put(R.layout.weather_slide_1_fragment, 18);
    layoutIds.put(R.layout.weather_slide_2_fragment, 19);
    layoutIds.put(R.layout.weather_widget_fragment_layout, 20);
  }

  /**
   * Builds the binding for one inflated root view. Trace: for R.layout.fragment_dashboard,
   * layoutIds yields 7, the view's tag must equal layout/fragment_dashboard_0, and a new
   * DashboardFragmentBindingImpl is returned. A layout id outside the table yields null, while a
   * known layout whose view has no tag or a different tag throws instead of returning null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // The tag is compared with equals, so only an exact match, including the _0 suffix, is
      // accepted.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag throws rather than returning null, so a caller never receives a binding built
        // on an untagged view.
        throw new RuntimeException("view must have a tag");
      }
      // Each case constructs a new binding on every call; nothing is cached, so two calls for the
      // same view produce two bindings.
      switch(id) {
        case  1: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ProfileEditBindingImpl(component, view);
          }
          // The message includes the received tag, showing which string was found instead of the
          // expected one.
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/firmware_update_info_layout_0".equals(tag)) {
            return new ActionButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for firmware_update_info_layout is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_analyze_daily_new_0".equals(tag)) {
            return new GraphsPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analyze_daily_new is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_analyze_lifetime_0".equals(tag)) {
            return new SolarEarningsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analyze_lifetime is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_analyze_monthly_0".equals(tag)) {
            return new PieGraphBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analyze_monthly is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_analyze_yearly_0".equals(tag)) {
            return new GraphPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analyze_yearly is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new DashboardFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_history_daily_0".equals(tag)) {
            return new FragmentHistoryDailyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_daily is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_history_monthly_0".equals(tag)) {
            return new FragmentHistoryMonthlyBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_monthly is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_history_yearly_0".equals(tag)) {
            return new FragmentHistoryYearlyBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_yearly is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_dallevel_dashboard_0".equals(tag)) {
            return new FragmentDallevelDashboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dallevel_dashboard is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/powerflow_component3_0".equals(tag)) {
            return new AlarmStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for powerflow_component3 is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/powerflow_component4_0".equals(tag)) {
            return new AlarmIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for powerflow_component4 is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/powerflow_component5_0".equals(tag)) {
            return new ComponentFiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for powerflow_component5 is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/set_alert_dialog_with_scroll_0".equals(tag)) {
            return new ScrollTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for set_alert_dialog_with_scroll is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/weather_not_available_layout_0".equals(tag)) {
            return new SiteLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for weather_not_available_layout is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/weather_slide_1_fragment_0".equals(tag)) {
            return new WeatherSlideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for weather_slide_1_fragment is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/weather_slide_2_fragment_0".equals(tag)) {
            return new WeatherSlide2FragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for weather_slide_2_fragment is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/weather_widget_fragment_layout_0".equals(tag)) {
            return new WeatherWidgetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for weather_widget_fragment_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId, because every numbered case either
    // returns or throws.
    return null;
  }

  /**
   * Variant for bindings spanning several root views. It returns null for a null or empty array
   * and for an unknown id; for a known id it only checks that the first view carries a tag,
   * throwing when it is null, and then also returns null, so this mapper produces no multi-view
   * binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // Only views[0] is inspected; the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to the layout resource id. A null tag returns 0 before the
   * map is touched, and an unknown tag makes get return null, which also becomes 0; the null check
   * before unboxing keeps the Integer from throwing. Example: layout/fragment_settings_0 returns
   * R.layout.fragment_settings.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for an id outside 0 to 10, and that null is passed straight back
   * to the caller. Example: 5 returns model.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call holding the base adapters mapper from the data binding library
   * and the mapper of the com.solrivex.ble module, so the framework can serve lookups this mapper
   * answers with null or 0 from those.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.solrivex.ble.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable names indexed by id: 0 is the data binding library's _all entry, and ids 1 to
   * 10 list the variable names in alphabetical order.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "event");
      sKeys.put(2, "firmwareUpdateInfoHandler");
      sKeys.put(3, "handler");
      sKeys.put(4, "logEntry");
      sKeys.put(5, "model");
      sKeys.put(6, "progress");
      sKeys.put(7, "settingsViewModel");
      sKeys.put(8, "userProfileViewModel");
      sKeys.put(9, "value");
      sKeys.put(10, "viewModel");
    }
  }

  /**
   * Tag string to layout resource id. Each key must be the exact string the matching switch case
   * compares against, or getLayoutId and getDataBinder will disagree about a layout; the ids use
   * the fully qualified R class but name the same resources as layoutIds.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/activity_profile_0", com.valvador.conextsolar.R.layout.activity_profile);
      sKeys.put("layout/firmware_update_info_layout_0", com.valvador.conextsolar.R.layout.firmware_update_info_layout);
      sKeys.put("layout/fragment_analyze_daily_new_0", com.valvador.conextsolar.R.layout.fragment_analyze_daily_new);
      sKeys.put("layout/fragment_analyze_lifetime_0", com.valvador.conextsolar.R.layout.fragment_analyze_lifetime);
      sKeys.put("layout/fragment_analyze_monthly_0", com.valvador.conextsolar.R.layout.fragment_analyze_monthly);
      sKeys.put("layout/fragment_analyze_yearly_0", com.valvador.conextsolar.R.layout.fragment_analyze_yearly);
      sKeys.put("layout/fragment_dashboard_0", com.valvador.conextsolar.R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_history_daily_0", com.valvador.conextsolar.R.layout.fragment_history_daily);
      sKeys.put("layout/fragment_history_monthly_0", com.valvador.conextsolar.R.layout.fragment_history_monthly);
      sKeys.put("layout/fragment_history_yearly_0", com.valvador.conextsolar.R.layout.fragment_history_yearly);
      sKeys.put("layout/fragment_dallevel_dashboard_0", com.valvador.conextsolar.R.layout.fragment_dallevel_dashboard);
      sKeys.put("layout/fragment_settings_0", com.valvador.conextsolar.R.layout.fragment_settings);
      sKeys.put("layout/powerflow_component3_0", com.valvador.conextsolar.R.layout.powerflow_component3);
      sKeys.put("layout/powerflow_component4_0", com.valvador.conextsolar.R.layout.powerflow_component4);
      sKeys.put("layout/powerflow_component5_0", com.valvador.conextsolar.R.layout.powerflow_component5);
      sKeys.put("layout/set_alert_dialog_with_scroll_0", com.valvador.conextsolar.R.layout.set_alert_dialog_with_scroll);
      sKeys.put("layout/weather_not_available_layout_0", com.valvador.conextsolar.R.layout.weather_not_available_layout);
      sKeys.put("layout/weather_slide_1_fragment_0", com.valvador.conextsolar.R.layout.weather_slide_1_fragment);
      sKeys.put("layout/weather_slide_2_fragment_0", com.valvador.conextsolar.R.layout.weather_slide_2_fragment);
      sKeys.put("layout/weather_widget_fragment_layout_0", com.valvador.conextsolar.R.layout.weather_widget_fragment_layout);
    }
  }
}
