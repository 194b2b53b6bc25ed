/*
 * Builds today's production or consumption pie once the view exists. The fragment arguments pick
 * the metric, and the view model gets today's date as day/month/year. Then one of two chains of
 * LiveData observers runs, each observer starting the next request. Over the gateway the chain is
 * device list, then line graph, then pie payload, then drawPie; otherwise it is power flow, then
 * production or consumption graph, then drawPie. The error LiveData observers switch the panel to
 * the no-chart message, and the network error LiveData sets the offline text. All observers are
 * bound to viewLifecycleOwner, so they are dropped with the view.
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
import app.analyze.viewmodel.AnalyzeDailyViewModel
import app.databinding.HeaderPanelBinding
import app.ui.fragments.BaseFragment
import app.util.Constants
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import java.util.Calendar

/**
 * Analyze "daily" tab: today's production or consumption pie, built by AnalyzeDailyViewModel from
 * the power flow configuration and the daily graph responses, or from the gateway over its access point.
 */
class DailyChartFragment : BaseFragment() {

    private lateinit var binding: HeaderPanelBinding
    private lateinit var viewModel: AnalyzeDailyViewModel
    private lateinit var aaChartView: AAChartView
    private lateinit var tvGraphText: TextView
    /**
     * Stays ENERGY_PRODUCED unless the argument names consumption.
     */
    private var energyType = EnergyMetric.ENERGY_PRODUCED
    /**
     * Today's date parts as unpadded strings, filled in onViewCreated and reused by the graph
     * requests.
     */
    private var day = ""
    private var month = ""
    private var year = ""

    companion object {
        fun newInstance(): DailyChartFragment = DailyChartFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analyze_daily_new, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same argument key as the other tabs; anything but consumption shows production.
        val component = arguments?.getString(getString(R.string.txt_component_name)) ?: ""
        // A substring test against the enum's text, so any argument value that contains it selects
        // consumption.
        if (component.contains(EnergyMetric.ENERGY_CONSUMED.toString())) {
            energyType = EnergyMetric.ENERGY_CONSUMED
        }
        // Scoped to this fragment, while the observers below are registered again each time the
        // view is created.
        viewModel = ViewModelProvider(this).get(AnalyzeDailyViewModel::class.java)
        binding.setItem(viewModel)
        // The !! throws at once if the layout lacks the chart or text view.
        aaChartView = view.findViewById<AAChartView>(R.id.aa_chart_view)!!
        tvGraphText = view.findViewById<TextView>(R.id.tvGraphText)!!
        tvGraphText.text = getString(R.string.str_please_wait_graph)

        val calendar = Calendar.getInstance()
        day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        // Calendar.MONTH counts from 0, so March reads 2 and is stored as "3"; no zero padding is
        // added, so day 5 of March gives "5/3/" followed by the year.
        month = (calendar.get(Calendar.MONTH) + 1).toString()
        year = calendar.get(Calendar.YEAR).toString()
        viewModel.setSelectedDate("$day/$month/$year")

        // Over the gateway's access point: its device list, then the day's graph, then its ENERGY_DAY figures.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // The device list is stored first and then the day graph is requested. Note the
            // argument order here is year, month, day, while the cloud calls below take day,
            // month, year.
            viewModel.devices.observe(viewLifecycleOwner) { viewModel.updateFromDeviceList(it); viewModel.fetchLineGraph(year, month, day) }
            // The graph answer only triggers the pie history request; its value is not read here.
            viewModel.graphResponse.observe(viewLifecycleOwner) { viewModel.fetchPieChartHistory() }
            viewModel.pieGraphPayload.observe(viewLifecycleOwner) {
                if (energyType == EnergyMetric.ENERGY_CONSUMED) {
                    // A null payload is drawn as an empty list, and the production/consumption
                    // split is read from prodConsumptionList at draw time.
                    drawPie(viewModel.buildConsumptionPayloadPie(it ?: ArrayList(), viewModel.prodConsumptionList.value), Constants.energyConsumedLabel)
                } else {
                    drawPie(viewModel.buildProductionPayloadPie(it ?: ArrayList(), viewModel.prodConsumptionList.value), Constants.energyProducedLabel)
                }
            }
            // All three gateway errors end in the same no-chart message.
            for (error in listOf(viewModel.deviceError, viewModel.graphError, viewModel.pieError)) {
                error.observe(viewLifecycleOwner) { showChartError() }
            }
            // Starts the gateway chain; the return keeps the cloud observers from being registered
            // as well.
            viewModel.fetchDeviceList()
            return
        }

        // The power flow gives the component lists; the graph for the metric is requested after.
        viewModel.powerFlow.observe(viewLifecycleOwner) {
            // Stores the power flow components before the graph request, so the later pie build
            // can read prodConsumptionList.
            viewModel.updateFromPowerFlow(it)
            (parentFragment as? AnalyzeFragment)?.updateLastDataReceived(it.utcTime)
            // The as? cast is null when the parent is not an AnalyzeFragment, and then the
            // last-data time is not updated.
            if (energyType == EnergyMetric.ENERGY_CONSUMED) {
                // The day graph is asked for at hourly resolution, using the localized "hour"
                // string.
                viewModel.fetchConsumptionGraph(day, month, year, getString(R.string.hour))
            } else {
                viewModel.fetchProductionGraph(day, month, year, getString(R.string.hour))
            }
        }
        viewModel.productionResponse.observe(viewLifecycleOwner) {
            // Pairs the stored component list with the production answer; the consumption observer
            // below does the same for consumption.
            drawPie(viewModel.buildProductionPieData(viewModel.prodConsumptionList.value, it), Constants.energyProducedLabel)
        }
        viewModel.consumptionResponse.observe(viewLifecycleOwner) {
            drawPie(viewModel.buildConsumptionPieData(viewModel.prodConsumptionList.value, it), Constants.energyConsumedLabel)
        }
        viewModel.powerFlowError.observe(viewLifecycleOwner) { showChartError() }
        viewModel.productionError.observe(viewLifecycleOwner) { showChartError() }
        viewModel.consumptionError.observe(viewLifecycleOwner) { showChartError() }
        // Changes only the text; the visibility of the chart and of the text is left as it was.
        viewModel.networkError.observe(viewLifecycleOwner) { tvGraphText.text = getString(R.string.str_offline) }
        // Starts the cloud chain; every later request comes from the observers above.
        viewModel.fetchPowerFlow()
    }

    // The view model returns no [name, value] slice when there is nothing to draw.
    private fun drawPie(pieData: Array<Any>, name: String) {
        // With no host activity, for example after the fragment is detached, nothing is drawn.
        val activity = getHostActivity() ?: return
        // If no element of the result is an array, for example when it holds only labels, the
        // error text is shown instead of an empty pie.
        if (pieData.none { it is Array<*> }) {
            showChartError()
            return
        }
        tvGraphText.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
        // Every slice is drawn in kWh, with the metric label as the series name.
        aaChartView.aa_drawChartWithChartModel(ChartBuilder(activity).createPieChart(pieData, "kWh", name))
    }

    /**
     * Hides the chart and shows the shared no-chart text; each error path ends here.
     */
    private fun showChartError() {
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)
        aaChartView.visibility = View.GONE
    }
}
