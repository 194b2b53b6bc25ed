/*
 * Shows live power readings from a PowerMonitor view model and a line chart of its history, and
 * keeps them fresh by polling. While connected, onCreateView polls once, enables pull-to-refresh
 * and starts a handler loop that polls every 5 seconds. The loop runs until onDestroyView or a
 * DEVICE_NOT_CONNECTED error removes the runnable. onHistoryUpdated feeds setupLineData, which
 * builds the chart data once and afterwards only recomputes bounds. Two LineAnimationListener
 * instances slide icons along line views endlessly.
 */
package app.ui.fragments

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ble.CommandError
import app.ble.DeviceStatus
import app.ble.DrawableIds
import app.ble.StringResIds
import app.ble.ThemeColors
import app.common.RunState
import app.databinding2.ChartFragmentBinding
import app.inverter.log.PowerMonitor
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DashboardBleFragment : BaseBleFragment(), PowerMonitor.Listener{

    private val viewModel: PowerMonitor = PowerMonitor.Companion().obtain(this)
    private var refreshLayout: SwipeRefreshLayout? = null
    private var chart: LineChart? = null
    private val handler = Handler()
    private val refreshRunnable = Runnable { refreshPeriodically() }

    companion object {
        private var instance: DashboardBleFragment? = null

        /**
         * Returns one shared instance held in the companion: the first call creates and stores it,
         * and later calls return that same object.
         */
        fun getInstance(): DashboardBleFragment {
            return when (val mInstance: DashboardBleFragment? = instance) {
                null -> {
                    val mMainFragment = DashboardBleFragment()
                    instance = mMainFragment
                    mMainFragment
                }
                else -> mInstance
            }
        }

    }

    /**
     * Clears the device address and every view model field the dashboard shows, including the
     * history list the chart data set is built on.
     */
    override fun resetData() {
        DeviceStatus.getInstance().deviceAddress.set("")
        viewModel.serialNumber.set("")
        viewModel.status.set(RunState.NotAvailable)
        viewModel.currentPower.set(0)
        viewModel.outputPower.set(0)
        viewModel.history.clear()
    }

    private fun startFirstLineAnimation(view: View, image: ImageView) {
        val listener = LineAnimationListener(view, image)
        view.viewTreeObserver.addOnPreDrawListener(listener)
    }

    private fun startSecondLineAnimation(view: View, image: ImageView) {
        val listener = LineAnimationListener(view, image)
        view.viewTreeObserver.addOnPreDrawListener(listener)
    }

    /**
     * Runs on pull-to-refresh; if the device is no longer connected, it turns pull-to-refresh off
     * and clears the spinner instead of polling.
     */
    private fun refreshData() {
        if (DeviceStatus.getInstance().connected.get()) {
            viewModel.pollAll()
            viewModel.refresh()
        } else {
            refreshLayout?.isEnabled = false
            refreshLayout?.isRefreshing = false
        }
    }

    /**
     * COMMAND_WRITE_FAILED is kept from the host, and every error stops the spinner through post
     * so it runs on the UI thread. DEVICE_NOT_CONNECTED also ends the polling loop.
     */
    override fun onError(errorCode: CommandError) {
        if (errorCode != CommandError.COMMAND_WRITE_FAILED)
            super.onError(errorCode)
        refreshLayout?.post { refreshLayout?.isRefreshing = false }
        if (errorCode == CommandError.DEVICE_NOT_CONNECTED) {
            handler.removeCallbacks(refreshRunnable)
        }
    }

    private fun refreshPeriodically() {
        // Scheduling the next run before polling keeps the 5 second loop going; it stops only when
        // refreshRunnable is removed from the handler.
        scheduleRefresh()
        refreshLayout?.isRefreshing = false
        viewModel.pollAll()
    }

    private fun scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 5000L)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ChartFragmentBinding.inflate(LayoutInflater.from(context))
        binding.viewModel = viewModel
        refreshLayout = binding.refreshLayout
        // Pull-to-refresh and the polling loop are set up only while connected; otherwise the
        // layout is disabled and the host is told of the disconnect.
        if (DeviceStatus.getInstance().connected.get()) {
            viewModel.pollAll()
            refreshLayout?.setOnRefreshListener { refreshData() }
            scheduleRefresh()
        } else {
            refreshLayout?.isEnabled = false
            refreshLayout?.isRefreshing = false
            notifyDisconnected()
        }
        startFirstLineAnimation(binding.firstLineView, binding.orangeIcon)
        startSecondLineAnimation(binding.secondLineView, binding.blueIcon)
        chart = binding.lineChart
        setupChartStyle(chart!!)
        setupLineData(binding.lineChart)
        return binding.root
    }

    private fun setupChartStyle(chart: LineChart) {
        if (isFragmentGone) {
            return
        }
        chart.apply {
            description = Description().apply { text = "" }
            setTouchEnabled(true)
            isClickable = true
            isDragEnabled = false
            setScaleEnabled(false)
            setPinchZoom(false)
            setDrawGridBackground(false)
            setNoDataText(getString(StringResIds.noChartData))
            setNoDataTextColor(this@DashboardBleFragment.resources.getColor(ThemeColors.axis))
            axisRight.isEnabled = true
            // The x axis spans 0 to 85 with exactly 7 evenly spaced labels, about 14.17 units
            // apart, and DateAxisFormatter turns each one into a clock hour.
            with(xAxis) {
                isEnabled = true
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                gridColor = this@DashboardBleFragment.resources.getColor(ThemeColors.axis)
                textColor = this@DashboardBleFragment.resources.getColor(ThemeColors.axis)
                setLabelCount(7, true)
                setAvoidFirstLastClipping(true)
                valueFormatter = DateAxisFormatter()
                axisMinimum = 0f
                axisMaximum = 85f
            }
            with(axisLeft) {
                setLabelCount(6, false)
                setDrawGridLines(false)
                gridColor = this@DashboardBleFragment.resources.getColor(ThemeColors.axis)
                axisLineColor = this@DashboardBleFragment.resources.getColor(ThemeColors.axis)
                textColor = this@DashboardBleFragment.resources.getColor(ThemeColors.axis)
                axisMinimum = 0f
            }
            axisRight.isEnabled = false
            legend.isEnabled = false
        }
    }

    private fun setupLineData(chart: LineChart) {
        if (isFragmentGone) {
            return
        }
        // An empty history leaves the chart untouched.
        if (viewModel.history.size == 0) {
            return
        }
        val data = chart.lineData
        var maxValue = 0f
        for (entry: Entry? in viewModel.history) {
            if (maxValue < entry!!.y)
                maxValue = entry.y
        }
        // The left axis tops out at twice the largest y value, so a peak of 1500 gives 3000. An
        // all-zero history falls back to automatic scaling.
        with(chart.axisLeft) {
            if (maxValue == 0f)
                resetAxisMaximum()
            else
                axisMaximum = maxValue * 2
        }
        // Once the chart has data, the history list already backs its data set, so only the
        // bounds need recomputing. Building the data set again would start a second animation.
        if (data != null) {
            data.getDataSetByIndex(0)?.notifyDataSetChanged()
            data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
            return
        }
        // Reached only on the first call that has history. The fill formatter makes the fill run
        // down to y = 0, and circles and value labels are off.
        val set1 = LineDataSet(viewModel.history, "").apply {
            setDrawCircles(false)
            setHighLightColor(resources.getColor(ThemeColors.chart))
            color = resources.getColor(ThemeColors.chart)
            lineWidth = 2f
            setDrawHorizontalHighlightIndicator(true)
            fillDrawable = context?.let { ContextCompat.getDrawable(it, DrawableIds.chartFill) }
            setDrawFilled(true)
            fillFormatter = IFillFormatter { _, _ ->
                0f
            }
        }
        LineData().apply {
            addDataSet(set1)
            setValueTextSize(1f)
            setDrawValues(false)
            chart.data = this
            // The custom renderer is installed with the first data and draws x labels lower down;
            // setExtraBottomOffset(10f) leaves room below the chart for them.
            val renderer = LabelRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
            chart.setXAxisRenderer(renderer)
        }
        chart.setExtraBottomOffset(10f)
        // animateXY(0, 400) animates only the y direction, over 400 ms, and it runs once because
        // later calls return earlier.
        chart.animateXY(0, 400)
        chart.invalidate()
    }

    class DateAxisFormatter: ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.SECOND, 0)
            // Maps an x value to minutes after midnight as value*12+300, relying on Calendar's
            // default lenient mode to carry minutes into hours. For example, 0 gives 300 minutes
            // (05:00) and 85 gives 1320 (22:00). 14.17 truncates to 14, which is 468 minutes
            // (07:48), shown as 07:00 because the pattern prints the hour and then a literal 00.
            calendar.set(Calendar.MINUTE, value.toInt() * 12 + 300)
            return SimpleDateFormat("HH:'00'", Locale.getDefault()).format(calendar.time)
        }
    }

    class LabelRenderer(handler: ViewPortHandler, axis: XAxis, transformer: Transformer) : XAxisRenderer(handler, axis, transformer) {
        /**
         * Empty labels are skipped. A non-empty label is drawn one text height less 3 pixels below
         * the y the base renderer gives.
         */
        override fun drawLabel(canvas: Canvas?, formattedLabel: String, x: Float, y: Float, anchor: MPPointF?, angleDegrees: Float) {
            if (!TextUtils.isEmpty(formattedLabel)) {
                Utils.drawXAxisValue(canvas, "", x, y, mAxisLabelPaint, anchor, angleDegrees)
                Utils.drawXAxisValue(canvas, formattedLabel, x, y + mAxisLabelPaint.textSize - 3, mAxisLabelPaint, anchor, angleDegrees)
            }
        }
    }

    /**
     * Removing the pending runnable ends the polling loop this view started; a new view created
     * later starts a fresh loop in onCreateView.
     */
    override fun onDestroyView() {
        handler.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onDataUpdated() {
        if (isFragmentGone) return
        (hostActivity as DashboardBleFragmentCallback).onSettingsClicked()
    }

    override fun onHistoryUpdated() {
        // View.post runs setupLineData on the UI thread, and nothing happens while chart is still
        // null.
        chart?.post {
            chart?.let { setupLineData(it) }
        }
    }

    override fun onRefresh() {
        if (isFragmentGone) return
        (hostActivity as DashboardBleFragmentCallback).onLogsClicked()
    }

    interface DashboardBleFragmentCallback: BaseBleFragment.BleFragmentCallback {
        fun onSettingsClicked()
        fun onLogsClicked()
    }

    open class LineAnimationListener(private val lineView: View, private val icon: ImageView) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Returning true while either width is 0 lets the frame draw and waits for a later
            // pre-draw, once layout has sized both views.
            if (lineView.width == 0 || icon.width == 0)
                return true
            // The icon's start margin runs from -icon.width, just left of the line, to the line's
            // right end, restarting every 3 seconds forever. A 24 px icon on a 300 px line goes
            // from -24 to 300.
            val anim1 = ValueAnimator.ofInt(-icon.width, lineView.width).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    val params = icon.layoutParams as FrameLayout.LayoutParams
                    // Layout params are reassigned only when the margin actually changes, and
                    // through post so the update lands on the icon's UI queue.
                    if (value != params.marginStart) {
                        params.marginStart = value
                        icon.post {
                            icon.layoutParams = params
                        }
                    }
                }
                duration = 3000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            anim1.start()
            // The animator stops when the line leaves the window and restarts when it returns. The
            // listener then removes itself, so each listener starts one animator.
            lineView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = anim1.start()
                override fun onViewDetachedFromWindow(v: View) = anim1.cancel()
            })
            lineView.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }

}
