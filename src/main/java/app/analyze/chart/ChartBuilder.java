/*
 * Builds configured AAChartModel objects for area, grouped column, stacked column and donut-style
 * pie charts from caller-supplied categories and series. Each method reads the night-mode
 * preference to choose white or dark grey text and takes the chart background from a color
 * resource through the held Context. The pie method first fills the colorList field from the slice
 * labels, then hands that list to the model as its color theme, so the field's contents carry over
 * between calls on one instance.
 */
package app.analyze.chart;

import android.content.Context;

import app.base.App;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;

import com.welvibex.aachartlib.aachartcreator.AAChartAnimationType;
import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import com.welvibex.aachartlib.aachartcreator.AAChartStackingType;
import com.welvibex.aachartlib.aachartcreator.AAChartType;
import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.welvibex.aachartlib.aaoptionsmodel.AAStyle;
import com.valvador.conextsolar.R;

import java.util.ArrayList;

public final class ChartBuilder {

    /**
     * Used only to resolve color resources for chart backgrounds; the night-mode check reads the
     * App instance instead.
     */
    public final Context context;
    /**
     * Pie slice colors in the order their labels were matched; the shown code only appends to this
     * list, so a second createPieChart call on the same builder passes the earlier colors first.
     */
    public ArrayList<Object> colorList = new ArrayList<>();
    public ArrayList<Object> pendingList = new ArrayList<>();

    public ChartBuilder(Context context) {
        this.context = context;
    }

    /**
     * Area chart with no markers, grid lines, data labels or legend, and tooltips ending in kWh;
     * categories and series are passed through unchanged.
     */
    public AAChartModel createAreaChart(String[] timeArray, AASeriesElement[] dataArray) {
        final AASeriesElement[] energyDataArray = dataArray;

        // Night mode gives white text (#FFFFFF), otherwise dark grey (#333333), so the labels
        // contrast with the background color resource.
        String labelColor = GatewayPrefs.isNightMode(App.getInstance()) ? "#FFFFFF" : "#333333";

        return new AAChartModel()
        .chartType(AAChartType.Area)
        .axesTextColor(labelColor)
                .backgroundColor(context.getColor(R.color.block_color))
                .categories(timeArray)
        .yAxisTitle("")
        .xAxisVisible(true)
        .yAxisVisible(true)
        .yAxisGridLineWidth(0.0f)
        .yAxisLineWidth(1.f)
        .markerRadius(0.0f)
                .xAxisLabelsEnabled(true)
                .touchEventEnabled(true)
        .dataLabelsEnabled(false)
                .legendEnabled(false)
                .tooltipValueSuffix(" kWh")
                .series(energyDataArray);
    }

    /**
     * Same configuration as createAreaChart except for the dashboard background color resource, so
     * a change to one usually belongs in both.
     */
    public AAChartModel createDashboardAreaChart(String[] timeArray, AASeriesElement[] dataArray) {
        final AASeriesElement[] energyDataArray = dataArray;

        String labelColor = GatewayPrefs.isNightMode(App.getInstance()) ? "#FFFFFF" : "#333333";

        return new AAChartModel()
                .chartType(AAChartType.Area)
                .axesTextColor(labelColor)
                .backgroundColor(context.getColor(R.color.dashboard_bg_light_color))
                .categories(timeArray)
                .yAxisTitle("")
                .xAxisVisible(true)
                .yAxisVisible(true)
                .yAxisGridLineWidth(0.0f)
                .yAxisLineWidth(1.f)
                .markerRadius(0.0f)
                .xAxisLabelsEnabled(true)
                .touchEventEnabled(true)
                .dataLabelsEnabled(false)
                .legendEnabled(false)
                .tooltipValueSuffix(" kWh")
                .series(energyDataArray);
    }

    /**
     * Column chart with stacking off, so several series show as grouped columns side by side in
     * each category, with a bounce animation and kWh tooltips.
     */
    public AAChartModel createColumnChart(String[] timeArray, AASeriesElement[] dataArray) {
        final AASeriesElement[] energyDataArray = dataArray;
        String labelColor = GatewayPrefs.isNightMode(App.getInstance()) ? "#FFFFFF" : "#333333";
        return new AAChartModel()
                .chartType(AAChartType.Column)
                .axesTextColor(labelColor)
                .inverted(false)
                .xAxisReversed(false)
                .yAxisTitle("")
                .xAxisVisible(true)
                .yAxisVisible(true)
                .yAxisGridLineWidth(0.0f)
                .backgroundColor(context.getColor(R.color.block_color))
                .animationType(AAChartAnimationType.Bounce)
                .stacking(AAChartStackingType.False)
                .markerRadius(0.0f)
                .yAxisLineWidth(1.f)
                .legendEnabled(false)
                .xAxisVisible(true)
                .categories(timeArray)
                .dataLabelsEnabled(false)
                .legendEnabled(false)
                .tooltipValueSuffix(" kWh")
                .series(energyDataArray);
    }

