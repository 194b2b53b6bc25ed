package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.databinding.PieGraphBindingBase
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.circular_progress.ArcProgress

class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    lateinit var binding: PieGraphBindingBase
    lateinit var viewModel: AnalyzeMonthlyViewModel


    lateinit var tvGridConsume: TextView
    lateinit var tvGridExport: TextView
    lateinit var tvSolarValue: TextView
    lateinit var tvLoadValue: TextView
    lateinit var tvFromSolar: TextView
    lateinit var tvFromBattery: TextView
    lateinit var tvFromLoad: TextView
    lateinit var gridConsumeText: TextView
    lateinit var tvGridExportValues: TextView
    lateinit var tvGeneratorValue: TextView
    lateinit var tvBatteryValue: TextView
    lateinit var tvGraphText: TextView
    lateinit var viewGridConsume: View
    lateinit var viewLoad: View
    lateinit var aaChartView: AAChartView
    lateinit var tvEnergyProd: TextView
    lateinit var tvEnergyConsumed: TextView
    lateinit var tvCenter: TextView
    lateinit var rlChartLayout: RelativeLayout
    lateinit var rlProduceVsExport: RelativeLayout
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var horizontalView: HorizontalScrollView
    lateinit var outerArcProgress: ArcProgress
    lateinit var innerArcProgress: ArcProgress
    var chartData: Array<Any> = arrayOf()
    var selectedEnergyMetric: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    var selectedText: String = ""
    val labels: MutableList<String> = ArrayList()

    companion object {
        // Returns a new instance with no arguments; the state it shows comes from preferences and
        // the view model.
        fun create(): EnergyChartFragment3 {
            return EnergyChartFragment3()
        }
    }

    // Binds the views, wires the click listeners, highlights the selected energy metric
    // and subscribes to the view model's live data.
    fun setupViews(view: View) {
        // Without a host activity nothing is bound or observed, so every lateinit view field stays
        // unset and any later access to one throws.
        val activity = getHostActivity() ?: return
        // The view model is scoped to this fragment, so each fragment instance gets its own copy
        // and its state does not outlive the fragment.
        viewModel = ViewModelProvider(this).get(AnalyzeMonthlyViewModel::class.java)
        binding.viewModel = viewModel

        // These lookups use requireView() while the ones below use the passed view; requireView()
        // throws unless the fragment's view has already been created, so this method must run
        // after onCreateView has returned a view.
        requireView().findViewById<LinearLayout>(ResourceIds.llLineChart)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llBarChart).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llPrevious).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ResourceIds.rlEnergySpinner).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ResourceIds.imgClose).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ResourceIds.rlSpinner).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ResourceIds.btnOk).setOnClickListener(this)

        tvSolarValue = view.findViewById(R.id.tvSolarValue)
        gridConsumeText = view.findViewById(R.id.tvGridConsumeValues)
        tvGridExportValues = view.findViewById(R.id.tvGridExportValues)
        tvGeneratorValue = view.findViewById(R.id.tvGeneratorValue)
        tvBatteryValue = view.findViewById(R.id.tvBatteryValue)
        tvLoadValue = view.findViewById(R.id.tvLoadValue)
        tvFromSolar = view.findViewById(R.id.tvFromSolar)
        tvFromLoad = view.findViewById(R.id.tvFromLoad)
        tvFromBattery = view.findViewById(R.id.tvFromBattery)
        tvGridConsume = view.findViewById(R.id.tvGridConsume)
        tvGridExport = view.findViewById(R.id.tvGridExport)



        viewGridConsume = view.findViewById(R.id.viewGridConsume)
        viewLoad = view.findViewById(R.id.viewLoad)
        tvGraphText = view.findViewById(R.id.tvGraphText)
        aaChartView = view.findViewById(R.id.aa_chart_view)
        tvCenter = view.findViewById(R.id.tvCenter)
        rlChartLayout = view.findViewById(R.id.rlChartLayout)
        rlProduceVsExport = view.findViewById(R.id.rlProduceVsExport)
        outerArcProgress = view.findViewById(R.id.outerArcProgress)
        innerArcProgress = view.findViewById(R.id.innerArcProgress)
        tvEnergyProd = view.findViewById(R.id.tv_energy_prod)
        tvEnergyConsumed = view.findViewById(R.id.tv_energy_consumed)
        tvYaxis = view.findViewById(R.id.tvDailyYaxis)
        tvYaxis.text = getString(R.string.str_days)

        tvXAxis = view.findViewById(R.id.tvDailyXaxis)

        // The axis unit follows the stored connection flag: a local access-point connection labels
        // values in Wh, otherwise in kWh, so the unit text must match whatever scale the data
        // source delivers for that mode.
        val isConnectedDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
        if (isConnectedDalleVel) {
            tvXAxis.text = "Wh"
        } else {
            tvXAxis.text = "kWh"
        }


        horizontalView = view.findViewById(R.id.horizontalView)
        // The horizontal scroll container starts hidden and is shown only by later chart handling.
        horizontalView.visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.llEnergyPrevious)
            .setOnClickListener(this)

        // A waiting message is shown until one of the graph callbacks replaces it.
        tvGraphText.text = getString(R.string.str_please_wait_graph)

        // The current date is set before the tab is chosen, so the selected chart type loads for
        // the right period.
        initCurrentDate()
        // Any chart type other than PIECHART falls back to the bar chart tab.
        if (getChartType() == ChartType.PIECHART) {
            selectPieChartTab()
        } else {
            selectBarChartTab()
        }

        // Exactly one of the three underline views and its matching header is given the accent
        // colour, and the other two are reset to the divider and heading colours, so switching
        // metric never leaves two highlighted.
        when (getEnergyType()) {
            EnergyMetric.ENERGY_PRODUCED -> {
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))

                tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            EnergyMetric.ENERGY_CONSUMED -> {
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))

                tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            EnergyMetric.GRID_UTILIZATION -> {
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.colorAccent))
                tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            else -> {}
        }
        // Data loading starts before the observers are attached; results already held by the live
        // data are still delivered on subscription, since live data replays its latest value to a
        // new active observer.
        loadData()
        // Observers are bound to the host activity, not to this fragment, so they keep firing
        // while the activity lives even after this fragment's view is gone, and each call of
        // setupViews adds another set of observers on the same live data.
        viewModel.powerFlowError().observe(activity) { this.onErrorThree(it) }
        viewModel.powerFlowData()
            .observe(activity) { this.onPowerFlowLoaded(it) }
        viewModel.productionHistory().observe(activity) { this.onProductionLoaded(it) }
        viewModel.historyRequestMessage().observe(activity) { this.onHistoryRequested(it) }
        viewModel.consumptionHistory().observe(activity) { this.onConsumptionLoaded(it) }
        viewModel.consumptionError().observe(activity) { this.onConsumptionError(it) }
        viewModel.prodConsumptionList().observe(activity) { this.onProdConsumptionLoaded(it) }
        viewModel.offlineError().observe(activity) { this.onOfflineError(it) }
        viewModel.graphList().observe(activity) { this.onListLoaded(it) }
        viewModel.graphListError().observe(activity) { this.onErrorOne(it) }
        viewModel.graphResponse()
            .observe(activity) { this.onGraphResponse(it) }
        viewModel.graphResetMessage().observe(activity) { this.onGraphReset(it) }
        viewModel.pieList().observe(activity) { this.onPieListLoaded(it) }
        viewModel.pieListError().observe(activity) { this.onErrorTwo(it) }
        viewModel.labelList().observe(activity) { this.onLabelsAdded(it) }

    }

}
