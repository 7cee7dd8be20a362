/*
 * Server-side Binder base that attaches itself under a descriptor and sends every incoming
 * transaction on to handleTransaction. Codes above 16777215 are first offered to Binder's own
 * onTransact and stop there if it handles them; codes up to that value must carry the matching
 * interface token, or enforceInterface throws before the subclass sees the data.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceStub extends Binder implements IInterface {
	protected RemoteInterfaceStub(String descriptor) {
		this.attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int method, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (method > 16777215) {
			if (super.onTransact(method, data, reply, flags)) {
				return true;
			}
		} else {
			// For example code 1 lands here and is checked against the descriptor before dispatch.
			data.enforceInterface(this.getInterfaceDescriptor());
		}

		return this.handleTransaction(method, data, reply);
	}

	protected abstract boolean handleTransaction(int method, Parcel data, Parcel reply);
}