    /**
     * Builds a donut chart (innerSize 70% inside a 60% size) from entries that are Object[] led by
     * a flow label; only entries 0 to 3 are plotted, so fewer than four entries throws
     * ArrayIndexOutOfBoundsException. suffix follows a space in the tooltip, and name labels the
     * single series.
     */
    public AAChartModel createPieChart(Object[] prodPieArray, String suffix, String name) {
        final Object[] energyDataArray = prodPieArray;
        final String scaleUnit = suffix;
        final String flowName = name;
        // Colors are matched to slices by position, so a label with no match adds no color and
        // shifts the later ones one slice earlier. Example: labels Solar, Other, Export give
        // [#e47f00, #007acd], so the second slice is drawn blue.
        try {
            int id = 0;
            for (Object item : prodPieArray) {
                // A non-array entry throws ClassCastException, and the empty catch keeps only the
                // colors gathered before it.
                final Object[] energyFlow = ((Object[]) prodPieArray[id++]);
                // Production and Solar map to the same orange.
                if ("Production".equals(energyFlow[0]))
                    colorList.add("#e47f00");
                else if ("Solar".equals(energyFlow[0]))
                    colorList.add("#e47f00");
                else if ("Export".equals(energyFlow[0]))
                    colorList.add("#007acd");
                else if ("Consumed".equals(energyFlow[0])) {
                    colorList.add("#42b4e6");
                } else if("Generator".equals(energyFlow[0])) {
                    colorList.add("#b10043");
                } else if("Battery".equals(energyFlow[0])) {
                    colorList.add("#9fa0a4");
                } else if("Load".equals(energyFlow[0])) {
                    colorList.add("#ffd100");
                }
            }
        } catch (Exception e) {

        }
        // The pie shows data labels, so their text color follows night mode in the same way as the
        // other charts' axis text.
        AAStyle dataLabelsStyle = new AAStyle();
        dataLabelsStyle.color(GatewayPrefs.isNightMode(App.getInstance()) ? "#FFFFFF" : "#333333");
        return new AAChartModel()
                .chartType(AAChartType.Pie)
                .backgroundColor(context.getColor(R.color.block_color))
                .legendEnabled(false)
                .dataLabelsEnabled(true)
                .dataLabelsStyle(dataLabelsStyle)
                .tooltipValueSuffix(" " + scaleUnit)
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .size("60%")
                                .innerSize("70%")
                                .borderWidth(0.0f)
                                .allowPointSelect(true)
                                .name(flowName)
                                .data(new Object[]{
                                        energyDataArray[0],
                                        energyDataArray[1],
                                        energyDataArray[2],
                                        energyDataArray[3]
                                }),
                }).colorsTheme((colorList.toArray()));

    }

    /**
     * Stacked column chart (Normal stacking), so in each category the series values are drawn as
     * segments of one column whose height is their sum.
     */
    public AAChartModel createProductionBarChart(String[] timeArray, AASeriesElement[] prodBarArray) {
        final AASeriesElement[] energyDataArray = prodBarArray;
        final String[] timingArray = timeArray;
        String labelColor = GatewayPrefs.isNightMode(App.getInstance()) ? "#FFFFFF" : "#333333";
        String unit;
        // When the is_connected_dallevel preference is set, the tooltip unit is Wh instead of kWh;
        // only the suffix changes, and the values in prodBarArray are used as given.
        if (SolarPrefs.getBoolean("is_connected_dallevel"))
            unit = " Wh";
        else
            unit = " kWh";
        return new AAChartModel()
                .chartType(AAChartType.Column)
                .axesTextColor(labelColor)
                .inverted(false)
                .xAxisReversed(false)
                .yAxisTitle("")
                .xAxisVisible(true)
                .yAxisVisible(true)
                .yAxisGridLineWidth(0f)
                .backgroundColor(context.getColor(R.color.block_color))
                .animationType(AAChartAnimationType.Bounce)
                .markerRadius(0.0f)
                .yAxisLineWidth(1.f)
                .stacking(AAChartStackingType.Normal)
                .legendEnabled(false)
                .categories(timingArray)
                .dataLabelsEnabled(false)
                .legendEnabled(false)
                .tooltipValueSuffix(unit)
                .series(energyDataArray);
    }
}
