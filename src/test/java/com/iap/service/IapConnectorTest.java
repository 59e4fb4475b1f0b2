/*
 * Exercises the binder proxy and stub pairs of IapConnector and IapServiceCallback without a real
 * service. remote wraps a stub in a plain Binder that has no local interface, so asInterface
 * returns a proxy. Each call is then written to a Parcel, passed through transact and read back by
 * the stub's onTransact. The anonymous implementations record what arrives in the lists and echo
 * their arguments in the bundles they return, so the tests can compare both ends. Further tests
 * cover a null binder, a wrong interface token and an unknown transaction code.
 */
package com.iap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IapConnectorTest {

    /**
     * The interface token that the connector stub expects at the head of each request.
     */
    private static final String DESCRIPTOR = "com.sec.android.iap.IAPConnector";

    /** Bundles that reached the test's callback implementation. */
    private final List<Bundle> received = new ArrayList<>();

    /**
     * Each stub is itself a Binder, so asBinder can return this.
     */
    private final IapServiceCallback.CallbackStub callbackImpl = new IapServiceCallback.CallbackStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onBundleReceived(Bundle bundle) {
            // Records whatever bundle the proxy delivered, including null.
            received.add(bundle);
        }
    };

    /** What the service side received: the register methods called, the callbacks and the extras. */
    private final List<String> registrations = new ArrayList<>();
    /**
     * Holds the callbacks as the service side sees them, which are proxies over the caller's
     * binder.
     */
    private final List<IapServiceCallback> callbacks = new ArrayList<>();
    private final List<Bundle> extras = new ArrayList<>();

    /**
     * Answers echo the method name and arguments, so a test can tell which transaction ran and in
     * which order its arguments were unpacked.
     */
    private final IapConnector.IapConnectorStub stub = new IapConnector.IapConnectorStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean registerCallback(IapServiceCallback ownerCallback) throws RemoteException {
            registrations.add("registerCallback");
            callbacks.add(ownerCallback);
            return true;
        }

        @Override
        public boolean registerCallbackWithExtras(IapServiceCallback ownerCallback, Bundle clientArgs)
                throws RemoteException {
            registrations.add("registerCallbackWithExtras");
            callbacks.add(ownerCallback);
            extras.add(clientArgs);
            return true;
        }

        @Override
        public Bundle getBundle(int reqtype) {
            Bundle answer = new Bundle();
            answer.putString("method", "getBundle");
            answer.putInt("reqtype", reqtype);
            return answer;
        }

        @Override
        public Bundle getBundleDetails(int reqtype, String usrId, String appId, int entry, int limit,
                String extra) {
            Bundle answer = new Bundle();
            answer.putString("method", "getBundleDetails");
            // The arguments are joined by spaces in declaration order, so a swap during
            // marshalling shows up as a changed string.
            answer.putString("args", reqtype + " " + usrId + " " + appId + " " + entry + " " + limit
                    + " " + extra);
            return answer;
        }

        @Override
        public Bundle getBundleQuery(String usrId, String appId, int what, int detailLevel,
                String itemId, String extra) {
            Bundle answer = new Bundle();
            answer.putString("method", "getBundleQuery");
            answer.putString("args", usrId + " " + appId + " " + what + " " + detailLevel + " "
                    + itemId + " " + extra);
            return answer;
        }
    };

    /** A remote-like binder: no local interface, every transaction goes to the target's onTransact. */
    private static IBinder remote(Binder target) {
        // This Binder never calls attachInterface, so queryLocalInterface on it returns null and
        // asInterface has to build a proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // Hands the transaction to the connector stub, or otherwise to the callback stub;
                // any other Binder would fail the cast.
                if (target instanceof IapConnector.IapConnectorStub) {
                    return ((IapConnector.IapConnectorStub) target).onTransact(code, data, reply, flags);
                }
                return ((IapServiceCallback.CallbackStub) target).onTransact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void everyCallGoesThroughProxyAndStub() throws Exception {
        IBinder binder = remote(stub);
        IapConnector connector = IapConnector.IapConnectorStub.asInterface(binder);
        // A proxy rather than the stub itself, so the calls below really cross a Parcel.
        assertNotSame(stub, connector);
        // The proxy keeps the binder it was made from.
        assertSame(binder, connector.asBinder());

        IBinder callbackBinder = remote(callbackImpl);
        IapServiceCallback callback = IapServiceCallback.CallbackStub.asInterface(callbackBinder);
        Bundle clientArgs = new Bundle();
        clientArgs.putString("client", "extras");

        assertTrue(connector.registerCallbackWithExtras(callback, clientArgs));
        assertTrue(connector.registerCallback(callback));
        // The recorded order shows that each proxy method reached its own handler.
        assertEquals(List.of("registerCallbackWithExtras", "registerCallback"), registrations);
        // extras holds only the one bundle from the registration that carried extras.
        assertEquals("extras", extras.get(0).getString("client"));
        for (IapServiceCallback arrived : callbacks) {
            // Each callback arrived as a new proxy over the same wrapping binder.
            assertNotSame(callbackImpl, arrived);
            assertSame(callbackBinder, arrived.asBinder());
        }

        Bundle toClient = new Bundle();
        toClient.putString("status", "done");
        callbacks.get(0).onBundleReceived(toClient);
        // A null bundle must arrive as null rather than as an empty bundle.
        callbacks.get(1).onBundleReceived(null);
        assertEquals(2, received.size());
        assertEquals("done", received.get(0).getString("status"));
        assertNull(received.get(1));

        Bundle bundle = connector.getBundle(11);
        assertEquals("getBundle", bundle.getString("method"));
        assertEquals(11, bundle.getInt("reqtype"));
        // Mixes ints and strings, so argument order is checked across types.
        Bundle details = connector.getBundleDetails(12, "user", "app", 3, 40, "more");
        assertEquals("getBundleDetails", details.getString("method"));
        assertEquals("12 user app 3 40 more", details.getString("args"));
        Bundle query = connector.getBundleQuery("user2", "app2", 5, 6, "item", "extra");
        assertEquals("getBundleQuery", query.getString("method"));
        assertEquals("user2 app2 5 6 item extra", query.getString("args"));
    }

    @Test
    public void asInterfaceOfNullIsNull() {
        // Both asInterface methods return null for a null binder rather than throwing.
        assertNull(IapConnector.IapConnectorStub.asInterface(null));
        assertNull(IapServiceCallback.CallbackStub.asInterface(null));
    }

    @Test
    public void wrongInterfaceTokenIsRejected() throws Exception {
        // GET_BUNDLE is a real connector code, so only the token mismatch can cause the rejection.
        assertRejected(stub, IapConnector.IapConnectorStub.GET_BUNDLE);
        assertRejected(callbackImpl, IBinder.FIRST_CALL_TRANSACTION);
        assertTrue(registrations.isEmpty());
        assertTrue(received.isEmpty());
    }

    private static void assertRejected(Binder target, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // A token that matches neither descriptor.
            data.writeInterfaceToken("some.other.Interface");
            data.writeInt(0);
            remote(target).transact(code, data, reply, 0);
            // The SecurityException may come from transact itself or be written to the reply and
            // rethrown here; the catch takes both.
            reply.readException();
            // Reached only if neither transact nor readException threw.
            fail("expected SecurityException");
        } catch (SecurityException expected) {
            assertNotNull(expected.getMessage());
        } finally {
            // Parcels come from a pool and are handed back whatever the outcome.
            reply.recycle();
            data.recycle();
        }
    }

    @Test
    public void unknownTransactionCodeIsNotHandled() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // No method uses LAST_CALL_TRANSACTION, so onTransact returns false instead of
            // handling it.
            assertFalse(remote(stub).transact(IBinder.LAST_CALL_TRANSACTION, data, reply, 0));
            // The callback stub also returns false even though the token written is the
            // connector's, so its unknown code is turned down without the token check raising.
            assertFalse(remote(callbackImpl).transact(IBinder.LAST_CALL_TRANSACTION, data, reply, 0));
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
