package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.databinding.AnalyzeLifetimeBinding
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo

/**
 * Chart screen for the analyze tab. Wires three metric tabs to this fragment as click listener and
 * observes several view model streams that drive the chart, legend, pie and lifetime values.
 */
class EnergyChartFragment2 : BaseFragment(), View.OnClickListener{
    private val labels: MutableList<String> = ArrayList()

    private var chartType3 = EnergyMetric.ENERGY_PRODUCED
    private lateinit var viewModel: AnalyzeLifetimeViewModel
    private lateinit var binding: AnalyzeLifetimeBinding
    private lateinit var aaChartView: AAChartView

    private lateinit var tvXAxis: TextView
    private lateinit var tvYaxis: TextView
    private lateinit var tvGraphText: TextView
    private lateinit var tvLoadValue: TextView
    private lateinit var tvSolarValue: TextView
    private lateinit var tvGridExportValues: TextView
    private lateinit var gridConsumeValues: TextView
    private lateinit var tvBatteryValue: TextView
    private lateinit var chartType: TextView
    private lateinit var tvEnergyProd: TextView
    private lateinit var rlSolarEarning: RelativeLayout
    private lateinit var horizontalView: HorizontalScrollView
    private lateinit var tvEnergyConsumed: TextView
    private lateinit var tvGridUtilization: TextView
    private lateinit var tvGeneratorValue: TextView
    private lateinit var tvFromSolar: TextView
    private lateinit var gridConsumeText: TextView
    private lateinit var rlChartLayout: RelativeLayout
    private lateinit var producedVsExportedText: TextView
    private lateinit var rlTreePlanted: RelativeLayout
    private lateinit var llProdConsumeTabs: LinearLayout

    private lateinit var rlCo2Avoided: RelativeLayout
    private lateinit var solarEarningValue: TextView
    private lateinit var treePlantedValue: TextView
    private lateinit var tvFromLoad: TextView
    private lateinit var gridConsumeView: View
    private lateinit var viewSolarEarning: View
    private lateinit var batteryLabel: TextView
    private lateinit var viewLoad: View
    private lateinit var tvCenter: TextView

    /**
     * Captured once when the fragment instance is created, so later changes to the
     * application-wide power flow are not seen through this field.
     */
    private var powerFlowVo: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()
    private fun getPowerFlowVo(): DashboardPowerFlowVo? {
        return powerFlowVo
    }



    /**
     * Only works when this fragment is hosted inside AnalyzeNewFragment. Any other parent makes
     * the cast throw, and the exception is swallowed, so the progress indicator is simply left as
     * it is.
     */
    private fun refreshParentFragment() {
        try {
            val analyzeNewFragment: AnalyzeNewFragment = parentFragment as AnalyzeNewFragment
            analyzeNewFragment.hideProgress()
        } catch (e: Exception) {
        }
    }

    /**
     * Swaps the "please wait" text for the chart container and the chart itself. All three
     * visibilities change together so the text and the chart are never shown at the same time.
     */
    private fun showChartView() {
        tvGraphText.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        aaChartView.visibility = View.VISIBLE
    }


