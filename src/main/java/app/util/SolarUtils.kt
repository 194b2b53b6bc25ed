/*
 * Holds app-wide helpers for two jobs. One wipes the cached session state and stored data. The
 * other picks the energy text that matches a localized history label.
 */
package app.util

import app.base.App
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.DatabaseHelper
import com.valvador.conextsolar.database.database.AppDatabase
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SolarUtils {
    companion object {

        /**
         * The cached fields, helper tables and preferences are cleared synchronously. The Room
         * table deletions are launched on the IO dispatcher and are not awaited, so they may still
         * be running when this returns. The try covers only the synchronous steps and the launch
         * call. For example, a null database throws at db!!, which skips every DAO deletion after
         * the earlier clears have already run.
         */
        fun clearDatabase(databaseHelper: DatabaseHelper) {
            try {
                SolarGatewayApplication.lastDeviceName = ""
                SolarGatewayApplication.lastKnownSsid = ""
                SolarGatewayApplication.lastActivityName = ""
                databaseHelper.deleteGatewayDeviceList()
                databaseHelper.clearLoginTable()
                SolarGatewayApplication.dashboardPowerFlow = null
                databaseHelper.clearCommandResultTable()
                databaseHelper.clearDBOSAuthenticationTable()
                databaseHelper.clearPushNotificationTable()
                databaseHelper.deleteLoggedInDevice()
                GatewayPrefs.clearSiteDetails()
                val db = AppDatabase.getAppDataBase(App.getInstance().applicationContext)
                val alarmDao = db!!.alarmDao()
                val deviceLoginDao = db.deviceLoginDao()
                val historyDao = db.historyDao()
                val analyzeProdDao = db.analyzeProdDao()
                val analyzeConsumptionDao = db.analyzeConsumptionDao()
                val analyzeLifetimeDao = db.analyzeLifetimeDao()
                CoroutineScope(Dispatchers.IO).launch {
                    alarmDao.deleteAlarmTable()
                    deviceLoginDao.deleteDeviceLoginTable()
                    historyDao.deleteHistoryTable()
                    analyzeProdDao.deleteAnalyzeProdTable()
                    analyzeConsumptionDao.deleteAnalyzeConsumptionTable()
                    analyzeLifetimeDao.deleteAnalyzeLifetimeTable()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The label is compared against the current localized strings, so it must come from the
         * same resources. For example, the grid_export text returns gridProduction. An unmatched
         * label, a null model or a null field all return the default str_o_wh text.
         */
        fun getEnergyValueText(
            label: String?,
            historyTotalModel: HistoryTotalEnergyModel?
        ): CharSequence? {
            var energy: String? = App.getInstance().getString(R.string.str_o_wh)
            if (label == App.getInstance().getString(R.string.solar_production)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.solarProduction ?: return energy
            } else if (label == App.getInstance().getString(R.string.grid_export)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.gridProduction ?: return energy
            } else if (label == App.getInstance().getString(R.string.grid_consumption)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.gridConsumption ?: return energy
            } else if (label == App.getInstance().getString(R.string.load)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.load ?: return energy
            } else if (label == App.getInstance().getString(R.string.battery_charge)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.batteryCharge ?: return energy
            } else if (label == App.getInstance().getString(R.string.battery_discharge)) {
                if (historyTotalModel == null) return energy
                energy = historyTotalModel.batteryDischarge ?: return energy
            } else if (label == App.getInstance().getString(R.string.generator)) {
                if (historyTotalModel == null) return energy
                // Returning here gives the same result as assigning and falling through.
                return historyTotalModel.generator ?: return energy
            }
            return energy
        }
    }
}
