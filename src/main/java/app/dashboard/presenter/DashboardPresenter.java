/*
 * Connects the dashboard screens to a request layer. It forwards results to up to two view
 * interfaces, turns view requests into request parameters, and derives chart, battery and power
 * values. The constructor keeps whichever of a PopupCallbacks and a BatteryView is non-null, then
 * creates api, the same-named class from another package, and passes this presenter to it. Request
 * methods build maps, JSON objects or comma-separated path strings and hand them to api, while
 * display methods check each view for null before forwarding. The graph lists filled by
 * showPowerGraph, showChartLoading or showSolarLoadGraph are the state that buildChartValues later
 * reads, so one of those must run first.
 */
package app.dashboard.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.fragment.app.Fragment;

import app.dashboard.home.BatteryView;
import app.dashboard.home.PopupCallbacks;
import app.gateway.request.ScreenCommand;
import app.navigation.ScreenNavigator;
import app.base.view.ContextView;
import app.network.model.DataCallback.StorageType;
import app.util.Constants;
import app.util.DemoDataProvider;
import app.util.RequestParamsFactory;
import app.util.SolarDataMapper;
import app.util.SolarPrefs;

import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.welvibex.aachartlib.aaoptionsmodel.AATooltip;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphCategories;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every view callback is guarded, so either view may be absent. A method that forwards to only one
 * view does nothing when that view is null.
 */
public class DashboardPresenter implements DashboardContract {

    /**
     * Second view target. Several display methods, such as showStatus, showInfo, loadAnalyze and
     * showBatteryDetails, forward only here.
     */
    public BatteryView cloudView;
    /**
     * First view target and the preferred source for getPresenter and getContext. Dialog, progress
     * and refresh callbacks go only here.
     */
    public PopupCallbacks localView;
    /**
     * Only release touches this container. Once it is disposed, RxJava disposes anything added to
     * it later at once.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables=new io.reactivex.disposables.CompositeDisposable();
    /**
     * Request layer that receives this presenter at construction. It stays null when both
     * constructor arguments are null.
     */
    public app.presenter.dashboard.DashboardPresenter api;
    /**
     * The four graph lists are replaced together by showPowerGraph and by the syncing branch of
     * showChartLoading, while showSolarLoadGraph replaces only solar and load. buildChartValues
     * reads them and skips any list that is still null.
     */
    public List<PowerGraphResponse.GridConsumption> gridConsumptions;
    public List<PowerGraphResponse.GridExport> gridExports;
    /**
     * Each solar point gives its y value to the chart and its x value to the labels sent to the
     * views.
     */
    public List<PowerGraphResponse.Solar> solarValues;
    public List<PowerGraphResponse.Load> loads;

    /**
     * Either argument may be null. Each non-null one is kept as a view target, and a presenter
     * built with only one view serves only that view.
     */
    public DashboardPresenter(PopupCallbacks callbacks, BatteryView dashboardView){
        // With no view at all the constructor stops here. That leaves api null and gives
        // getContext no view to read from.
        if(callbacks==null && dashboardView==null)
            return;

        // The null checks keep a field unassigned rather than set to null, which has the same
        // effect on a fresh object.
        if(callbacks!=null)
        this.localView=callbacks;

        if(dashboardView!=null)
        this.cloudView=dashboardView;

        // This runs after both view fields are assigned, so the request layer finds them set as
        // soon as it holds this presenter.
        api=new app.presenter.dashboard.DashboardPresenter(this);
    }

    /**
     * Calls showDone with the storage type on each view that is present, local first and then
     * cloud.
     */
    @Override
    public void setListener(StorageType storageType) {
        if(localView!=null)
            localView.showDone(storageType);
        if(cloudView!=null)
            cloudView.showDone(storageType);
    }

    /**
     * Same fan-out as setListener, but it calls onComplete on each present view.
     */
    @Override
    public void setBatteryListener(StorageType storageType){
        if(localView!=null)
            localView.onComplete(storageType);
        if(cloudView!=null)
            cloudView.onComplete(storageType);
    }

    /**
     * Only the popup view reacts here, by hiding its dialog. A presenter holding only a
     * BatteryView ignores this call.
     */
    @Override
    public void showNoInternet() {
        if(localView!=null)
            localView.hideDialog();
    }

    /**
     * Disposes every subscription held in disposables. The views and api stay referenced.
     */
    @Override
    public void release() {
        disposables.dispose();
    }

    /**
     * Returns localView when it is present and cloudView otherwise. The result is null only if the
     * constructor received neither view.
     */
    @Override
    public ContextView getPresenter() {
        return localView == null ? cloudView : localView;
    }

    /**
     * Puts the three arguments under the keys siteName, deviceUsername and devicePassword in that
     * order, whatever the parameter names, and passes the map to saveGatewayLogin.
     */
    @Override
    public void showPowerData(String ipAddress, String deviceList, String params) {
        HashMap<String, Object> map=new HashMap<>();
        map.put("siteName", ipAddress);
        map.put("deviceUsername", deviceList);
        map.put("devicePassword", params);
        api.saveGatewayLogin(map);
    }

    /**
     * The labels, model, payload lists and both value lists pass through unchanged, and only to
     * cloudView.
     */
    @Override
    public void showPowerFlow(ArrayList<String> labels, DashboardPowerFlowListModel ifcResponse, ArrayList<DashboardPayloadVo> payloadVoArrayList, ArrayList<ValuesValueVo> valuesValueVoArrayList, ArrayList<ValuesValueVo> valuesValueVoArrayListCopy, StorageType storageType) {
        if(cloudView!=null)
            cloudView.showPowerFlow(labels, ifcResponse, payloadVoArrayList, valuesValueVoArrayList, valuesValueVoArrayListCopy, storageType);
    }

    /**
     * Asks for the daily line graph of the current date, read from the device clock in its default
     * time zone.
     */
    @Override
    public void hideDashboardFlow() {
        Calendar cal=Calendar.getInstance();
        int day=cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added. Neither month nor day is zero-padded,
        // so month 3 and day 5 produce a string ending in /3/5.
        int month=(cal.get(Calendar.MONTH)+1);
        int year=(cal.get(Calendar.YEAR));

        api.fetchLineGraphDaily(year + "/" + month + "/" + day);
    }

