/*
 * Runs a three-stage network test of latency, download and upload, one stage after another on a
 * background thread. Each result is posted to the main thread as soon as it arrives. An atomic
 * flag blocks a second run until finishTesting clears it on the UI thread. Updates are dropped
 * once the fragment is detached or its activity is finishing.
 */
package cn.ralsavo.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.common.NetworkSpeedHelper

import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class NetworkSpeedFragment : BaseFragment() {

    private lateinit var tvNetwork: TextView
    private lateinit var tvStart: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvLatency: TextView
    private lateinit var tvDownload: TextView
    private lateinit var tvUpload: TextView
    /**
     * A single thread keeps the three stages strictly in order; it is stopped in onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val testing = AtomicBoolean(false)

    override fun getLayoutId(): Int = R.layout.fragment_network_speed

    override fun initData(savedInstanceState: Bundle?) {
        val root = view ?: return
        tvNetwork = root.findViewById(R.id.tv_speed_network)
        tvStart = root.findViewById(R.id.tv_speed_start)
        tvStatus = root.findViewById(R.id.tv_speed_status)
        tvLatency = root.findViewById(R.id.tv_speed_latency)
        tvDownload = root.findViewById(R.id.tv_speed_download)
        tvUpload = root.findViewById(R.id.tv_speed_upload)

        tvNetwork.text = "当前网络：${NetworkSpeedHelper.getNetworkTypeName()}"
        tvStart.setOnClickListener {
            startSpeedTest()
        }
    }

    private fun startSpeedTest() {
        // compareAndSet checks and sets the flag in one step, so a second tap during a run only
        // shows a toast.
        if (!testing.compareAndSet(false, true)) {
            showToastShort("正在测速中")
            return
        }
        tvStart.isEnabled = false
        tvStart.alpha = 0.6f
        tvStart.text = "测速中"
        tvLatency.text = "--"
        tvDownload.text = "--"
        tvUpload.text = "--"
        // The network name is read again on each run, in case the connection changed since the
        // screen opened.
        tvNetwork.text = "当前网络：${NetworkSpeedHelper.getNetworkTypeName()}"
        tvStatus.text = "正在检测延迟..."

        executor.execute {
            try {
                val latencyMs = NetworkSpeedHelper.measureLatency()
                runOnUi {
                    // Latency of zero or below shows as a failure; formatMbps applies the same
                    // rule to speeds.
                    tvLatency.text = if (latencyMs > 0) "$latencyMs" else "失败"
                    tvStatus.text = "正在检测下载速度..."
                }

                val downloadMbps = NetworkSpeedHelper.measureDownload()
                runOnUi {
                    tvDownload.text = formatMbps(downloadMbps)
                    tvStatus.text = "正在检测上传速度..."
                }

                val uploadMbps = NetworkSpeedHelper.measureUpload()
                runOnUi {
                    tvUpload.text = formatMbps(uploadMbps)
                    tvStatus.text = buildResultTip(latencyMs, downloadMbps, uploadMbps)
                    // finishTesting runs inside the last UI block, so the button is re-enabled
                    // only after all results are shown.
                    finishTesting()
                }
            } catch (_: Exception) {
                runOnUi {
                    tvStatus.text = "测速失败，请检查网络后重试"
                    finishTesting()
                }
            }
        }
    }

    private fun finishTesting() {
        testing.set(false)
        tvStart.isEnabled = true
        tvStart.alpha = 1f
        tvStart.text = "重新测速"
    }

    private fun formatMbps(value: Double): String {
        // Locale.US keeps a dot as the decimal separator, so 12.345 shows as "12.3".
        return if (value > 0) String.format(Locale.US, "%.1f", value) else "失败"
    }

    private fun buildResultTip(latencyMs: Long, downloadMbps: Double, uploadMbps: Double): String {
        // Only the case where all three are negative counts as total failure; a zero value falls
        // through to the checks below.
        if (latencyMs < 0 && downloadMbps < 0 && uploadMbps < 0) {
            return "测速失败，请检查网络后重试"
        }
        // Worked cases: 30 ms and 25 Mbps is excellent; 80 ms and 25 Mbps misses the first rule
        // and is good; 0 ms and 3 Mbps is only usable.
        val state = when {
            latencyMs in 1..50 && downloadMbps >= 20 -> "网络状况优秀"
            latencyMs in 1..100 && downloadMbps >= 5 -> "网络状况良好"
            downloadMbps > 0 || latencyMs > 0 -> "网络可用，部分场景可能较慢"
            else -> "测速完成"
        }
        return "测速完成，$state"
    }

    private fun runOnUi(block: () -> Unit) {
        val act = activity ?: return
        // The fragment is checked again inside the posted block, because it may detach before the
        // block runs.
        if (!isAdded || act.isFinishing) return
        act.runOnUiThread {
            if (isAdded) block()
        }
    }

    override fun onDestroy() {
        // shutdownNow interrupts a running test; any later UI updates are skipped once the
        // fragment is no longer added.
        executor.shutdownNow()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): NetworkSpeedFragment {
            return NetworkSpeedFragment()
        }
    }
}
