// Stand-in for TopOn's bidding notice (win/loss callbacks to an adapter).
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidDisplay(boolean isWinner, double displayPrice);

    void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}
