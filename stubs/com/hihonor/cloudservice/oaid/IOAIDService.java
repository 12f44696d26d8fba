// Stand-in for Honor's OAID AIDL service interface, written as the Java binder interface aidl would generate (trimmed):
// asInterface gives the local object of an in-process binder; a remote binder is not supported here.
package com.hihonor.cloudservice.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOAIDService extends IInterface {
    void getOAID(IOAIDCallBack callback) throws RemoteException;

    void isOAIDTrackingLimited(IOAIDCallBack callback) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IOAIDService {
        static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";

        public static IOAIDService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOAIDService) return (IOAIDService) local;
            // A remote binder throws here, while aidl-generated asInterface wraps it in a proxy
            // that forwards calls.
            throw new UnsupportedOperationException("remote OAID service not supported");
        }
    }
}
