/*
 * Defines the binder contract for an in-app billing service, with both the client side and the
 * service side of its calls. A client passes the service's IBinder to
 * BillingServiceStub.asInterface. It gets back the in-process object when one is registered under
 * the descriptor, and otherwise a BillingServiceProxy that wraps the binder. Each proxy method
 * writes the interface token and its arguments into a Parcel, sends them under a fixed transaction
 * code, then reads an exception marker and the result. A service subclasses BillingServiceStub,
 * whose onTransact reads the same values in the same order, calls the matching abstract method and
 * writes the reply, so every proxy write order and stub read order must stay in step.
 */
package com.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * In-app billing service, for checking out and purchasing.
 */
public interface BillingService extends IInterface {

    /**
     * Each of these six calls crosses the binder as one synchronous transaction. A RemoteException
     * reports either a failed transport or, through readException, an error the service wrote into
     * its reply.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, Bundle args) throws RemoteException;
    /**
     * Bundle-returning methods may yield null: the reply then carries a 0 presence flag instead of
     * a bundle, and the proxy maps that back to null.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken, String param5) throws RemoteException;
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token) throws RemoteException;
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
    public boolean setEnabled(boolean enable) throws RemoteException;

    /**
     * The receiving end: a service extends this class and implements the six abstract methods, and
     * onTransact unpacks each incoming call and packs its result.
     */
    abstract class BillingServiceStub extends Binder implements BillingService {

        /**
         * Written as the interface token on every outgoing call and checked by enforceInterface on
         * every incoming one, so it must equal the descriptor used by the peer process, or the
         * receiving side rejects the call.
         */
        private static final String DESCRIPTOR = "com.skubit.android.billing.IBillingService";
        
        /**
         * Codes count up from FIRST_CALL_TRANSACTION (1), so SET_ENABLED is 1 and CONSUME_PURCHASE
         * is 6. Proxy and stub share these constants, but the remote service must use the same
         * numbers, so reordering or inserting a code breaks calls to an existing peer.
         */
        static final int SET_ENABLED = FIRST_CALL_TRANSACTION;
        static final int BILLING_SUPPORT = FIRST_CALL_TRANSACTION + 1;
        static final int BUY_INTENT = FIRST_CALL_TRANSACTION + 2;
        static final int CURRENT_PURCHASES = FIRST_CALL_TRANSACTION + 3;
        static final int PURCHASING_HISTORY = FIRST_CALL_TRANSACTION + 4;
        static final int CONSUME_PURCHASE = FIRST_CALL_TRANSACTION + 5;

