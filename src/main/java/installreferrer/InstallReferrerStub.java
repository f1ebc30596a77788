/*
 * Binder base that returns itself from asBinder, for the local side of the interface.
 */
package installreferrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class InstallReferrerStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
