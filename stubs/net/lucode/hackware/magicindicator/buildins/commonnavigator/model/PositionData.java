// Replacement for MagicIndicator: where a title sits in the navigator (pixels).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    /**
     * Holds only the title's outer edges, unlike the library's PositionData, which also keeps the
     * content edges.
     */
    public int left, top, right, bottom;

    public int centerX() { return (left + right) / 2; }
}
