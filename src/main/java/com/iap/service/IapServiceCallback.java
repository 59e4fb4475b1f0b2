/*
 * Defines a one-way callback through which a service delivers a Bundle to a client. The client
 * extends CallbackStub and implements onBundleReceived. The service calls it through a
 * CallbackProxy made by CallbackStub.asInterface from the client's binder, which sends the Bundle,
 * or a 0 flag for null, without waiting for a reply.
 */
package com.iap.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IapServiceCallback extends IInterface {

    void onBundleReceived(Bundle bundle) throws RemoteException;

    abstract class CallbackStub extends Binder implements IapServiceCallback {

        private static final String DESCRIPTOR = "com.sec.android.iap.IAPServiceCallback";
        /**
         * Equals FIRST_CALL_TRANSACTION (1) and must match the code the calling process sends for
         * this callback.
         */
        private static final int TRANSACTION_BUNDLE_RECEIVED = 0x01;

        public static IapServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof IapServiceCallback)) {
                return new CallbackProxy(binder);
            }
            return (IapServiceCallback) local;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // No exception marker or result is written, because the proxy sends this call
                // one-way with no reply Parcel.
                case TRANSACTION_BUNDLE_RECEIVED:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onBundleReceived(bundle); // Send bundle back to application
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class CallbackProxy implements IapServiceCallback {

            private IBinder remote;

            CallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBundleReceived(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiver and passes null for the
                    // reply, so only the data Parcel is obtained and recycled. Exceptions thrown
                    // by the receiver's onBundleReceived do not reach this caller.
                    remote.transact(CallbackStub.TRANSACTION_BUNDLE_RECEIVED, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
