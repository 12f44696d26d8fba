// Stand-in for Honor's OAID AIDL callback interface, written as the Java binder interface aidl would generate (trimmed).
package com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOAIDCallBack extends IInterface {
    void handleResult(int retCode, Bundle retInfo) throws RemoteException;

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    /**
     * Without aidl's onTransact override, binder calls from the service never reach handleResult
     * here.
     */
    abstract class Stub extends Binder implements IOAIDCallBack {
        static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