    /**
     * Replaces only the solar and load lists and leaves the grid lists from any earlier graph in
     * place. It then passes the labels to cloudView through showPayloadList.
     */
    @Override
    public void showSolarLoadGraph(List<PowerGraphResponse.Solar> buildSolarGraphValues, List<PowerGraphResponse.Load> buildLoadGraphValues, ArrayList<String> labels) {
        solarValues=buildSolarGraphValues;
        loads=buildLoadGraphValues;
        if(cloudView!=null)
            cloudView.showPayloadList(labels);
    }

    /**
     * Turns a device timestamp into a relative phrase built from string resources. deviceTime must
     * match yyyy-MM-dd HH:mm:ss.SSS, or ParseException is thrown, and getContext needs a view to
     * read resources from.
     */
    @Override
    public String parseDate(String deviceTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

        // The current time goes through the same pattern as deviceTime, so both values are read in
        // the device's default time zone at millisecond precision before they are subtracted.
        Date currentData = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        Date receivedDate = simpleDateFormat.parse(deviceTime);

        // Split the elapsed time into days, hours, minutes and seconds
        long diff = currentData.getTime() - receivedDate.getTime();
        // Whole days come off first, then hours, minutes and seconds from what remains. A gap of
        // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, which reads as the yesterday
        // resource.
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        diff -= days * (1000 * 60 * 60 * 24);

        int hours = (int) (diff / (1000 * 60 * 60));
        diff -= hours * (1000 * 60 * 60);

        int minutes = (int) (diff / (1000 * 60));
        diff -= minutes * (1000 * 60);

        int seconds = (int) (diff / 1000);


        // Only the largest non-zero unit is reported and the smaller ones are dropped. A device
        // time in the future, or one less than a second old, leaves the result empty.
        String TimeAgo = "";
        if (days > 0) {
            // Years are whole 365-day blocks, from 365 days up. 400 days gives 1 with the singular
            // resource, and 730 gives 2 with the plural.
            if (days > 364) {
                int year = (days / 365);
                if (year > 1) {
                    TimeAgo += "" + year + " " + getContext().getString(R.string.txt_years) + " " + getContext().getString(R.string.txt_ago);
                } else {
                    TimeAgo += "" + year + " " + getContext().getString(R.string.txt_year) + " " + getContext().getString(R.string.txt_ago);
                }
            } else if (days < 365 && days > 29) {
                // Months are whole 30-day blocks for 30 to 364 days, so 45 days reads as 1 month
                // and 364 days as 12 months.
                int month = (days / 30);
                if (month > 1) {
                    TimeAgo += "" + month + " " + getContext().getString(R.string.txt_months) + " " + getContext().getString(R.string.txt_ago);
                } else {
                    TimeAgo += "" + month + " " + getContext().getString(R.string.txt_month) + " " + getContext().getString(R.string.txt_ago);
                }
            } else if (days < 30 && days > 6) {
                // Weeks cover 7 to 29 days, so 20 days gives 2 weeks with the plural resource.
                int week = (days / 7);
                if (week > 1) {
                    TimeAgo += "" + week + " " + getContext().getString(R.string.txt_weeks) + " " + getContext().getString(R.string.txt_ago);
                } else {
                    TimeAgo += "" + week + " " + getContext().getString(R.string.txt_week) + " " + getContext().getString(R.string.txt_ago);
                }
            } else if (days < 7 && days > 1) {
                // Two to six days are shown as a count with the days resource. Exactly one day
                // uses the yesterday resource instead.
                TimeAgo += "" + days + " " + getContext().getString(R.string.txt_days) + " " + getContext().getString(R.string.txt_ago);
            } else if (days == 1) {
                TimeAgo += "" + getContext().getString(R.string.txt_yesterday);
            }
        } else if (hours > 0) {
            // Hours are reached only when the day count is zero, and minutes only when hours are
            // also zero. A count of one selects the singular resource in both cases.
            if (hours > 1) {
                TimeAgo += "" + hours + " " + getContext().getString(R.string.txt_hours) + " " + getContext().getString(R.string.txt_ago);
            } else {
                TimeAgo += "" + hours + " " + getContext().getString(R.string.txt_hour) + " " + getContext().getString(R.string.txt_ago);
            }
        } else if (minutes > 0) {
            if (minutes > 1) {
                TimeAgo += "" + minutes + " " + getContext().getString(R.string.txt_mins) + " " + getContext().getString(R.string.txt_ago);
            } else {
                TimeAgo += "" + minutes + " " + getContext().getString(R.string.txt_min) + " " + getContext().getString(R.string.txt_ago);
            }
        } else if (seconds > 0) {
            // Under 15 seconds reads as just now. From 15 to 59 seconds the count is shown with
            // the secs resource.
            if (seconds < 15) {
                TimeAgo += "" + getContext().getString(R.string.txt_just_now);
            } else {
                TimeAgo += "" + seconds + " " + getContext().getString(R.string.txt_secs) + " " + getContext().getString(R.string.txt_ago);
            }
        }


        return TimeAgo;
    }

    /**
     * Only triggers fetchConfigurationResult on the request layer. Nothing is shown from here.
     */
    @Override
    public void hideChart() {
        api.fetchConfigurationResult();
    }

    /**
     * Only the popup view has this second dialog to dismiss.
     */
    @Override
    public void hideProgress() {
        if(localView!=null)
            localView.dismissDialog2();
    }

    /**
     * Passes the list and storage type to showTempSocList on each present view.
     */
    @Override
    public void showBatteryTempSoc(ArrayList<BatteryTempSocVo> batteryTempSocVoArrayList, StorageType storageType) {
        if(localView!=null)
            localView.showTempSocList(batteryTempSocVoArrayList, storageType);
        if(cloudView!=null)
            cloudView.showTempSocList(batteryTempSocVoArrayList, storageType);
    }

