/*
 * Receives the OAID from the bound service. When the return code is the success code and a bundle
 * came back, it stores the OAID string through MMKVManager under the "str_oaid" key.
 */
package cn.ralsavo.android.oaid;

import android.os.Bundle;
import android.os.RemoteException;

import cn.ralsavo.android.common.Logger;
import cn.ralsavo.android.manager.MMKVManager;

import com.hihonor.cloudservice.oaid.IOAIDCallBack;

/**
 * [荣耀服务 获取oaid]
 */
class OAIDCallBack extends IOAIDCallBack.Stub {
    private static final String TAG = "OAID";

    @Override
    public void handleResult(final int rtnCode, final Bundle data) throws RemoteException {
        Logger.d(TAG, "OAIDCallBack handleResult retCode=" + rtnCode + "retInfo=" + data);
        if (rtnCode == OAIDKeys.RET_CODE_SUCCESS && data != null) {
            // This is null when the bundle lacks the key, and it is passed on to storage
            // unchanged.
            String oaid = data.getString(OAIDKeys.KEY_OA_ID_FLAG);
            Logger.i(TAG, "OAIDCallBack handleResult success oaid: " + oaid);
            //保存oaid
            MMKVManager.getInstance().putString("str_oaid",oaid);
        }
    }

    @Override
    public void basicTypes(final int anInt, final long aLong, final boolean aBoolean, final float aFloat, final double aDouble, final String aString) throws RemoteException {
    }
}
