/*
 * Single-method callback that hands a result back as an untyped Object, which the receiver must
 * cast.
 */
package cn.ralsavo.android.listener;

public interface ICallBack {

    void dataCallback(Object object);

}
