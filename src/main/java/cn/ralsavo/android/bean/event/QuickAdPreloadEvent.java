/*
 * Carries one ad preload request. The constructor stores a position key, an event type, an
 * ICallBack and an ad listener in public fields. toString prints all four for logging; a null
 * field prints as the word null, and the callback and listener print through their own toString.
 */
package cn.ralsavo.android.bean.event;

import cn.ralsavo.android.listener.ICallBack;

import com.welbevia.ads.core.listener.BaseListener;

public class QuickAdPreloadEvent {
    public String position;
    public String eventType;
    public ICallBack iCallBack;
    public BaseListener listener;

    public QuickAdPreloadEvent(String position, String eventType, ICallBack iCallBack, BaseListener listener) {
        this.position = position;
        this.eventType = eventType;
        this.iCallBack = iCallBack;
        this.listener = listener;

    }

    @Override
    public String toString() {
        return "QuickAdPreloadEvent{" +
                "position='" + position + '\'' +
                ", eventType='" + eventType + '\'' +
                ", iCallBack=" + iCallBack +
                ", listener=" + listener +
                '}';
    }
}
