package cn.ralsavo.android.bean

/**
 * 票房当前展示的数据来源
 * @property MOCK 实时接口不可用时展示的本地数据
 */
enum class BoxOfficeDataSource {
    API_ZERO,
    JUEHEN,
    /**
     * The value BoxOfficeMockData reports as its source.
     */
    MOCK;

}
