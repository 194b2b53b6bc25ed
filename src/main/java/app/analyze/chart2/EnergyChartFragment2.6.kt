package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.EnergyMetric
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.circular_progress.ArcProgress
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import java.math.BigDecimal
import java.math.RoundingMode

// Charts solar, load, export and grid figures.
class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {
    private lateinit var tvSolarValue: TextView
    private lateinit var tvGridExportValues: TextView
    private lateinit var tvLoadValue: TextView
    private lateinit var tvFromLoad: TextView
    private lateinit var tvFromSolar: TextView
    private lateinit var viewLoad: View

    private lateinit var tvGraphText: TextView
    private lateinit var llProdConsumeTabs: LinearLayout
    private lateinit var tvProducedVsExported: TextView
    private var prodConsumption: ProdConsumptionListVo? = null
    private var lifeTimeResponse: HistoryLifeTimeResponse? = null
    private lateinit var viewModel: AnalyzeLifetimeViewModel
    lateinit var aaChartView: AAChartView
    lateinit var tvCenter : TextView
    lateinit var rlChartLayout : RelativeLayout
    lateinit var tvYaxis : TextView
    lateinit var tvXAxis : TextView
    lateinit var horizontalView: HorizontalScrollView

    private var chartType3: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    private val labels = mutableListOf<String>()

