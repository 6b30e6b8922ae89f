/*
 * Binder stub that handles only transaction code 2. It reads a Bundle from the parcel, finishes
 * the read, passes the Bundle to handleBundle and reports the transaction as handled. Every other
 * code returns false.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BundleBinderStub extends BinderBase implements BundleHandler {
    public BundleBinderStub(String str) {
        super(str);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 2) {
            Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
            ParcelUtils.finishRead(data);
            handleBundle(bundle);
            return true;
        }
        return false;
    }
}