    /**
     * Sends one updateTempSoc request for each battery entry. A single JSON object is reused, so
     * every request carries session from currentDeviceName and ipaddr cloud, and name is replaced
     * on every pass. Any exception, including one from a null name, ends the loop silently, and
     * the entries after it get no request.
     */
    @Override
    public void showBatteryTimes(ArrayList<BatteryNameTimeVo> nameList) {
        try {
            JSONObject _json=new JSONObject();
            // currentDeviceName is read once, before the loop, so every request in this call
            // shares the same session value.
            _json.put("session", SolarGatewayApplication.currentDeviceName);

            for (BatteryNameTimeVo suffix:nameList) {
                // A fresh builder for each entry means each request lists only the four paths T,
                // SOC, P and V of one battery, for example
                // /SYS/BATT2/T,/SYS/BATT2/SOC,/SYS/BATT2/P,/SYS/BATT2/V.
                StringBuilder _suffix=new StringBuilder();
                // Names are compared with the localized battery1 to battery5 resources. A name
                // matching none of them still sends a request, with an empty name value.
                if (suffix.getName().equals(getContext().getString(R.string.battery1))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT1/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/V");
                    }
                }else if (suffix.getName().equals(getContext().getString(R.string.battery2))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT2/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery3))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT3/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery4))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT4/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery5))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT5/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/V");
                    }
                }

                // The builder object itself is stored under name. Each put replaces the previous
                // entry before the next request goes out.
                _json.put("name", _suffix);
                _json.put("ipaddr","cloud");
                api.updateTempSoc(_json);
            }
        }catch(Exception e){
        }
    }

    /**
     * Only triggers fetchTempSocResult on the request layer.
     */
    @Override
    public void showNoDataMessage() {
        api.fetchTempSocResult();
    }

    /**
     * Passes the text and storage type to showTextResult on each present view.
     */
    @Override
    public void loadBatteryDetail(String error, StorageType storageType) {
        if(localView!=null)
            localView.showTextResult(error, storageType);
        if(cloudView!=null)
            cloudView.showTextResult(error, storageType);
    }

    /**
     * Passes the text and storage type to showStatusText on each present view.
     */
    @Override
    public void loadBatteryInfo(String error, StorageType storageType) {
        if(localView!=null)
            localView.showStatusText(error, storageType);
        if(cloudView!=null)
            cloudView.showStatusText(error, storageType);
    }

    /**
     * Only cloudView has showBatteryName, so a presenter holding only the popup view drops this
     * text.
     */
    @Override
    public void loadAnalyze(String error, StorageType storageType) {
        if(cloudView!=null)
            cloudView.showBatteryName(error, storageType);
    }

    /**
     * Passes the text and storage type to showValueText on each present view.
     */
    @Override
    public void loadEnergy(String error, StorageType storageType) {
        if(localView!=null)
            localView.showValueText(error, storageType);
        if(cloudView!=null)
            cloudView.showValueText(error, storageType);
    }

    /**
     * Builds one path string for all entries and sends it through updateConfiguration. The JSON
     * has the same shape as in showBatteryTimes: session, name and ipaddr cloud. Any exception
     * skips the request silently.
     */
    @Override
    public void showValues(ArrayList<ValuesValueVo> energyList) {
        try {
            JSONObject _json=new JSONObject();
            _json.put("session", SolarGatewayApplication.currentDeviceName);

            StringBuilder _suffix=new StringBuilder();

            // Entries are read in list order, so the request lists the instances in the order the
            // caller gave them.
            for (ValuesValueVo suffix:energyList) {
                if(_suffix.length()==0){
                    // BATTMON is checked before BMS, so a name containing both gets BATTMON paths,
                    // and a name with neither adds nothing. An entry with instance 2 and BMS adds
                    // [2]/BMS/ASSOC/CFG_DC_INPUT_OUTPUT,[2]/BMS/BATT/TIME_TO_DISCHARGE.
                    if(suffix.getName().contains("BATTMON")){
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/BATT/TIME_TO_DISCHARGE");
                    }else if(suffix.getName().contains("BMS")){
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/BATT/TIME_TO_DISCHARGE");
                    }
                }else{
                    // Every later entry is prefixed with a comma, so the entries stay
                    // comma-separated with no separator at the end.
                    if(suffix.getName().contains("BATTMON")){
                        _suffix.append(",");
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/BATT/TIME_TO_DISCHARGE");
                    }else if(suffix.getName().contains("BMS")){
                        _suffix.append(",");
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/BATT/TIME_TO_DISCHARGE");
                    }
                }
            }

            // The fixed tail of twenty SYS paths, V, P, SOC and T for batteries 1 to 5, is always
            // added. It starts with a comma, so an empty or unmatched list yields a string that
            // begins with one.
            _suffix.append(",/SYS/BATT1/V,/SYS/BATT2/V,/SYS/BATT3/V,/SYS/BATT4/V,/SYS/BATT5/V,/SYS/BATT1/P,/SYS/BATT2/P,/SYS/BATT3/P,/SYS/BATT4/P,/SYS/BATT5/P,/SYS/BATT1/SOC,/SYS/BATT2/SOC,/SYS/BATT3/SOC,/SYS/BATT4/SOC,/SYS/BATT5/SOC,/SYS/BATT1/T,/SYS/BATT2/T,/SYS/BATT3/T,/SYS/BATT4/T,/SYS/BATT5/T");

            // As in showBatteryTimes, the builder itself goes into the JSON and the session was
            // set before the loop.
            _json.put("name",_suffix);
            _json.put("ipaddr","cloud");
            api.updateConfiguration(_json);
        }catch (Exception ex) {
        }
    }

    /**
     * Builds the same kind of path string as showValues, but sends it through fetchConfiguration
     * as a name= query rather than as JSON.
     */
    @Override
    public void showValueList(ArrayList<ValuesValueVo> energyList) {
        try {
            StringBuilder _suffix=new StringBuilder();
            for (ValuesValueVo suffix:energyList) {
                if(_suffix.length()==0){
                    // Here BMS is checked first, the reverse of showValues, so a name containing
                    // both words gets BMS paths.
                    if(suffix.getName().contains("BMS")){
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/BATT/TIME_TO_DISCHARGE");
                    }else if(suffix.getName().contains("BATTMON")){
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/BATT/TIME_TO_DISCHARGE");
                    }
                }else{
                    if(suffix.getName().contains("BMS")){
                        _suffix.append(",");
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BMS/BATT/TIME_TO_DISCHARGE");
                    }else if(suffix.getName().contains("BATTMON")){
                        _suffix.append(",");
                        _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT");
                        _suffix.append(","); _suffix.append("["); _suffix.append(suffix.getInstance()); _suffix.append("]"); _suffix.append("/BATTMON/BATT/TIME_TO_DISCHARGE");
                    }
                }
            }


            // The same twenty-path tail as in showValues is appended whatever the list held.
            _suffix.append(",/SYS/BATT1/V,/SYS/BATT2/V,/SYS/BATT3/V,/SYS/BATT4/V,/SYS/BATT5/V,/SYS/BATT1/P,/SYS/BATT2/P,/SYS/BATT3/P,/SYS/BATT4/P,/SYS/BATT5/P,/SYS/BATT1/SOC,/SYS/BATT2/SOC,/SYS/BATT3/SOC,/SYS/BATT4/SOC,/SYS/BATT5/SOC,/SYS/BATT1/T,/SYS/BATT2/T,/SYS/BATT3/T,/SYS/BATT4/T,/SYS/BATT5/T");
            api.fetchConfiguration("name="+_suffix);
        }catch(Exception ex){
        }
    }

    /**
     * Same key mapping as showPowerData, but the map goes to enableRealPowerFlow.
     */
    @Override
    public void showSiteInfo(String enable_ipaddr, String enable_username, String enable_password) {
        HashMap<String, Object> map=new HashMap<>();
        map.put("siteName", enable_ipaddr);
        map.put("deviceUsername", enable_username);
        map.put("devicePassword", enable_password);
        api.enableRealPowerFlow(map);
    }

    /**
     * Builds the same three-key map and sends it to disableRealPowerFlow.
     */
    @Override
    public void submitDeviceCredentials(String siteName, String deviceUsername, String devicePassword) {
        HashMap<String, Object> map=new HashMap<>();
        map.put("siteName", siteName);
        map.put("deviceUsername", deviceUsername);
        map.put("devicePassword", devicePassword);
        api.disableRealPowerFlow(map);
    }

    /**
     * Passes the message to showNotice on each present view.
     */
    @Override
    public void showError(String error) {
        if(localView!=null)
            localView.showNotice(error);
        if(cloudView!=null)
            cloudView.showNotice(error);
    }

    /**
     * showStatus and showInfo reach cloudView only, through showBatteryStatus and showBatteryText.
     */
    @Override
    public void showStatus(String error) {
        if(cloudView!=null)
            cloudView.showBatteryStatus(error);
    }

    @Override
    public void showInfo(String message) {
        if(cloudView!=null)
            cloudView.showBatteryText(message);
    }

    /**
     * Calls the popup view's showError without a message, while hideSettings calls its onRefresh.
     */
    @Override
    public void showSettings() {
        if(localView!=null)
            localView.showError();
    }

    @Override
    public void hideSettings() {
        if(localView!=null)
            localView.onRefresh();
    }

    /**
     * Passes the four site fields in order to showDetails, on the popup view only.
     */
    @Override
    public void showSiteDetails(String siteId, String name, String phone, String address) {
        if(localView!=null)
            localView.showDetails(siteId, name, phone, address);
    }

    /**
     * Checks the power-flow state for lastDeviceName, held as a static field on the application
     * class.
     */
    @Override
    public void refreshDashboard() {
        api.checkRealPowerFlow(SolarGatewayApplication.lastDeviceName);
    }

    @Override
    public void loadSiteData() {
        // The map carries only siteName, taken from lastDeviceName, unlike the three-key
        // credential maps above.
        HashMap<String, Object> map=new HashMap<>();
        map.put("siteName", SolarGatewayApplication.lastDeviceName);
        api.fetchPowerFlow(map);
    }

    /**
     * hideSolarPanel and hideBatteryPanel reach only the popup view, through clearData and
     * onRetry.
     */
    @Override
    public void hideSolarPanel() {
        if(localView!=null)
            localView.clearData();
    }

    @Override
    public void hideLoadPanel() {
        // One query covers the PV, load, grid and generator paths, the twenty battery paths for
        // batteries 1 to 5, and DEVLIST last. All are joined by commas after a name= prefix.
        String configdata="name=/SYS/PV_TOTAL/P"+","+"/SYS/LOAD/P"+","+"/SYS/GRID/F"+","+"/SYS/GRID_NET/P"+","+"/SYS/GEN/P"+","+"/SYS/GEN/RUNNING_SINCE"+","+"/SYS/PV/V"+","+"/SYS/PV_TOTAL/ENERGY_DAY"+","+"/SYS/GRID_IN/P"+","+"/SYS/GRID_OUT/P"+","+
        "/SYS/BATT1/V"+","+"/SYS/BATT2/V"+","+"/SYS/BATT3/V"+","+"/SYS/BATT4/V"+","+"/SYS/BATT5/V"+","+"/SYS/BATT1/P"+","+"/SYS/BATT2/P"+","+"/SYS/BATT3/P"+","+"/SYS/BATT4/P"+","+"/SYS/BATT5/P"+","
        +"/SYS/BATT1/SOC"+","+"/SYS/BATT2/SOC"+","+"/SYS/BATT3/SOC"+","+"/SYS/BATT4/SOC"+","+"/SYS/BATT5/SOC"+","+"/SYS/BATT1/T"+","+"/SYS/BATT2/T"+","+"/SYS/BATT3/T"+","+"/SYS/BATT4/T"+","+"/SYS/BATT5/T"+","+"DEVLIST";

        api.fetchDashboardValues(configdata);
    }

    @Override
    public void hideBatteryPanel() {
        if(localView!=null)
            localView.onRetry();
    }

    /**
     * Forwards the full power-flow data set unchanged to each present view.
     */
    @Override
    public void showDashboardFlow(List<String> showList, DashboardPowerFlowListModel ifcResponse, ArrayList<DashboardPayloadVo> energyPayload, String payload, ArrayList<ValuesValueVo> conList, ArrayList<ValuesValueVo> conFlowList, StorageType storageType) {
        if(localView!=null)
            localView.showPowerFlowList(showList, ifcResponse, energyPayload, payload, conList, conFlowList, storageType);
        if(cloudView!=null)
            cloudView.showPowerFlowList(showList, ifcResponse, energyPayload, payload, conList, conFlowList, storageType);
    }

    /**
     * showTitle, showToast and showEmptyState reach only the popup view, through showMessage,
     * showStatus and hideProgress2 respectively.
     */
    @Override
    public void showTitle(String message) {
        if(localView!=null)
            localView.showMessage(message);
    }

    @Override
    public void showToast(String message) {
        if(localView!=null)
            localView.showStatus(message);
    }

    @Override
    public void showEmptyState() {
        if(localView!=null)
            localView.hideProgress2();
    }

    /**
     * Passes the text and storage type to showResult on each present view.
     */
    @Override
    public void onSiteDetail(String error, StorageType storageType) {
        if(localView!=null)
            localView.showResult(error, storageType);
        if(cloudView!=null)
            cloudView.showResult(error, storageType);
    }

    /**
     * While isSyncing is set, the graph lists are filled from DemoDataProvider and the labels go
     * out at once. Otherwise only a request for today's power graph is sent.
     */
    @Override
    public void showChartLoading() {
        if (SolarGatewayApplication.isSyncing) {
            DemoDataProvider dataProvider = new DemoDataProvider();
            // The provider is asked for the graph response under the
            // CI2_DASHBOARD_POWER_GRAPH_DEMO command.
            PowerGraphResponse response=dataProvider.getPowerGraphResponse(ScreenCommand.CI2_DASHBOARD_POWER_GRAPH_DEMO);

            // Objects.requireNonNull throws if the provider gives no response body, before any
            // field is changed.
            loads = Objects.requireNonNull(response.getResponse()).getLoad();
            gridExports = response.getResponse().getGridExport();
            gridConsumptions = response.getResponse().getGridConsumption();
            solarValues = Objects.requireNonNull(response.getResponse()).getSolar();

            ArrayList<String> payload = new ArrayList<>();
            // The labels are the x values of the solar series, one per point, in order.
            for (PowerGraphResponse.Solar solar : solarValues)
                payload.add(solar.getX());

            if (localView != null)
                localView.showLabels(payload);

            if (cloudView != null)
                cloudView.showLabels(payload);

        } else {
            try {
                // The start date is the same formatted value as today, yyyy-MM-dd in the default
                // locale, and the third parameter is the hour string resource. Any exception is
                // only printed.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String TodayDate = dateFormat.format(date);
                String StartDate = dateFormat.format(date);
                String mEndTime = getContext().getResources().getString(R.string.hour);

                api.fetchDailyPowerGraph(new RequestParamsFactory().buildPowerParams(TodayDate, StartDate, mEndTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces all four graph lists from the response and sends the solar x values as labels to
     * each present view. A null solar list throws in the loop before any view is told.
     */
    @Override
    public void showPowerGraph(PowerGraphResponse.Response response) {
        loads = response.getLoad();
        gridExports = response.getGridExport();
        gridConsumptions = response.getGridConsumption();
        solarValues = response.getSolar();

        ArrayList<String> payload = new ArrayList<>();
        for (PowerGraphResponse.Solar solar : solarValues)
            payload.add(solar.getX());

        if (localView != null)
            localView.showLabels(payload);

        if (cloudView != null)
            cloudView.showLabels(payload);
    }

    /**
     * Builds chart series for the names in emptyView and returns them under list, with the axis
     * unit under yaxisUnitValue. The graph lists must be set beforehand, and a list that is still
     * null gives an empty series.
     */
    @Override
    public HashMap<String, Object> buildChartValues(ArrayList<String> emptyView) {
        // UNIT starts as the kw resource and is used for the tooltip suffix of every series that
        // is not converted.
        String UNIT=getContext().getString(R.string.kw);
        HashMap<String, Object> graphMap = new HashMap<>();
        SolarDataMapper mapper = new SolarDataMapper();

        // build series
        List<AASeriesElement> arrSeries = new ArrayList<>();
        ArrayList<Float> solar = new ArrayList<>(), load = new ArrayList<>();
        ArrayList<Float> gridExport = new ArrayList<>(), gridConsumption = new ArrayList<>();

        // An empty selection means all four series. The four names are added to the caller's own
        // list, which is changed in place.
        if (emptyView.size() == 0) {
            emptyView.add(getContext().getString(R.string.load));
            emptyView.add(getContext().getString(R.string.solar_production));
            emptyView.add(getContext().getString(R.string.grid_consumption));
            emptyView.add(getContext().getString(R.string.grid_export));
        }

        // Each series keeps only the y values of its points, in their original order.
        if (loads != null)
            for (PowerGraphResponse.Load l : loads)
                load.add(l.getY());

        if (solarValues != null)
            for (PowerGraphResponse.Solar v : solarValues)
                solar.add(v.getY());

        if (gridConsumptions != null)
            for (PowerGraphResponse.GridConsumption v : gridConsumptions)
                gridConsumption.add(v.getY());

        if (gridExports != null)
            for (PowerGraphResponse.GridExport v : gridExports)
                gridExport.add(v.getY());

        // Series are added in a fixed order, solar, load, grid export and then grid consumption,
        // whatever the order of names in emptyView.
        if (emptyView.contains(getContext().getString(R.string.solar_production))) {
            // With the is_connected_dallevel preference set, the mapper picks a unit from the
            // values and converts them, its suffix labels the tooltip, and UNIT becomes the w
            // resource. Otherwise the values are plotted as they are, with a space and UNIT as the
            // suffix.
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                SolarDataMapper.EnergyUnit unit = mapper.pickEnergyUnit(solar);
                // The converted values are read back from the valuesArray key of the map the
                // mapper returns.
                ArrayList<Float> mapped = (ArrayList<Float>) new HashMap<>(mapper.convertValuesToUnit(unit, solar)).get("valuesArray");
                UNIT=getContext().getString(R.string.w);
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.solar_production))
                        .color("#E47f00")
                        .tooltip(new AATooltip().valueSuffix(mapper.getUnitSuffix(unit)))
                        .data(mapped.toArray()));
            } else {
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.solar_production))
                        .color("#E47f00")
                        .tooltip(new AATooltip().valueSuffix(" "+UNIT))
                        .data(solar.toArray()));
            }
        }

        // Same two branches as the solar series, here for the load values.
        if (emptyView.contains(getContext().getString(R.string.load))) {
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                SolarDataMapper.EnergyUnit unit = mapper.pickEnergyUnit(load);
                ArrayList<Float> mapped = (ArrayList<Float>) new HashMap<>(mapper.convertValuesToUnit(unit, load)).get("valuesArray");
                UNIT=getContext().getString(R.string.w);
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.load))
                        .color("#F2C82B")
                        .tooltip(new AATooltip().valueSuffix(mapper.getUnitSuffix(unit)))
                        .data(mapped.toArray()));
            } else {
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.load))
                        .color("#F2C82B")
                        .tooltip(new AATooltip().valueSuffix(" "+UNIT))
                        .data(load.toArray()));
            }
        }

        // Same two branches again, here for the grid export values.
        if (emptyView.contains(getContext().getString(R.string.grid_export))) {
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                SolarDataMapper.EnergyUnit unit = mapper.pickEnergyUnit(gridExport);
                ArrayList<Float> mapped = (ArrayList<Float>) new HashMap<>(mapper.convertValuesToUnit(unit, gridExport)).get("valuesArray");
                UNIT=getContext().getString(R.string.w);
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.grid_export))
                        .color("#71CBE0")
                        .tooltip(new AATooltip().valueSuffix(mapper.getUnitSuffix(unit)))
                        .data(mapped.toArray()));
            } else {
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.grid_export))
                        .color("#71CBE0")
                        .tooltip(new AATooltip().valueSuffix(" "+UNIT))
                        .data(gridExport.toArray()));
            }
        }

        // Same two branches again, here for the grid consumption values.
        if (emptyView.contains(getContext().getString(R.string.grid_consumption))) {
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                SolarDataMapper.EnergyUnit unit = mapper.pickEnergyUnit(gridConsumption);
                ArrayList<Float> mapped = (ArrayList<Float>) new HashMap<>(mapper.convertValuesToUnit(unit, gridConsumption)).get("valuesArray");
                UNIT=getContext().getString(R.string.w);
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.grid_consumption))
                        .color("#0087CD")
                        .tooltip(new AATooltip().valueSuffix(mapper.getUnitSuffix(unit)))
                        .data(mapped.toArray()));
            } else {
                arrSeries.add(new AASeriesElement()
                        .name(getContext().getString(R.string.grid_consumption))
                        .color("#0087CD")
                        .tooltip(new AATooltip().valueSuffix(" "+UNIT))
                        .data(gridConsumption.toArray()));
            }
        }

        // UNIT ends as the w resource if any series was converted during this call, and as kw
        // otherwise.
        graphMap.put("yaxisUnitValue", UNIT);
        graphMap.put("list", arrSeries);
        return graphMap;
    }

    /**
     * Returns whichever of the five powers has the largest magnitude, keeping its sign. Values
     * equal to Constants.ZERO are ignored, and if all five are, the result is 0. For 3, -5, 0, 2
     * and -1 the largest positive is 3 and the most negative is -5, and since 3 is below 5 the
     * result is -5. A null argument throws.
     */
    @Override
    public BigDecimal computeEnergy(BigDecimal power1, BigDecimal power2, BigDecimal power3, BigDecimal power4, BigDecimal power5, BigDecimal primaryTieBreaker, BigDecimal secondaryTieBreaker) {
        List<BigDecimal> negativeNumbers = new ArrayList<>();
        List<BigDecimal> positiveNumbers = new ArrayList<>();
        BigDecimal highestPositiveNumber = new BigDecimal("0");
        BigDecimal highestNegativeNumber = new BigDecimal("0");
        BigDecimal result = new BigDecimal("0");

        if (power1.compareTo(Constants.ZERO) > 0) positiveNumbers.add(power1);
        else if (power1.compareTo(Constants.ZERO) < 0) negativeNumbers.add(power1);

        if (power2.compareTo(Constants.ZERO) > 0) positiveNumbers.add(power2);
        else if (power2.compareTo(Constants.ZERO) < 0) negativeNumbers.add(power2);

        if (power3.compareTo(Constants.ZERO) > 0) positiveNumbers.add(power3);
        else if (power3.compareTo(Constants.ZERO) < 0) negativeNumbers.add(power3);

        if (power4.compareTo(Constants.ZERO) > 0) positiveNumbers.add(power4);
        else if (power4.compareTo(Constants.ZERO) < 0) negativeNumbers.add(power4);

        if (power5.compareTo(Constants.ZERO) > 0) positiveNumbers.add(power5);
        else if (power5.compareTo(Constants.ZERO) < 0) negativeNumbers.add(power5);

        // Both scans start from 0, so they find the largest positive value and the most negative
        // one. A side with no values stays at 0.
        if (positiveNumbers.size() > 0) for (int i = 0; i < positiveNumbers.size(); i++) if (positiveNumbers.get(i).compareTo(highestPositiveNumber) > 0) {
            highestPositiveNumber = positiveNumbers.get(i);
        }

        if (negativeNumbers.size() > 0) for (int i = 0; i < negativeNumbers.size(); i++) if (negativeNumbers.get(i).compareTo(highestNegativeNumber) < 0) {
            highestNegativeNumber = negativeNumbers.get(i);
        }

        if (positiveNumbers.size() == 0 && negativeNumbers.size() == 0) result = new BigDecimal("0");
        else if (highestPositiveNumber.compareTo(highestNegativeNumber.negate()) > 0) {
            result = highestPositiveNumber;
        } else if (highestPositiveNumber.compareTo(highestNegativeNumber.negate()) < 0) {
            result = highestNegativeNumber;
        } else if (highestPositiveNumber.compareTo(highestNegativeNumber.negate()) == 0) {
            // On a tie the two extra values decide which side is returned
            if (primaryTieBreaker.compareTo(Constants.ZERO) > 0 || (primaryTieBreaker.compareTo(Constants.ZERO) == 0 && secondaryTieBreaker.compareTo(Constants.ZERO) == 0)) {
                // For a tie of 4 and -4, the result is 4 when primaryTieBreaker is above
                // Constants.ZERO or both tie breakers equal it. It is -4 when secondaryTieBreaker
                // is above Constants.ZERO in the remaining cases.
                result = highestPositiveNumber;
            } else if (secondaryTieBreaker.compareTo(Constants.ZERO) > 0) {
                result = highestNegativeNumber;
            }
        }

        // Any other tie, such as a negative primaryTieBreaker with a secondary one not above
        // Constants.ZERO, leaves the result at 0.
        return result;
    }

    /**
     * Each open method passes the current context and the fragment to the ScreenNavigator
     * singleton. openSolarDialog shows the grid dialog, openEnergyDialog the generator dialog,
     * openLoadDialog the solar dialog, and openPowerDialog the load dialog.
     */
    @Override
    public void openSolarDialog(Fragment fragment, BigDecimal loadP, BigDecimal loadV, BigDecimal loadF) {
        ScreenNavigator.getInstance().showGridDialog(getContext(), fragment, loadP, loadV, loadF);
    }

    @Override
    public void openEnergyDialog(Fragment fragment, String enable_ipaddr, BigDecimal value) {
        ScreenNavigator.getInstance().showGeneratorDialog(getContext(), fragment, enable_ipaddr, value);
    }

    /**
     * The three values go to the solar dialog in the order given.
     */
    @Override
    public void openLoadDialog(Fragment fragment, BigDecimal pvTotalP, BigDecimal batteryParam1, BigDecimal batteryFrom2) {
        ScreenNavigator.getInstance().showSolarDialog(getContext(), fragment, pvTotalP, batteryParam1, batteryFrom2);
    }

    @Override
    public void openBatteryDialog(Fragment fragment, ArrayList<BatteryModel> batteryArrayList) {
        ScreenNavigator.getInstance().showBatteryDialog(getContext(), fragment, batteryArrayList);
    }

    @Override
    public void openPowerDialog(Fragment fragment, BigDecimal bigDecimal) {
        ScreenNavigator.getInstance().showLoadDialog(getContext(), fragment, bigDecimal);
    }

    /**
     * Prefers localView. With both views null this throws NullPointerException, so every method
     * that reads string resources needs at least one view.
     */
    @Override
    public Context getContext() {
        return (localView == null ? cloudView.getContext() : localView.getContext());
    }

    /**
     * textSize sets the stroke width of an anti-aliased stroking paint. colorCode goes through
     * Color.parseColor, which accepts forms such as #E47f00 and throws IllegalArgumentException
     * for text it cannot parse.
     */
    @Override
    public Paint createLabelPaint(Float textSize, String colorCode) {
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(textSize);
        labelPaint.setColor(Color.parseColor(colorCode));
        return labelPaint;
    }

    /**
     * Passes both lists and the storage type to showBatteryNameTime on each present view.
     */
    @Override
    public void showBatteryNames(ArrayList<BatteryNameTimeVo> batteryNameList, ArrayList<BatteryModel> batteryArrayList, StorageType storageType) {
        if(localView!=null)
            localView.showBatteryNameTime(batteryNameList, batteryArrayList, storageType);
        if(cloudView!=null)
            cloudView.showBatteryNameTime(batteryNameList, batteryArrayList, storageType);
    }

    /**
     * showBatteryDetails and showBatteryTemps reach cloudView only.
     */
    @Override
    public void showBatteryDetails(ArrayList<BatteryNameTimeVo> subList, ArrayList<BatteryModel> batteryArrayList, StorageType storageType) {
        if(cloudView!=null)
            cloudView.showBatteryList(subList, batteryArrayList, storageType);
    }

    @Override
    public void showBatteryTemps(ArrayList<BatteryTempSocVo> batteryTempList, StorageType storageType) {
        if(cloudView!=null)
            cloudView.showBatteryTemps(batteryTempList, storageType);
    }

    /**
     * Unlike showBatteryTimes, the builder is created outside the loop, so all matched batteries
     * join one comma-separated list and a single fetchTempSoc query is sent. For battery1 and
     * battery3 it reads name=/SYS/BATT1/T,/SYS/BATT1/SOC,/SYS/BATT1/P,/SYS/BATT1/V,/SYS/BATT3/T,
     * and so on.
     */
    @Override
    public void showBatteryNameList(ArrayList<BatteryNameTimeVo> nameList) {
        try {
            StringBuilder _suffix=new StringBuilder();

            for (BatteryNameTimeVo suffix:nameList) {
                if (suffix.getName().equals(getContext().getString(R.string.battery1))) {
                    // The comma goes before each later group, so the list has no leading or
                    // trailing separator.
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT1/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT1/V");
                    }
                }else if (suffix.getName().equals(getContext().getString(R.string.battery2))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT2/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT2/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery3))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT3/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT3/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery4))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT4/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT4/V");
                    }
                }
                else if (suffix.getName().equals(getContext().getString(R.string.battery5))) {
                    if (_suffix.length() == 0) {
                        _suffix.append("/SYS/BATT5/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/V");
                    } else {
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/T");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/SOC");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/P");
                        _suffix.append(",");
                        _suffix.append("/SYS/BATT5/V");
                    }
                }
            }

            // An empty or unmatched list still sends a request containing just name=. Any
            // exception, such as a null name, skips the request silently.
            api.fetchTempSoc("name="+_suffix);
        }catch(Exception ex){
        }
    }

    /**
     * Keeps the given models in order one to five when their voltage string is non-null,
     * non-empty, and not 0 or 0.0, ignoring case. The check is textual, so 0.00 is kept, and a
     * null model throws.
     */
    @Override
    public ArrayList<BatteryModel> buildBatteryList(BatteryModel batteryModelOne, BatteryModel batteryModelTwo, BatteryModel batteryModelThree, BatteryModel batteryModelFour, BatteryModel batteryModelFive) {
        ArrayList<BatteryModel> batteryModelArrayList = new ArrayList<>();

        if (batteryModelOne.getVoltage() != null && !batteryModelOne.getVoltage().isEmpty() && !batteryModelOne.getVoltage().equalsIgnoreCase("0") && !batteryModelOne.getVoltage().equalsIgnoreCase("0.0"))
            batteryModelArrayList.add(batteryModelOne);

        if (batteryModelTwo.getVoltage() != null && !batteryModelTwo.getVoltage().isEmpty() && !batteryModelTwo.getVoltage().equalsIgnoreCase("0") && !batteryModelTwo.getVoltage().equalsIgnoreCase("0.0"))
            batteryModelArrayList.add(batteryModelTwo);

        if (batteryModelThree.getVoltage() != null && !batteryModelThree.getVoltage().isEmpty() && !batteryModelThree.getVoltage().equalsIgnoreCase("0") && !batteryModelThree.getVoltage().equalsIgnoreCase("0.0"))
            batteryModelArrayList.add(batteryModelThree);

        if (batteryModelFour.getVoltage() != null && !batteryModelFour.getVoltage().isEmpty() && !batteryModelFour.getVoltage().equalsIgnoreCase("0") && !batteryModelFour.getVoltage().equalsIgnoreCase("0.0"))
            batteryModelArrayList.add(batteryModelFour);

        if (batteryModelFive.getVoltage() != null && !batteryModelFive.getVoltage().isEmpty() && !batteryModelFive.getVoltage().equalsIgnoreCase("0") && !batteryModelFive.getVoltage().equalsIgnoreCase("0.0"))
            batteryModelArrayList.add(batteryModelFive);

        return batteryModelArrayList;
    }

    /**
     * Pairs nameTimeList and tempSocList by index into new models, then copies their non-null
     * values onto the models in subList that share an id. The returned list is new but holds
     * subList's own objects, changed in place, and with subList null it is empty.
     */
    @Override
    public ArrayList<BatteryModel> buildBatteryTempList(ArrayList<BatteryNameTimeVo> nameTimeList, ArrayList<BatteryModel> subList, ArrayList<BatteryTempSocVo> tempSocList) {
        ArrayList<BatteryModel> arrayList = new ArrayList<>();
        ArrayList<BatteryModel> tempArrayList = new ArrayList<>();
        // Both source lists are needed. If either one is null, no models are built and subList's
        // models come back unchanged.
        if(nameTimeList!=null && tempSocList!=null){
            for (int i = 0; i < nameTimeList.size(); i++) {
                BatteryModel model = new BatteryModel();
                if(nameTimeList.get(i).getBatteryType()!=null)
                    model.setBatteryType(nameTimeList.get(i).getBatteryType());

                if(nameTimeList.get(i).getId()!=null)
                    model.setId(nameTimeList.get(i).getId());

                if(nameTimeList.get(i).getName()!=null)
                    model.setBatteryName(nameTimeList.get(i).getName());

                // The time to discharge is stored as the model's backup time, and this is the only
                // field taken from nameTimeList that the merge below copies.
                if(nameTimeList.get(i).getTimeToDischarge()!=null)
                    model.setBackupTime(nameTimeList.get(i).getTimeToDischarge());

                // A shorter tempSocList leaves the later models with only their name and time
                // fields, and a null entry is skipped the same way.
                if(tempSocList.size()>i) {
                    if(tempSocList.get(i)!=null){

                        if (tempSocList.get(i).getPower() != null)
                            model.setPower(tempSocList.get(i).getPower());

                        if (tempSocList.get(i).getSoc() != null)
                            model.setSoc(tempSocList.get(i).getSoc());

                        if (tempSocList.get(i).getTemp() != null)
                            model.setTemp(tempSocList.get(i).getTemp());

                        if (tempSocList.get(i).getVoltage() != null)
                            model.setVoltage(tempSocList.get(i).getVoltage());

                    }
                }
                tempArrayList.add(model);
            }
        }

        if(subList!=null){
            arrayList.clear();
            // addAll copies references, so the setters below change the caller's models.
            arrayList.addAll(subList);
            for (int i = 0; i < tempArrayList.size(); i++) {
                for (int j = 0; j < arrayList.size(); j++) {
                    // Every subList entry with a matching id is updated, later matches overwrite
                    // earlier ones, and null fields never overwrite. A subList entry with a null
                    // id throws here.
                    if (arrayList.get(j).getId().equals(tempArrayList.get(i).getId())) {
                        if(tempArrayList.get(i).getBackupTime()!=null)
                            arrayList.get(j).setBackupTime(tempArrayList.get(i).getBackupTime());
                        if(tempArrayList.get(i).getPower()!=null)
                            arrayList.get(j).setPower(tempArrayList.get(i).getPower());
                        if(tempArrayList.get(i).getSoc()!=null)
                            arrayList.get(j).setSoc(tempArrayList.get(i).getSoc());
                        if(tempArrayList.get(i).getTemp()!=null)
                            arrayList.get(j).setTemp(tempArrayList.get(i).getTemp());
                        if(tempArrayList.get(i).getVoltage()!=null)
                            arrayList.get(j).setVoltage(tempArrayList.get(i).getVoltage());
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * Builds six categories, all selected: solar production, grid export, grid consumption, load,
     * battery charge and battery discharge, in that order, with names read from string resources.
     */
    @Override
    public ArrayList<GraphCategories> getGraphCategories() {
        ArrayList<GraphCategories> categories=new ArrayList<>();

        GraphCategories inFlowCategory=new GraphCategories();
        GraphCategories inFlowCategory2=new GraphCategories();
        GraphCategories inFlowCategory3=new GraphCategories();

        GraphCategories outFlowCategory=new GraphCategories();
        GraphCategories outFlowCategory2=new GraphCategories();
        GraphCategories outFlowCategory3=new GraphCategories();

        inFlowCategory.setName(getContext().getString(R.string.solar_production));
        inFlowCategory.setSelected(true);

        inFlowCategory2.setName(getContext().getString(R.string.grid_export));
        inFlowCategory2.setSelected(true);

        inFlowCategory3.setName(getContext().getString(R.string.grid_consumption));
        inFlowCategory3.setSelected(true);

        outFlowCategory.setName(getContext().getString(R.string.load));
        outFlowCategory.setSelected(true);

        outFlowCategory2.setName(getContext().getString(R.string.battery_charge));
        outFlowCategory2.setSelected(true);

        outFlowCategory3.setName(getContext().getString(R.string.battery_discharge));
        outFlowCategory3.setSelected(true);

        categories.add(inFlowCategory);
        categories.add(inFlowCategory2);
        categories.add(inFlowCategory3);
        categories.add(outFlowCategory);
        categories.add(outFlowCategory2);
        categories.add(outFlowCategory3);

        return categories;
    }
}