        /**
         * Returns null for a null binder. If queryLocalInterface finds a BillingService under the
         * descriptor in this process, that object is returned and calls reach it without
         * parceling. Any other binder, including a local one holding a different interface, is
         * wrapped in a proxy.
         */
        public static BillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof BillingService)) {
                return new BillingServiceProxy(binder);
            }
            return (BillingService) local;
        }

        /**
         * Dispatches by code, and each handled branch returns true after writing its reply.
         * INTERFACE_TRANSACTION answers with the descriptor without any token check, and unlisted
         * codes fall through to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case SET_ENABLED:
                    // Verifies the token written by writeInterfaceToken. A wrong token throws
                    // before any argument is read, so this check must come first in every branch.
                    data.enforceInterface(DESCRIPTOR);

                    // Booleans travel as ints: any non-zero value reads as true, and the reply
                    // writes 1 or 0.
                    boolean setEnabled = setEnabled(data.readInt() != 0);

                    // The no-exception marker has to precede the result because the proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(setEnabled ? 1 : 0);
                    return true;

                case BILLING_SUPPORT:
                    data.enforceInterface(DESCRIPTOR);
                    
                    // Reads follow the proxy's write order exactly: an int, then two strings. A
                    // Parcel carries no field names, so a swap would silently mix up values.
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String type = data.readString();
                    
                    int support = isBillingSupported(apiVersion, packageName, type);
                    
                    reply.writeNoException();
                    reply.writeInt(support);
                    return true;

                case BUY_INTENT:
                    data.enforceInterface(DESCRIPTOR);

                    int apiVersion3 = data.readInt();
                    String packageName3 = data.readString();
                    String sku = data.readString();
                    
                    Bundle buyIntentBundle;
                    // Nullable Bundle convention: a leading int of 1 means a bundle follows, and 0
                    // means null with nothing after it, as the proxy's getBuyIntent writes it.
                    if (data.readInt() != 0) {
                        buyIntentBundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        buyIntentBundle = null;
                    }
                    
                    Bundle buyIntent = getBuyIntent(apiVersion3, packageName3, sku, buyIntentBundle);
                    
                    reply.writeNoException();
                    // The same presence flag guards the returned Bundle.
                    // PARCELABLE_WRITE_RETURN_VALUE marks it as a return value rather than an
                    // argument.
                    if (buyIntent != null) {
                        reply.writeInt(1);
                        buyIntent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case CURRENT_PURCHASES:
                    data.enforceInterface(DESCRIPTOR);
                    
                    int apiVersion4 = data.readInt();
                    String packageName4 = data.readString();
                    String type4 = data.readString();
                    String continuationToken = data.readString();
                    // The fifth string is read and forwarded unchanged; nothing here inspects it.
                    String param5 = data.readString();
                    
                    Bundle purchases = getPurchases(apiVersion4, packageName4, type4, continuationToken, param5);

                    reply.writeNoException();
                    if (purchases != null) {
                        reply.writeInt(1);
                        purchases.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case PURCHASING_HISTORY:
                    data.enforceInterface(DESCRIPTOR);
                    
                    int apiVersion5 = data.readInt();
                    String packageName5 = data.readString();
                    String type5 = data.readString();
                    // Four values here against five for CURRENT_PURCHASES; each branch must read
                    // exactly what its own proxy method writes.
                    String token5 = data.readString();
                    
                    Bundle history = getPurchaseHistory(apiVersion5, packageName5, type5, token5);
                    
                    reply.writeNoException();
                    if (history != null) {
                        reply.writeInt(1);
                        history.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case CONSUME_PURCHASE:
                    data.enforceInterface(DESCRIPTOR);

                    int apiVersion2 = data.readInt();
                    String packageName2 = data.readString();
                    String purchaseToken = data.readString();
                    
                    int response = consumePurchase(apiVersion2, packageName2, purchaseToken);
                    
                    reply.writeNoException();
                    reply.writeInt(response);
                    return true;
            }

            // Binder.onTransact handles the remaining system codes and returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each interface call into a transaction on the
         * wrapped binder; it holds no other state.
         */
        private static class BillingServiceProxy implements BillingService {

            private IBinder remote;

            BillingServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean setEnabled(boolean enable) throws RemoteException {
                // Parcels come from a shared pool and are returned in finally, so they are
                // recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean success = false;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeInt(enable ? 1 : 0);
                    // Flags 0 make the call synchronous: this thread blocks until the service's
                    // onTransact has filled reply.
                    remote.transact(SET_ENABLED, data, reply, 0);

                    // Consumes the marker written by writeNoException, or rethrows the exception
                    // the service wrote in its place, so the next read lands on the result.
                    reply.readException();

                    success = (reply.readInt() != 0);

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return success;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    remote.transact(BILLING_SUPPORT, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    if (args != null) {
                        data.writeInt(1);
                        // Flag 0 because args is an argument; only replies use
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(BUY_INTENT, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag the stub wrote, 1 followed by a Bundle or 0 for
                    // null.
                    return (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply)
                            : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken, String param5) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle bundle;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeString(continuationToken);
                    data.writeString(param5);
                    remote.transact(CURRENT_PURCHASES, data, reply, 0);
                    reply.readException();
                    // The result is held in a local so that it is returned only after finally has
                    // recycled both parcels.
                    bundle = (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return bundle;
            }

            @Override
            public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeString(continuationToken);
                    remote.transact(PURCHASING_HISTORY, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(purchaseToken);
                    remote.transact(CONSUME_PURCHASE, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
