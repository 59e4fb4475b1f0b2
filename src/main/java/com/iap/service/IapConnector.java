/*
 * Defines the binder contract for an in-app purchase connector service, with a client-side proxy
 * and a service-side stub. A client obtains an IapConnector from IapConnectorStub.asInterface and
 * can register an IapServiceCallback, sending its binder across so the service can push Bundles
 * back. registerCallbackWithExtras also sends an optional Bundle. The three getBundle methods send
 * request values and receive a Bundle or null. Every proxy method writes the interface token, its
 * arguments and a transaction code, and the stub's onTransact reads them back in the same order,
 * calls the abstract method and writes the exception marker and result.
 */
package com.iap.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the in-app purchase connector service.
 */
public interface IapConnector extends IInterface {

    boolean registerCallback( IapServiceCallback ownerCallback) throws RemoteException;
    public boolean registerCallbackWithExtras(IapServiceCallback ownerCallback, Bundle extras) throws RemoteException;
    public Bundle getBundle(int reqtype) throws RemoteException;
    public Bundle getBundleDetails(int reqtype, String usrId, String appId, int entry, int limit, String extra) throws RemoteException;
    public Bundle getBundleQuery(String usrId, String appId, int what, int detailLevel, String itemId, String extra) throws RemoteException;

    abstract class IapConnectorStub extends Binder implements IapConnector {

        /**
         * Sent as the interface token and checked by enforceInterface, so it must equal the
         * descriptor the peer process uses.
         */
        private static final String DESCRIPTOR = "com.sec.android.iap.IAPConnector";
        /**
         * REGISTER_CALLBACK_EX takes FIRST_CALL_TRANSACTION (1), ahead of REGISTER_CALLBACK (2),
         * and GET_BUNDLE_QUERY is 5. These numbers, not the order of the interface methods, are
         * what must match the peer.
         */
        static final int REGISTER_CALLBACK_EX = FIRST_CALL_TRANSACTION;
        static final int REGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 1;
        static final int GET_BUNDLE = FIRST_CALL_TRANSACTION + 2;
        static final int GET_BUNDLE_DETAILS = FIRST_CALL_TRANSACTION + 3;
        static final int GET_BUNDLE_QUERY = FIRST_CALL_TRANSACTION + 4;

        /**
         * Returns null for a null binder, the local IapConnector when queryLocalInterface finds
         * one under the descriptor, and otherwise a proxy that sends every call over the binder.
         */
        public static IapConnector asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof IapConnector)) {
                return new IapConnectorProxy(binder);
            }
            return (IapConnector) local;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each branch checks the token, reads arguments in the proxy's write order, and writes
            // the no-exception marker before the result.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case REGISTER_CALLBACK_EX:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the callback binder the client wrote. A null binder
                    // becomes a null callback, and a binder from another process becomes a
                    // CallbackProxy whose calls go back to the client.
                    IapServiceCallback callback = IapServiceCallback.CallbackStub
                            .asInterface(data.readStrongBinder());

                    Bundle clientArgs;
                    // A leading 1 means a Bundle follows; 0 means the client passed null.
                    if (data.readInt() != 0) {
                        clientArgs = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        clientArgs = null;
                    }

                    boolean result = registerCallbackWithExtras(callback, clientArgs);
                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;

                case REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    IapServiceCallback callback2 = IapServiceCallback.CallbackStub
                            .asInterface(data.readStrongBinder());
                    boolean result2 = registerCallback(callback2);
                    reply.writeNoException();
                    reply.writeInt(result2 ? 1 : 0);
                    return true;

                case GET_BUNDLE:
                    data.enforceInterface(DESCRIPTOR);
                    // Only the request type crosses for GET_BUNDLE.
                    int reqType = data.readInt();
                    Bundle bundle2 = getBundle(reqType);
                    reply.writeNoException();
                    if (bundle2 != null) {
                        reply.writeInt(1);
                        bundle2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case GET_BUNDLE_DETAILS:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order (int, string, string, int, int, string) must match the writes
                    // in the proxy's getBundleDetails. entry and limit are both ints, so swapping
                    // them would pass without any error.
                    int reqType1 = data.readInt();
                    String usrId = data.readString();
                    String appId = data.readString();
                    int entry = data.readInt();
                    int limit = data.readInt();
                    String extra = data.readString();
                    Bundle needReplyBundle = getBundleDetails(reqType1, usrId, appId,
                            entry, limit, extra);
                    reply.writeNoException();
                    if (needReplyBundle != null) {
                        reply.writeInt(1);
                        needReplyBundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case GET_BUNDLE_QUERY:
                    Bundle result3;
                    data.enforceInterface(DESCRIPTOR);
                    // The read order here, string, string, int, int, string, string, must match
                    // the write order in the proxy's getBundleQuery.
                    String queryUsrId = data.readString();
                    String queryAppId = data.readString();
                    int what = data.readInt();
                    int detailLevel = data.readInt();
                    String itemId = data.readString();
                    String queryExtra = data.readString();
                    result3 = getBundleQuery(queryUsrId, queryAppId, what, detailLevel, itemId, queryExtra);
                    reply.writeNoException();
                    // A 0 flag tells the proxy to return null, and a 1 is followed by the Bundle.
                    if (result3 != null) {
                        reply.writeInt(1);
                        result3.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                // Unknown codes go to Binder.onTransact, which returns false for codes it does not
                // handle.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation; each method obtains two pooled parcels, makes one
         * synchronous transact and recycles both parcels in finally.
         */
        private static class IapConnectorProxy implements IapConnector {

            private IBinder remote;

            IapConnectorProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean registerCallbackWithExtras(IapServiceCallback ownerCallback,
                Bundle clientArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder((ownerCallback != null) ? ownerCallback.asBinder()
                        : null);
                    if (clientArgs != null) {
                        data.writeInt(1);
                        // Arguments are written with flag 0; only replies use
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        clientArgs.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(REGISTER_CALLBACK_EX, data, reply, 0);
                    // Rethrows an exception the service wrote, and otherwise consumes the marker
                    // so that readInt gets the result.
                    reply.readException();
                    // The service's boolean arrives as an int, and any non-zero value is true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public boolean registerCallback(IapServiceCallback ownerCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((ownerCallback != null) ? ownerCallback.asBinder() : null);
                    remote.transact(REGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBundle(int reqtype) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reqtype);
                    remote.transact(GET_BUNDLE, data, reply, 0);
                    reply.readException();
                    // Returns null on a 0 flag; otherwise it rebuilds the Bundle from the rest of
                    // the reply.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBundleDetails(int reqtype, String usrId, String appId, int entry, int limit, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reqtype);
                    data.writeString(usrId);
                    data.writeString(appId);
                    data.writeInt(entry);
                    data.writeInt(limit);
                    data.writeString(extra);
                    remote.transact(GET_BUNDLE_DETAILS, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBundleQuery(String usrId, String appId, int what, int detailLevel, String itemId, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No request type leads here: the two strings come first, then what and
                    // detailLevel, then two more strings.
                    data.writeString(usrId);
                    data.writeString(appId);
                    data.writeInt(what);
                    data.writeInt(detailLevel);
                    data.writeString(itemId);
                    data.writeString(extra);
                    this.remote.transact(GET_BUNDLE_QUERY, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
