package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.Constants
import app.util.EnergyMetric
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.util.ArrayList
import java.util.Calendar

class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    // Chart view
    private lateinit var aaChartView: AAChartView
    lateinit var tvFromSolar :TextView
    lateinit var tvFromBattery :TextView
    lateinit var tvGridConsume :TextView
    lateinit var tvGraphText :TextView
    lateinit var tvCenter :TextView
    lateinit var rlChartLayout :RelativeLayout
   lateinit var rlProduceVsExport :RelativeLayout
    lateinit var horizontalView :HorizontalScrollView
    // View model
    private lateinit var viewModel: AnalyzeMonthlyViewModel

    // Data models
    var dashboardPowerFlow: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()
    private var prodConsumptionList: ProdConsumptionListVo? = null
    private var productionResponse: HistoryGraphProductionResponse?=null

    // Chart data
    private var chartData: Array<Any> = arrayOf()
    private var pieData: Array<Any> = arrayOf()
    lateinit var gridConsumeText:TextView
    var seriesElements: Array<AASeriesElement> = arrayOf()

    var backupSeriesElements: Array<AASeriesElement> = arrayOf()


    /**
     * Starts on the pie chart, which is the value sent to the parent until it is changed.
     */
    var chartType: ChartType = ChartType.PIECHART

    // States
    var energyType: EnergyMetric = EnergyMetric.ENERGY_PRODUCED

    // Date handling
    var day: String = ""
    var month: String = ""
    var endDate: String = ""
    /**
     * Payloads are matched only by their name string in the draw methods; the order of the list
     * does not matter.
     */
    private var pieGraphPayloads : ArrayList<PieGraphPayloadVo> = ArrayList(emptyList())
    private val monthNames = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    fun drawProductionPieChart() {
        activity?.let { activity ->
            try {
                val productionData = prodConsumptionList
                var labelValue = ""
                
                // Labels are read only when both the list and the response are present; otherwise
                // labelValue stays empty and the chart is drawn with an empty label.
                if (productionData?.productionList != null && productionResponse != null) {
                    var production = 0
                    // The counter "production" walks the list in step with forEach, so
                    // productionList[production] is the current item. Each matching source
                    // overwrites labelValue, so the label comes from the last of Solar, Generator
                    // or Battery found in the list.
                    productionData.productionList!!.forEach {
                        if(productionData.productionList!![production] == "Solar"){
                            // Only the first entry of the production pie is read; an empty pie
                            // list throws and ends in the error view.
                            val solar = productionResponse!!.response.getProductionPie()?.get(0)
                                ?.getLastMonthProduction()?.getSolar()
                            solar?.let {
                                // The API value is split on single spaces and the second token is
                                // used as the label, e.g. "12.5 kWh" gives "kWh". A value with no
                                // space throws an index error, which is caught and shows the chart
                                // error.
                                val solarValue = solar?.split(" ".toRegex())?.toTypedArray()
                                tvFromSolar.text = getString(R.string.txt_from_solar) // Set solar text
                                labelValue = solarValue!![1]
                            }
                        }else if(productionData.productionList!![production] == "Generator"){
                            val generator = productionResponse!!.response.getProductionPie()?.get(0)
                                ?.getLastMonthProduction()?.getGenerator()
                            generator?.let {
                                val generatorValue = generator?.split(" ".toRegex())?.toTypedArray()
                                labelValue = generatorValue!![1]
                            }
                        }else if(productionData.productionList!![production] == "Battery"){
                            val battery = productionResponse!!.response.getProductionPie()?.get(0)
                                ?.getLastMonthProduction()?.getBattery()
                            battery?.let {
                                tvFromBattery.text = getString(R.string.txt_from_battery)
                                val batteryValue = battery?.split(" ".toRegex())?.toTypedArray()
                                labelValue = batteryValue!![1]
                            }
                        }
                        production++
                    }
                }
                
                // Check if we have valid data
                if (pieData[0] == null || pieData[0] == "") {
                    if (pieData[1] == null || pieData[1] == "") {
                        if (pieData[2] == null || pieData[2] == "") {
                            if (pieData[3] == null || pieData[3] == "") {
                                showChartError()
                                return
                            }
                        }
                    }
                }
                horizontalView.visibility = View.VISIBLE
                // Draw the pie chart
                aaChartView.aa_drawChartWithChartModel(
                    ChartBuilder(activity).createPieChart(
                        pieData,
                        labelValue, // Use the label from API data
                        Constants.energyProduce
                    )
                )
                
                showChartLayout()
                tvCenter.visibility = View.VISIBLE
                // The centre text sits over the chart inside the same layout, so it is raised to
                // the front after the chart view is made visible and drawn.
                tvCenter.bringToFront()
            } catch (e: Exception) {
                e.printStackTrace()
                showChartError()
            }
        }
    }
    
    fun drawGridChart() {
        activity?.let { activity ->
            try {
                val productionData = prodConsumptionList

                // Handle production data (check whether the production list starts with "Grid")
                if (productionData?.productionList != null) {
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        // Only the grid-out payload decides the grid text. The inner loop always
                        // breaks on its first pass, so only productionList[0] is checked and the
                        // text is set only when the list starts with "Grid".
                        if (pieGraphPayloads[consume].name == "/SYS/GRID_OUT/ENERGY_MONTH"){
                            if (productionData.productionList != null && productionData.productionList!!.isNotEmpty()) {
                                for (item in productionData.productionList!!) {
                                    if (productionData.productionList!![0] == "Grid") {
                                        tvGridConsume.text = getString(R.string.txt_from_grid) // Set grid text
                                    }
                                    break
                                }
                            }
                        }
                        consume++
                    }
                }

                // Handle consumption data (check if "Grid" is in consumption list)
                if (productionData?.consumptionList != null) {
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        // For the grid-in payload, the consumption list is searched for "Grid" and
                        // the search stops at the first match. If both grid payloads are present,
                        // this text replaces the one set above.
                        if (pieGraphPayloads[consume].name == "/SYS/GRID_IN/ENERGY_MONTH") {
                            if (prodConsumptionList != null) {
                                if (prodConsumptionList!!.consumptionList != null && prodConsumptionList!!.consumptionList!!.isNotEmpty()) {
                                    var production = 0
                                    for (item in prodConsumptionList!!.consumptionList!!) {
                                        if (productionData.consumptionList!![production] == "Grid") {
                                            tvGridConsume.text = getString(R.string.txt_to_grid) // Set consumption text
                                            break
                                        }
                                        production++
                                    }
                                }
                            }
                        }
                        consume++
                    }
                }

                // Check if we have valid data
                if ((chartData[0] == null || chartData[0] == "") &&
                    (chartData[1] == null || chartData[1] == "") &&
                    (chartData[2] == null || chartData[2] == "") &&
                    (chartData[3] == null || chartData[3] == "")) {
                    showChartError()
                    return
                }

                showChartLayout()
                horizontalView.visibility = View.VISIBLE
                aaChartView.aa_drawChartWithChartModel(
                    ChartBuilder(activity).createPieChart(
                        chartData,
                        getString(R.string.wh), // Unit
                        Constants.energyProduce
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } catch (e: Exception) {
                showChartError()
            }
        }
    }
    
    fun drawBatteryChart() {
        activity?.let { activity ->
            try {

                val productionData = prodConsumptionList
                
                // Handle production data (check if "Battery" is in production list)
                if (productionData?.productionList != null) {
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        // The battery text is set only when the battery-inverter payload is
                        // present and "Battery" appears anywhere in the production list.
                        if (pieGraphPayloads[consume].name == "/SYS/BATT_INV/ENERGY_MONTH") {
                            if (prodConsumptionList != null) {
                                if (prodConsumptionList!!.productionList != null && prodConsumptionList!!.productionList!!.isNotEmpty()) {
                                    var production = 0
                                    for (item in prodConsumptionList!!.productionList!!) {
                                    if (productionData.productionList!![production] == "Battery") {
                                        tvFromBattery.text = getString(R.string.txt_from_battery) // Set battery text
                                        break
                                    }
                                    production++
                                }
                            }
                        }

                    }
                    consume++
                }
            }

                // Check if we have valid data
                if ((pieData[0] == null || pieData[0] == "") &&
                    (pieData[1] == null || pieData[1] == "") &&
                    (pieData[2] == null || pieData[2] == "") &&
                    (pieData[3] == null || pieData[3] == "")) {
                    showChartError()
                    return
                }
                
                showChartLayout()
                horizontalView.visibility = View.VISIBLE
          
                    aaChartView.aa_drawChartWithChartModel(
                        ChartBuilder(activity).createPieChart(
                            pieData,
                            getString(R.string.wh), // Unit
                            Constants.energyProduce
                        )
                    )

                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } catch (e: Exception) {
                showChartError()
            }
        }
    }
    
    /**
     * Parent fragment notification methods
     */
    
    fun notifyParentUtcTime() {
        try {
            // The cast fails if the parent is not an AnalyzeFragment, or if there is no parent.
            // The exception is swallowed, so the call does nothing instead of crashing. The same
            // applies to the two helpers below.
            val parentFragment = parentFragment as AnalyzeFragment
            // A null dashboardPowerFlow throws here too, and that exception is swallowed as well,
            // so the parent keeps its earlier time.
            parentFragment.updateLastDataReceived(dashboardPowerFlow!!.getUtcTime())
        } catch (e: Exception) {
        }
    }
    
    fun hideProgress() {
        try {
            val parentFragment = parentFragment as AnalyzeFragment
            parentFragment.hideProgress()
        } catch (e: Exception) {
        }
    }
    
    fun notifyParentChartSelection() {
        try {
            val parentFragment = parentFragment as AnalyzeFragment
            // The parent receives the enum names as strings, so renaming a ChartType or
            // EnergyMetric constant changes what the parent is given.
            parentFragment.setChartArguments(chartType.toString(), energyType.toString())
        } catch (e: Exception) {
        }
    }
    
    /**
     * UI update methods
     */
    
    fun showChartLayout() {
        // Show chart layout, hide error text and error view
        tvGraphText.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        rlProduceVsExport.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
    }
    
    fun initCurrentDate() {
        val calendar = Calendar.getInstance()
        endDate = calendar.get(Calendar.YEAR).toString()
        month = (calendar.get(Calendar.MONTH) + 1).toString()
        // Calendar.MONTH is zero-based, so this index is simply that month and falls within 0..11.
        // For example, in March MONTH is 2, month becomes "3" and the name is "Mar".
        val currentMonth = monthNames[calendar.get(Calendar.MONTH) + 1 - 1]
        day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        
        // Update view model date
        viewModel.setDate("$currentMonth $endDate")
    }

    fun selectPieChartTab() {
        activity?.let { activity ->
            // Change UI states
            view?.findViewById<RelativeLayout>(R.id.rlChartPerWeek)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_selected_without_roundcorners)
            // The pie tab marks rlChartPerWeek as selected and rlChartPerDay as unselected;
            // selectBarChartTab applies the reverse.
            view?.findViewById<RelativeLayout>(R.id	.rlChartPerDay)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_unselected_without_roundcorners)

            // Set selected pie chart image
            view?.findViewById<AppCompatButton>(R.id.btnPieChart)!!.setBackgroundResource(R.drawable.icv_piechart_selected)

            // Set unselected chart image
            view?.findViewById<AppCompatImageView>(R.id.ivChart)!!.setBackgroundResource(R.drawable.icv_barchart_unselected)

            // Notify parent fragment about chart selection change
            notifyParentChartSelection()
        }
    }


    fun selectBarChartTab() {
        activity?.let { activity ->


            view?.findViewById<RelativeLayout>(R.id.rlChartPerWeek)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_unselected_without_roundcorners)
            view?.findViewById<RelativeLayout>(R.id	.rlChartPerDay)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_selected_without_roundcorners)

            // Set unselected pie chart image
            view?.findViewById<AppCompatButton>(R.id.btnPieChart)!!.setBackgroundResource(R.drawable.icv_piechart_unselected)

            // Set selected chart image
            view?.findViewById<AppCompatImageView>(R.id.ivChart)!!.setBackgroundResource(R.drawable.icv_barchart_selected)

            // Notify parent fragment about chart selection change
            notifyParentChartSelection()
        }
    }


}
