/*
 * Builds this year's production or consumption pie. The metric comes from the fragment arguments,
 * and the view model gets the current year as its selected date. Over the gateway a chain of
 * LiveData observers runs from device list to year graph to pie payload; otherwise it runs from
 * power flow to the yearly production or consumption graph. Each observer starts the next request.
 * Error LiveData observers replace the chart with the no-chart message, and the network error
 * LiveData sets the offline text. Observers are bound to viewLifecycleOwner.
 */
package app.analyze.chart2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeYearlyViewModel
import app.databinding.GraphPanelBinding
import app.ui.fragments.BaseFragment
import app.util.Constants
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import java.util.Calendar

/**
 * Analyze "yearly" tab: this year's production or consumption pie, built by AnalyzeYearlyViewModel
 * from the power flow configuration and the yearly graph responses, or from the gateway over its access point.
 */
class YearlyChartFragment : BaseFragment() {

    private lateinit var binding: GraphPanelBinding
    private lateinit var viewModel: AnalyzeYearlyViewModel
    private lateinit var aaChartView: AAChartView
    private lateinit var tvGraphText: TextView
    /**
     * Stays ENERGY_PRODUCED unless the argument names consumption.
     */
    private var energyType = EnergyMetric.ENERGY_PRODUCED
    /**
     * Four-digit current year as a string; it is both the selected date and the key for every
     * graph request.
     */
    private var year = ""

    companion object {
        fun newInstance(): YearlyChartFragment = YearlyChartFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analyze_yearly, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same argument key as the other tabs; anything but consumption shows production.
        val component = arguments?.getString(getString(R.string.txt_component_name)) ?: ""
        // A substring test on the enum's text, so any argument value containing it selects
        // consumption.
        if (component.contains(EnergyMetric.ENERGY_CONSUMED.toString())) {
            energyType = EnergyMetric.ENERGY_CONSUMED
        }
        viewModel = ViewModelProvider(this).get(AnalyzeYearlyViewModel::class.java)
        binding.setViewModel(viewModel)
        // The !! throws at once if the layout lacks the chart or the text view.
        aaChartView = view.findViewById<AAChartView>(R.id.aa_chart_view)!!
        tvGraphText = view.findViewById<TextView>(R.id.tvGraphText)!!
        tvGraphText.text = getString(R.string.str_please_wait_graph)

        year = Calendar.getInstance().get(Calendar.YEAR).toString()
        viewModel.setSelectedDate(year)

        // Over the gateway's access point: its device list, then the year's graph, then its ENERGY_YEAR figures.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // The device list is stored before the year graph is requested, so the pie builders
            // later see it.
            viewModel.getDalleVelDevices().observe(viewLifecycleOwner) { viewModel.updateDalleVelDevices(it); viewModel.callDalleVelGraph(year) }
            // The graph answer only starts the pie request; its content is not used here.
            viewModel.getGraphResponseLiveData().observe(viewLifecycleOwner) { viewModel.callDalleVelPieChart() }
            viewModel.getPieGraphPayloadLiveData().observe(viewLifecycleOwner) {
                if (energyType == EnergyMetric.ENERGY_CONSUMED) {
                    // The gateway payload and the current getGraphProdCongig value are both read
                    // at the moment the payload arrives.
                    drawPie(viewModel.buildConsumptionPieData(it, viewModel.getGraphProdCongig().value), Constants.energyConsumedLabel)
                } else {
                    drawPie(viewModel.buildProductionPieData(it, viewModel.getGraphProdCongig().value), Constants.energyProducedLabel)
                }
            }
            // The three gateway errors share one handler that shows the no-chart message.
            for (error in listOf(viewModel.getDevListError(), viewModel.getLineGraphError(), viewModel.getPieChartError())) {
                error.observe(viewLifecycleOwner) { showChartError() }
            }
            // Starts the gateway chain; the return stops the cloud observers from also being
            // registered.
            viewModel.callDalleVelDevList()
            return
        }

        // The power flow gives the component lists; the graph for the metric is requested after.
        viewModel.getGraphPowerFlow().observe(viewLifecycleOwner) {
            // Stores the power flow before the yearly graph is requested, so the pie builders
            // below can read getGraphProdCongig.
            viewModel.updatePowerFlow(it)
            (parentFragment as? AnalyzeFragment)?.updateLastDataReceived(it.utcTime)
            if (energyType == EnergyMetric.ENERGY_CONSUMED) {
                // The yearly graph is asked for at monthly resolution, using the localized "month"
                // string.
                viewModel.callYearlyConsumptionGraphApi(year, getString(R.string.month))
            } else {
                // Unlike the consumption call, the production request also passes false.
                viewModel.callYearlyProductionGraphApi(year, getString(R.string.month), false)
            }
        }
        // The production answer is turned into slices together with the stored power flow
        // configuration.
        viewModel.getHistoryGraphProdDB().observe(viewLifecycleOwner) {
            drawPie(viewModel.buildProductionPie(viewModel.getGraphProdCongig().value, it), Constants.energyProducedLabel)
        }
        viewModel.getHistoryGraphConsDB().observe(viewLifecycleOwner) {
            drawPie(viewModel.buildConsumptionPie(viewModel.getGraphProdCongig().value, it), Constants.energyConsumedLabel)
        }
        viewModel.getGraphPowerFlowError().observe(viewLifecycleOwner) { showChartError() }
        // Any value from either ByApi LiveData is handled here as a failure and shows the no-chart
        // message.
        viewModel.getHistoryGraphProdByApi().observe(viewLifecycleOwner) { showChartError() }
        viewModel.getHistoryGraphConsByApi().observe(viewLifecycleOwner) { showChartError() }
        // Changes only the text, not the visibility of the chart or of the text view.
        viewModel.getNetworkError().observe(viewLifecycleOwner) { tvGraphText.text = getString(R.string.str_offline) }
        // Starts the cloud chain; the later requests are made by the observers above.
        viewModel.callPowerFlowApi()
    }

    // The view model returns no [name, value] slice when there is nothing to draw.
    private fun drawPie(pieData: Array<Any>, name: String) {
        // Without a host activity nothing is drawn.
        val activity = getHostActivity() ?: return
        // A result with no array element has no slices, so the error text is shown in place of an
        // empty chart.
        if (pieData.none { it is Array<*> }) {
            showChartError()
            return
        }
        tvGraphText.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
        // Slices are drawn in kWh, with the metric label as the series name.
        aaChartView.aa_drawChartWithChartModel(ChartBuilder(activity).createPieChart(pieData, "kWh", name))
    }

    /**
     * Every failure path ends here: the chart is hidden and the no-chart text is shown.
     */
    private fun showChartError() {
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)
        aaChartView.visibility = View.GONE
    }
}
