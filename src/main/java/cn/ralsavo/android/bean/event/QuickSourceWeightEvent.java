/*
 * Carries a selected index and a QuickSourceWeight, plus an optional origin tag meant to hold
 * FROM_HTML or FROM_PLAYER.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.bean.QuickSourceWeight;

/**
 * @describe:标记事件的源权重
 */
public class QuickSourceWeightEvent {
    public int selectIndex;
    public QuickSourceWeight mSourceWeight;
    public String fromWhere;

    public static final String FROM_HTML = "from_html";
    public static final String FROM_PLAYER = "from_player";


    /**
     * The two-argument form leaves fromWhere null. Calling equals on the constant, as in
     * FROM_HTML.equals(fromWhere), then avoids a NullPointerException.
     */
    public QuickSourceWeightEvent(int selectIndex, QuickSourceWeight mSourceWeight) {
        this.selectIndex = selectIndex;
        this.mSourceWeight = mSourceWeight;
    }

    public QuickSourceWeightEvent(int selectIndex, QuickSourceWeight mSourceWeight, String fromWhere) {
        this.selectIndex = selectIndex;
        this.mSourceWeight = mSourceWeight;
        this.fromWhere = fromWhere;
    }
}
