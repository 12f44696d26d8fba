/*
 * Locates the device once on a background thread at startup. It reads the freshest last-known fix
 * from the enabled providers and reverse-geocodes it. It then stores the result and a "system"
 * location source in MMKV, sets the completion flag, logs the elapsed time and runs callBack on
 * the main thread.
 */
package cn.ralsavo.android.common.boot

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import cn.ralsavo.android.common.Logger
import cn.ralsavo.android.manager.MMKVManager
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import java.util.Locale

/**
 * Startup location, run beside the server config requests: the device's last known position is turned into
 * "country|province|city" and kept as MMKV "city_address" ("定位失败" when there is none), for BootOpt.dealData.
 * paramMap["isLocationComplete"] tells BootOpt that the location step is over.
 */
object Location {
    val paramMap: MutableMap<String, Any?> = HashMap()

    /**
     * Clears the completion flag before a new startup run reads it.
     */
    fun resetParamMap() {
        paramMap.clear()
    }

    fun startLocationParallel(startTime: Long, callBack: () -> Unit) {
        Thread {
            val address = locate() ?: "定位失败"
            MMKVManager.getInstance().putString("city_address", address)
            MMKVManager.getInstance().putString("location_server", "system")
            // The flag is set only after both MMKV writes, so whoever sees it can already read the
            // stored address.
            paramMap["isLocationComplete"] = true
            BootOpt.addLog("Location${if (address != "定位失败") "S" else "F"}", System.currentTimeMillis() - startTime)
            Logger.dd("Boot_Time", "Location $address：${System.currentTimeMillis() - startTime}")
            Handler(Looper.getMainLooper()).post { callBack() }
        }.start()
    }

    @SuppressLint("MissingPermission")
    private fun locate(): String? {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
            !PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) return null
        return try {
            val lm = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // No position from any enabled provider gives null; no fresh fix is requested.
            val location = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return null
            if (!Geocoder.isPresent()) return null
            @Suppress("DEPRECATION")
            val address = Geocoder(Utils.getApp(), Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull() ?: return null
            "${address.countryName ?: ""}|${address.adminArea ?: ""}|${address.locality ?: address.subAdminArea ?: ""}"
        } catch (e: Exception) {
            null
        }
    }
}
