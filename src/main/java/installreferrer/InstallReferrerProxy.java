/*
 * Client side of a Binder interface. createRequestParcel obtains a Parcel headed by the interface
 * token, and the caller writes its arguments into it. transactAndReadReply then sends the Parcel
 * as transaction code 1 and returns the reply after checking it for a remote exception.
 */
package installreferrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    protected InstallReferrerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    protected final Parcel transactAndReadReply(Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(1, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled in every case, so callers must not reuse it. A returned
            // reply belongs to the caller, who must recycle it.
            parcel.recycle();
        }
    }
}
