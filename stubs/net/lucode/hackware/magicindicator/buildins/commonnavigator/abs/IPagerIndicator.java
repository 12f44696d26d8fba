// Replacement for MagicIndicator: the selection mark drawn under a CommonNavigator's titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    /**
     * Lacks the library's onPageSelected and onPageScrollStateChanged.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
