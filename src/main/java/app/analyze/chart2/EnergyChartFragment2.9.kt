package app.analyze.chart2

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.databinding.AnalyzeLifetimeBinding
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication

/**
 * Fragment for the lifetime energy screen; three tabs (produced, consumed, grid utilization) share
 * one click handler and keep exactly one tab highlighted.
 */
class EnergyChartFragment : BaseFragment(), View.OnClickListener {

    private var chartType2 = ChartType.PIECHART
    /**
     * Selected metric; stays ENERGY_PRODUCED when no arguments are passed, and is overwritten by
     * each offline tab click before sendChartSelection reads it.
     */
    private var chartType3 = EnergyMetric.ENERGY_PRODUCED

    private lateinit var binding: AnalyzeLifetimeBinding
    private lateinit var tvEnergyProd: TextView
    private lateinit var tvEnergyConsumed: TextView

    private lateinit var tvGridUtilization: TextView

    /**
     * Both are lateinit and never assigned in this class, so onPause throws unless they are set
     * elsewhere before the fragment pauses.
     */
    private lateinit var handler: Handler
    private lateinit var pendingRunnable: Runnable

    companion object {
        @JvmStatic
        fun newInstance() = EnergyChartFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_analyze_lifetime, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The result is discarded; the call has no effect on chart state.
            it.getString(getString(R.string.txt_selected_chart))
            val dataSelected1 = it.getString(getString(R.string.txt_component_name))

            // Always reset to PIECHART here, whatever the arguments say.
            chartType2 = ChartType.PIECHART

            // Falls back to energy produced when the component name matches no metric
            chartType3 = when {
                // The !! throws when arguments exist but lack the component name key. Order
                // matters: the first metric whose name appears in the string wins, so a name
                // containing two metric names maps to the earlier branch.
                dataSelected1!!.contains(
                    EnergyMetric.ENERGY_PRODUCED.toString()
                ) -> EnergyMetric.ENERGY_PRODUCED
                dataSelected1.contains(
                    EnergyMetric.ENERGY_CONSUMED.toString()
                ) -> EnergyMetric.ENERGY_CONSUMED
                dataSelected1.contains(
                    EnergyMetric.GRID_UTILIZATION.toString()
                ) -> EnergyMetric.GRID_UTILIZATION
                else -> EnergyMetric.ENERGY_PRODUCED
            }
        }



        setupViews(view)
    }

    /**
     * Each tab chooses among three paths: local access point first, then network connectivity,
     * then an offline fallback that only restyles the tabs.
     */
    override fun onClick(v: View) {
        // Runs on every click, before the tab is known, so stats refresh even for ids that match
        // no branch.
        updateLifetimeStats()
        when (v.id) {
            R.id.ll_energy_prod -> {
                // The local access point flag is checked before network connectivity, so a device
                // on the gateway's own network never takes the connected path.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showProductionChart()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showEnergyProducedChart()
                    } else {

                        // Returning early avoids requireActivity() throwing once the fragment is
                        // detached.
                        if (activity == null) {
                            return
                        }

                        showOfflineState()
                        // The metric must be set before sendChartSelection so the selection sent
                        // matches the tapped tab.
                        chartType3 = EnergyMetric.ENERGY_PRODUCED
                        sendChartSelection()

                        // view!! throws if the view has been destroyed; the activity check above
                        // does not cover that case.
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.colorAccent
                                )
                        )
                        // Every other indicator is reset to the divider color so a previously
                        // selected tab does not stay highlighted.
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.line_divider_color
                                )
                        )

                        // Text colors mirror the indicators: accent for the selected tab, heading
                        // color for the other two.
                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }

                }


            }
            R.id.ll_energy_consumption -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showEnergyConsumed()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showEnergyConsumedChart()
                    } else {

                        if (activity == null) {
                            return
                        }

                        showOfflineState()
                        // Same offline sequence as the produced tab, with the consumed metric
                        // highlighted.
                        chartType3 = EnergyMetric.ENERGY_CONSUMED
                        sendChartSelection()
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.line_divider_color
                                )
                        )

                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }

                }


            }

            R.id.llGridUtilization -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showGridUtilDetail()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showGridUtilSummary()
                    } else {

                        if (activity == null) {
                            return
                        }

                        showOfflineState()
                        // Same offline sequence, with the grid utilization metric highlighted.
                        chartType3 = EnergyMetric.GRID_UTILIZATION
                        sendChartSelection()
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.colorAccent
                                )
                        )
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }


                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any queued runnable so it cannot touch views after the fragment leaves the
        // foreground.
        handler.removeCallbacks(pendingRunnable)
    }
}
