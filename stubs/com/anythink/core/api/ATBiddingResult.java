// Stand-in for TopOn's bidding result.
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String token, errorMsg;
    public final ATBiddingNotice biddingNotice;
    public final ATAdConst.CURRENCY currency;

    private ATBiddingResult(boolean ok, double price, String token, ATBiddingNotice notice, ATAdConst.CURRENCY cur, String err) {
        isSuccess = ok;
        this.price = price;
        this.token = token;
        biddingNotice = notice;
        currency = cur;
        errorMsg = err;
    }

    public static ATBiddingResult success(double price, String token, ATBiddingNotice notice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, notice, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, null, errorMsg);
    }
}
