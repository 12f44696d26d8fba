/*
 * Binds one row of daily forecast text per item: weekday, date, description, temperature range and
 * rain chance. It sets text only and keeps no state.
 */
package cn.ralsavo.android.adapter

import cn.ralsavo.android.R
import cn.ralsavo.android.bean.WeatherDailyItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WeatherDailyAdapter : BaseQuickAdapter<WeatherDailyItem, BaseViewHolder>(R.layout.item_weather_daily, null) {

    override fun convert(holder: BaseViewHolder, item: WeatherDailyItem) {
        holder.setText(R.id.tv_daily_week, item.weekLabel)
            .setText(R.id.tv_daily_date, item.dateLabel)
            .setText(R.id.tv_daily_desc, item.weatherDesc)
            .setText(R.id.tv_daily_temp, "${item.tempLow}° / ${item.tempHigh}°")
            .setText(R.id.tv_daily_rain, "${item.rainProbability}%")
    }
}
