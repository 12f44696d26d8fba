/*
 * Receives the tracking-limit answer from the OAID service. On the success code with a non-null
 * bundle, it reads the limit flag and logs success.
 */
package cn.ralsavo.android.oaid;

import android.os.Bundle;
import android.os.RemoteException;

import cn.ralsavo.android.common.Logger;

import com.hihonor.cloudservice.oaid.IOAIDCallBack;

/**
 * [荣耀服务 获取oaid]
 */
class OAIDLimitCallback extends IOAIDCallBack.Stub {
    private static final String TAG = "OAID";

    @Override
    public void handleResult(final int retCode, final Bundle retInfo) throws RemoteException {
        Logger.d(TAG, "OAIDCallBack handleResult retCode=" + retCode + "retInfo=" + retInfo);
        // A non-zero code or a null bundle only produces the debug log above.
        if (retCode == OAIDKeys.RET_CODE_SUCCESS && retInfo != null) {
            retInfo.getBoolean(OAIDKeys.KEY_OA_ID_LIMIT_STATE);
            Logger.i(TAG, "OAIDLimitCallback handleResult success");
        }

    }

    @Override
    public void basicTypes(final int anInt, final long aLong, final boolean aBoolean, final float aFloat, final double aDouble, final String aString) throws RemoteException {
    }
}
