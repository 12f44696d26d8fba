/*
 * Integer codes for the two storage types, the external SD card and the phone's internal storage.
 */
package cn.ralsavo.android.pop

/**
 * 存储类型
 */
class QuickStorageSaveType {
    companion object {
        /**
         * 外部存储卡
         */
        const val TYPE_SD_CARD = 0x01;

        /**
         * 内部存储
         */
        const val TYPE_PHONE = 0x02;
    }
}