    fun refreshChart2() {
        if (this@EnergyChartFragment2.activity == null) return
        prodConsumption?.let { vo ->
            updateLifetimeStats()
            val allItems = vo.allItemList

            // Fewer than three series: show the produced-vs-export arcs instead of the tabbed chart.
            if (!allItems.isNullOrEmpty() && vo.allItemList.size < 3) {
                llProdConsumeTabs.visibility = View.GONE
                tvProducedVsExported.visibility = View.VISIBLE
                // Stored so that later calls remember this mode. The else branch maps
                // PRODUCED_VS_EXPORT to the produced chart.
                chartType3 = EnergyMetric.PRODUCED_VS_EXPORT
                // labels is rebuilt on every refresh. Without clearing it, entries from the last
                // call would repeat.
                if (labels.size > 0) {
                    labels.clear()
                }
                vo.productionList?.let { labels.addAll(it) }
                vo.consumptionList?.let { labels.addAll(it) }
                // Only the first grid utilisation entry is added as a label.
                if (vo.gridUtilizationList?.isNotEmpty() == true) {
                    vo.gridUtilizationList?.get(0)?.let { labels.add(it) }
                }
                // Every legend row is hidden first. The loop below then shows only the rows whose
                // label is present, so rows from an earlier refresh do not stay visible.
                requireView().findViewById<LinearLayout>(ResourceIds.llSolarLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llSecondLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llExportLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llFourthLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llFifthLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llLoadLegendRow).visibility =
                    View.GONE
                for (label in labels) {
                    when (label) {
                        "Solar" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llSolarLegendRow).visibility =
                                View.VISIBLE
                        }

                        "Load" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llLoadLegendRow).visibility =
                                View.VISIBLE
                            viewLoad.visibility = View.VISIBLE
                        }

                        "Export" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llExportLegendRow).visibility =
                                View.VISIBLE
                        }
                    }
                }
                // On a local access point connection, updateEnergyViews fills the views from vo,
                // and the lifetime figures below are skipped.
                if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                    updateEnergyViews(vo)
                }
                else {
                    // The activity is checked again because the fragment may have detached. The
                    // string and colour lookups below need a context.
                    if (this@EnergyChartFragment2.activity != null && prodConsumption != null)  {

                        var exportedValue: BigDecimal = BigDecimal(0.0)
                        var solarValue: BigDecimal = BigDecimal(0.0)
                        var loadValue: BigDecimal = BigDecimal(0.0)
                        val bigList = ArrayList<BigDecimal>()

                        for (label in labels) {
                            when (label) {
                                "Solar" -> {
                                    lifeTimeResponse?.response?.input?.let {
                                        // The lifetime figures are scaled by 1000 before
                                        // formatting. The formatter picks a unit from the raw
                                        // number, so this scaling changes the unit it chooses.
                                        solarValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(solarValue)
                                        tvFromSolar.text =
                                            getString(com.valvador.conextsolar.R.string.txt_produced)
                                    }

                                }

                                "Load" -> {
                                    // Load and Export both read output, so when both labels are
                                    // present they show the same figure.
                                    lifeTimeResponse?.response?.output?.let {
                                        loadValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(loadValue)
                                        tvFromLoad.text =
                                            getString(com.valvador.conextsolar.R.string.txt_exported)
                                    }

                                }

                                "Export" -> {
                                    lifeTimeResponse?.response?.output?.let {
                                        exportedValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(exportedValue)
                                        requireView().findViewById<TextView>(ResourceIds.tvExportLabel).text =
                                            getString(com.valvador.conextsolar.R.string.txt_exported)
                                    }
                                }
                            }

                        }
                        bigList.reverse()
                        // bigList was filled in label order and then reversed, so this picks the
                        // value added first for the first label that had data, not the largest
                        // one. If no label produced a value, the list is empty and this index is
                        // -1, which throws.
                        val maxRawValue = bigList[bigList.size - 1]

                        // Every value is shown in the unit picked for this entry.
                        val formatter = SolarDataMapper.formatter
                        // Takes the unit word after the first space of the formatted string, for
                        // example "kWh" from "12.5 kWh". All three figures are then formatted in
                        // this one unit so the arcs compare like with like.
                        val unit = formatter.formatEnergy(maxRawValue).split(" ")[1]
                        var solarFormattedValue = "0.0"
                        var loadCompareValue = "0.0"
                        var gridUnit = "0.0"
                        var solarUnit = "0.0"
                        var loadUnit = "0.0"

                        for (label in labels) {
                            when (label) {
                                "Solar" -> {
                                    val formatted = formatter.formatWithUnit(solarValue, unit)
                                    tvSolarValue.text = formatted
                                    // Keeps the numeric part before the space. It is passed to
                                    // buildCombinedPieData, so it stays "0.0" when the label is
                                    // absent.
                                    solarUnit = formatted.split(" ")[0]
                                    solarFormattedValue = formatter.convertToWh(formatted)
                                }

                                "Load" -> {
                                    val formatted = formatter.formatWithUnit(loadValue, unit)
                                    tvLoadValue.text = formatted
                                    loadUnit = formatted.split(" ")[0]
                                    loadCompareValue = formatter.convertToWh(formatted)
                                }

                                "Export" -> {
                                    val formatted = formatter.formatWithUnit(exportedValue, unit)
                                    tvGridExportValues.text = formatted
                                    gridUnit = formatted.split(" ")[0]
                                    // Export writes into loadCompareValue, the same variable as
                                    // Load, so whichever of the two comes later in labels sets the
                                    // value used for the arc ratio.
                                    loadCompareValue = formatter.convertToWh(formatted)
                                }
                            }
                        }

                        val solar = solarFormattedValue.toBigDecimal()
                        val load = loadCompareValue.toBigDecimal()

                        val arrOfValues =
                            viewModel.buildCombinedPieData(vo, gridUnit.toBigDecimal(),solarUnit.toBigDecimal(),loadUnit.toBigDecimal())

                        // The four entries must exist: arrOfValues needs at least four elements,
                        // otherwise these index reads fail.
                        val allNullOrEmpty =
                            (arrOfValues[0] == null || arrOfValues[0] == "") &&
                                    (arrOfValues[1] == null || arrOfValues[1] == "") &&
                                    (arrOfValues[2] == null || arrOfValues[2] == "") &&
                                    (arrOfValues[3] == null || arrOfValues[3] == "")

                        // Both solar and load being zero counts as no data, even when the pie
                        // values are filled. compareTo is used so that 0 and 0.00 are equal
                        // despite their different scale.
                        if (allNullOrEmpty || (solar.compareTo(BigDecimal(0.0)) == 0 && load.compareTo(BigDecimal(0.0)) == 0)) {
                            showErrorState()
                        } else {
                            showChartView()
                            tvGraphText.visibility = View.GONE
                            rlChartLayout.visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(ResourceIds.rlProgressLayout).visibility =
                                View.VISIBLE
                            horizontalView.visibility = View.VISIBLE
                            // The solar arc is drawn full only when there is some solar output.
                            // When solar is zero, the arc keeps its earlier progress and colours.
                            if(solar.compareTo(BigDecimal("0.0"))==1){
                                requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).progress = 100f
                                this@EnergyChartFragment2.activity?.let {
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).finishedStrokeColor =
                                        ContextCompat.getColor(it, com.valvador.conextsolar.R.color.solarComponent)
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).unfinishedStrokeColor =
                                        ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                }
                            }

                            this@EnergyChartFragment2.activity?.let {
                                // The first matching label decides the load/export arc colour. If
                                // Load comes before Export, the load colour wins.
                                for(label in labels)
                                {
                                    if(label=="Load")
                                    {
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).finishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.loadComponent)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).setTextColor(
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.loadComponent))
                                        break
                                    }
                                    else if(label=="Export")
                                    {
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).finishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.blue_dark1)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).setTextColor(
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.blue_dark1))
                                        break
                                    }
                                }
                                // When load is larger than solar, the arc is pinned at 100 so it
                                // never runs past a full circle.
                                if(load.compareTo(solar)==1)
                                {
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).progress = 100f

                                }
                                else
                                {
                                    // Load as a share of solar, rounded to two places before
                                    // scaling. For example, load 3.2 and solar 8.0 give 0.40,
                                    // which shows as 40. The divisor is never zero here: the
                                    // branch above catches load > solar, and the error state
                                    // catches both being zero. If only solar is zero while load is
                                    // not, the first branch is taken.
                                    val catOutput1 = load.divide(solar, 2, RoundingMode.HALF_UP)
                                        .multiply(BigDecimal(100))
                                    val floatOutput1 = catOutput1.toFloat()
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).progress = floatOutput1

                                }
                            }

                            // In arc mode the chart view is hidden. Only the progress arcs are
                            // shown.
                            requireView().findViewById<AAChartView>(ResourceIds.chartView).visibility = View.GONE

                        }
                    }
                }
            }
            else {
                // With the local access point flag set, each metric uses the summary chart.
                // Otherwise it uses the detailed one.
                when (chartType3) {
                    EnergyMetric.ENERGY_PRODUCED -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                            showEnergyProducedChart()
                        } else {
                            showProductionChart()
                        }
                    }
                    EnergyMetric.ENERGY_CONSUMED -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                            showEnergyConsumedChart()
                        } else {
                            showEnergyConsumed()
                        }
                    }
                    EnergyMetric.GRID_UTILIZATION -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                            showGridUtilSummary()
                        } else {
                            showGridUtilDetail()
                        }
                    }
                    else -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                            showEnergyProducedChart()
                        } else {
                            showProductionChart()
                        }
                    }
                }
            }

        }
    }

    fun showOfflineState() {
        // Brought to the front so the offline text draws over the chart area, which is hidden as
        // well.
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(com.valvador.conextsolar.R.string.str_offline)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.GONE
        tvCenter.visibility = View.GONE
    }

}
