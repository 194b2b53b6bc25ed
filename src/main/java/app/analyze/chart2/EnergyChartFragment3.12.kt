package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.auth.DalleVelLoginManager
import app.ui.fragments.BaseFragment
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo

class EnergyChartFragment3
@JvmOverloads
constructor() : BaseFragment(), View.OnClickListener {

    lateinit var aaChartView: AAChartView
    lateinit var tvCenter: TextView
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var horizontalView: HorizontalScrollView
    lateinit var viewModel: AnalyzeMonthlyViewModel
    lateinit var tvGraphText: TextView

    // Read once when the fragment is created, so a later update in the application is not seen
    // here.
    var dashboardPowerFlow: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()
    var month: String = ""
    var endDate: String = ""

    fun showOfflineState() {
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.str_offline)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.VISIBLE
        tvCenter.visibility = View.GONE
    }

    fun hideAxisLabels() {
    try {
        (parentFragment as AnalyzeNewFragment).showProgress()
        tvCenter.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
    }catch (ex:Exception){

    }

    }


    fun loadData() {
        // The local AP connection takes priority over the cloud path; the login flag is cleared
        // before the device list is requested.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            DalleVelLoginManager.loginInProgress = false
            hideAxisLabels()
            viewModel.callDalleVelDevList()
        } else {
            // The braceless if guards only the next line: the power-flow branch below runs even
            // when offline.
            if (SolarGatewayApplication.isConnected())
                hideAxisLabels()
            // Without a cached power flow, it is fetched first; the cached path reuses it and goes
            // straight to the monthly day graph.
            if (dashboardPowerFlow == null) {
                viewModel.callPowerFlowApi()
            } else {
                viewModel.updatePowerFlow(dashboardPowerFlow!!)
                notifyParentUtcTime()
                viewModel.callMonthlyProductionGraphApi(month, endDate, getString(R.string.day), false)
            }
        }
    }

    companion object {
        fun newInstance(): EnergyChartFragment3 {
            return EnergyChartFragment3()
        }
    }

}
