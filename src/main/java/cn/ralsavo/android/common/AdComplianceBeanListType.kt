/*
 * Gson type token that carries the generic List<AdComplianceBean> type so a list can be
 * deserialized.
 */
package cn.ralsavo.android.common

import cn.ralsavo.android.bean.AdComplianceBean
import com.google.gson.reflect.TypeToken

class AdComplianceBeanListType : TypeToken<List<AdComplianceBean>>() {
}
