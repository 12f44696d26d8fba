/*
 * Shows the current weather and a daily list, with data fetched off the main thread. initData
 * binds the views and starts the first load. Each load shows placeholder text, runs the fetch on a
 * single background thread, then passes the result or the exception message back to the main
 * thread through runOnUi. The view fields are lateinit and set only in initData, so the load, bind
 * and show methods depend on it having run first.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.WeatherDailyAdapter
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.bean.WeatherForecastData
import cn.ralsavo.android.common.WeatherForecastHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 天气页：加载与展示在 Fragment，数据获取在 [WeatherForecastHelper]。
 */
class WeatherForecastFragment : BaseFragment() {

    private val adapter = WeatherDailyAdapter()
    /**
     * A single worker thread means refresh taps queue behind the fetch in progress and run in the
     * order submitted, never in parallel.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private lateinit var tvCity: TextView
    private lateinit var tvTemp: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvFeel: TextView
    private lateinit var tvHumidity: TextView
    private lateinit var tvWind: TextView
    private lateinit var tvUpdate: TextView
    private lateinit var tvStatus: TextView
    private lateinit var layoutCurrent: View

    override fun getLayoutId(): Int = R.layout.fragment_weather_forecast

    override fun initData(savedInstanceState: Bundle?) {
        // Without a view this returns before any lateinit field is set, and touching those fields
        // later would throw UninitializedPropertyAccessException.
        val root = view ?: return
        tvCity = root.findViewById(R.id.tv_weather_city)
        tvTemp = root.findViewById(R.id.tv_weather_temp)
        tvDesc = root.findViewById(R.id.tv_weather_desc)
        tvFeel = root.findViewById(R.id.tv_weather_feel)
        tvHumidity = root.findViewById(R.id.tv_weather_humidity)
        tvWind = root.findViewById(R.id.tv_weather_wind)
        tvUpdate = root.findViewById(R.id.tv_weather_update)
        tvStatus = root.findViewById(R.id.tv_weather_status)
        layoutCurrent = root.findViewById(R.id.layout_weather_current)

        val rv = root.findViewById<RecyclerView>(R.id.rv_weather_daily)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        // Turns off item animations, so replacing the whole list through setList redraws without
        // change animations.
        rv.itemAnimator = null

        root.findViewById<View>(R.id.tv_weather_refresh).setOnClickListener {
            loadWeather()
        }

        loadWeather()
    }

    private fun loadWeather() {
        showLoadingState("正在加载天气...")
        executor.execute {
            try {
                // The fetch blocks this worker thread, and any Exception it throws goes to the
                // error branch.
                val data = WeatherForecastHelper.fetchForecast()
                runOnUi { bindWeather(data) }
            } catch (e: Exception) {
                runOnUi {
                    // Falls back to the generic message when the exception has no message.
                    showErrorState(e.message ?: "天气加载失败，请稍后重试")
                }
            }
        }
    }

    private fun bindWeather(data: WeatherForecastData) {
        val c = data.current
        layoutCurrent.visibility = View.VISIBLE
        tvStatus.visibility = View.GONE
        tvCity.text = c.city
        tvTemp.text = "${c.temperature}°"
        tvDesc.text = c.weatherDesc
        tvFeel.text = "体感 ${c.apparentTemperature}°"
        tvHumidity.text = "湿度 ${c.humidity}%"
        tvWind.text = "风速 ${c.windSpeed}km/h"
        tvUpdate.text = "更新 ${c.updateTime}"
        adapter.setList(data.dailyList)
    }

    private fun showLoadingState(msg: String) {
        layoutCurrent.visibility = View.VISIBLE
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = msg
        // The city name is resolved before fetching, so the header shows a city while loading.
        tvCity.text = WeatherForecastHelper.resolveCityName()
        tvTemp.text = "--°"
        tvDesc.text = "加载中"
        tvFeel.text = "体感 --°"
        tvHumidity.text = "湿度 --"
        tvWind.text = "风速 --"
        tvUpdate.text = "更新 --"
    }

    /**
     * Changes only the status and description, so the placeholders and any earlier daily list stay
     * on screen.
     */
    private fun showErrorState(msg: String) {
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = msg
        tvDesc.text = "暂无数据"
    }

    // Runs the block on the main thread only while the fragment is still attached.
    private fun runOnUi(block: () -> Unit) {
        val act = activity ?: return
        if (!isAdded || act.isFinishing) return
        act.runOnUiThread {
            // Checks isAdded again because the fragment may detach between posting the block and
            // running it.
            if (isAdded) block()
        }
    }

    override fun onDestroy() {
        // Interrupts a running fetch and drops queued ones.
        executor.shutdownNow()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): WeatherForecastFragment = WeatherForecastFragment()
    }
}
