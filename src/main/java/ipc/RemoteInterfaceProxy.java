/*
 * Base for client-side Binder proxies: a subclass gets a request from obtainRequestParcel, writes
 * its arguments, then calls transactVoid or transactForResult with a method code. Both send the
 * call synchronously with flags 0, rethrow any exception the remote side wrote into the reply, and
 * recycle the request parcel, so the caller owns and must recycle only the reply that
 * transactForResult returns.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceProxy implements IInterface {
	private final IBinder binder;
	private final String descriptor;

	protected RemoteInterfaceProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	protected final Parcel obtainRequestParcel() {
		Parcel data = Parcel.obtain();
		// The interface token goes first so the receiving stub's enforceInterface can check that
		// the request is meant for this descriptor.
		data.writeInterfaceToken(descriptor);
		return data;
	}

	protected final void transactVoid(int method, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();

		try {
			binder.transact(method, data, reply, 0);
			reply.readException();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	protected final Parcel transactForResult(int method, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();

		try {
			binder.transact(method, data, reply, 0);
			reply.readException();
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}

		return reply;
	}
}