    /**
     * Must run after binding has been assigned, since binding.viewModel is set here, and after the
     * fragment view exists, because this.view!! throws otherwise. With no attached activity
     * nothing at all is set up, and every lateinit view stays uninitialised.
     */
    private fun setupViews(view: View) {
        activity?.let { activity ->
            viewModel = ViewModelProvider(this).get(AnalyzeLifetimeViewModel::class.java)
            binding.viewModel = viewModel
            // Tab clicks go to this fragment's onClick. The tab layouts are looked up in the
            // fragment's own view, while the other views come from the view parameter.
            this.view!!.findViewById<LinearLayout>(ResourceIds.firstTabLayout).setOnClickListener(this)
            this.view!!.findViewById<LinearLayout>(ResourceIds.secondTabLayout).setOnClickListener(this)
            this.view!!.findViewById<LinearLayout>(ResourceIds.thirdTabLayout).setOnClickListener(this)
            aaChartView = view.findViewById(R.id.aa_chart_view)
            tvCenter = view.findViewById(R.id.tvCenter)
            rlChartLayout = view.findViewById(R.id.rlChartLayout)
            rlSolarEarning = view.findViewById(R.id.rlSolarEarning)
            viewSolarEarning = view.findViewById<View>(R.id.viewSolarEarning)
            rlTreePlanted = view.findViewById(R.id.rlTreePlanted)
            rlCo2Avoided = view.findViewById(R.id.rlCo2Avoided)
            tvEnergyProd = view.findViewById(R.id.tv_energy_prod)
            tvGridUtilization = view.findViewById(R.id.tvGridUtilization)
            tvEnergyConsumed = view.findViewById(R.id.tv_energy_consumed)
            tvSolarValue = view.findViewById(R.id.tvSolarValue)
            gridConsumeValues = view.findViewById(R.id.tvGridConsumeValues)
            tvGridExportValues = view.findViewById(R.id.tvGridExportValues)
            tvGeneratorValue = view.findViewById(R.id.tvGeneratorValue)
            tvBatteryValue = view.findViewById(R.id.tvBatteryValue)
            tvLoadValue = view.findViewById(R.id.tvLoadValue)
            tvFromSolar = view.findViewById(R.id.tvFromSolar)
            tvFromLoad = view.findViewById(R.id.tvFromLoad)
            batteryLabel = view.findViewById(R.id.tvFromBattery)
            gridConsumeText = view.findViewById(R.id.tvGridConsume)
            gridConsumeView = view.findViewById(R.id.viewGridConsume)
            viewLoad = view.findViewById(R.id.viewLoad)
            tvGraphText = view.findViewById(R.id.tvGraphText)
            // Placeholder shown until showChartView hides it.
            tvGraphText.text = getString(R.string.str_please_wait_graph)
            llProdConsumeTabs = view.findViewById(R.id.llProdConsumeTabs)
            producedVsExportedText = view.findViewById(R.id.tvProducedVsExported)
            tvYaxis = view.findViewById(R.id.tvDailyYaxis)
            tvYaxis.text = getString(R.string.str_years)
            tvXAxis = view.findViewById(R.id.tvDailyXaxis)
            solarEarningValue = view.findViewById(R.id.tvSolarEarningValue)
            treePlantedValue = view.findViewById(R.id.tvTreePlantedValue)
            chartType = view.findViewById(R.id.tvCo2AvoidedValue)
            horizontalView = view.findViewById(R.id.horizontalView)
            // The horizontal scroll area starts hidden.
            horizontalView.visibility = View.GONE
            // Date and chart refresh run before the tab highlight and before the observers below
            // are registered, so results that are posted later still reach this fragment.
            loadCurrentDate()
            refreshChart()
            // Highlight the indicator and label of the selected metric
            when (chartType3) {
                EnergyMetric.ENERGY_PRODUCED -> {
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                EnergyMetric.ENERGY_CONSUMED -> {
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                EnergyMetric.GRID_UTILIZATION -> {
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.colorAccent))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                else -> {
                }
            }
            refreshEnergyData()
            // On the local access point the solar earning is hidden and the other two share the row
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                rlSolarEarning.visibility = View.GONE
                viewSolarEarning.visibility = View.GONE
                // One params object is shared by both views. Each gets weight 0.5 with
                // wrap-content width, so together they split the row that solar earning no longer
                // takes.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.weight = 0.5f
                rlTreePlanted.layoutParams = params
                rlCo2Avoided.layoutParams = params
            }

            // Observers are bound to the activity's lifecycle, not the fragment view's. They stay
            // registered until the activity is destroyed, so running setup again adds another set
            // of observers that also receive updates.
            viewModel.getPowerFlowErrorLiveData().observe(activity, Observer { errorMsg: String ->
                onLegendStatusChanged(
                    this,
                    errorMsg
                )
            })
            viewModel.getPowerFlowLiveData()
                .observe(activity, Observer { dashboardPowerFlowVo: DashboardPowerFlowVo ->
                    onPowerFlowReceived(this, dashboardPowerFlowVo)
                })
            // Production and consumption data for the chart are handled in
            // onProdConsumptionReceived.
            viewModel.getProdConsumptionData()
                .observe(activity, Observer { powerFlowData ->
                    onProdConsumptionReceived(this, powerFlowData)
                })
            viewModel.getLifetimeLiveData()
                .observe(activity, Observer { lifetimeData ->
                    onLifeTimeReceived(this, lifetimeData)
                })
            // Reports that the lifetime data came back empty, separately from the lifetime values
            // themselves.
            viewModel.getLifetimeEmptyErrorLiveData()
                .observe(activity, Observer { errorMsg: String ->
                    onEnergyStatusChanged(
                        this,
                        errorMsg
                    )
                })
            // A non-empty device list leads to a pie graph request. An empty list is reported
            // through the separate error stream below.
            viewModel.getDeviceListDataLiveData()
                .observe(activity, Observer { pieEnergyMsg: ArrayList<String> ->
                    onPieGraphRequested(this, pieEnergyMsg)
                })
            viewModel.getDeviceListEmptyErrorLiveData()
                .observe(activity, Observer { errorMsg: String ->
                    onErrorStatusChanged(
                        this,
                        errorMsg
                    )
                })
            viewModel.getPieGraphLiveData()
                .observe(activity, Observer { pieEnergyMsg: ArrayList<String> ->
                    onPieGraphListLoaded(this, pieEnergyMsg)
                })
            // Errors from the pie graph data go to onPowerStatusChanged, not to the device list
            // error handler.
            viewModel.getPieErrorLiveData().observe(activity, Observer { errorMsg: String ->
                onPowerStatusChanged(
                    this,
                    errorMsg
                )
            })
            // Offline status is delivered as a message string, the same way as the other error
            // streams.
            viewModel.getOfflineStatusLiveData()
                .observe(activity, Observer { errorMsg: String ->
                    onOfflineStatusReceived(
                        this,
                        errorMsg
                    )
                })
        }
    }
}
