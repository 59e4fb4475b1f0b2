/*
 * Checks the binder plumbing of BillingService. A recording stub sits behind a plain Binder whose
 * onTransact forwards every parcel to it, so asInterface finds no local interface and returns a
 * proxy. Each proxy call is written into a parcel, read by the stub, and its answer read back from
 * the reply. The stub answers with fixed ints, the negation of its flag, or a Bundle echoing its
 * arguments under fixed keys, so each argument and result can be compared after the round trip.
 * Two further tests send hand-built parcels, one with a foreign interface token and one with a
 * code the stub has no case for.
 */
package com.billing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    /**
     * The unknown-code test writes this token so that only the transaction code is unknown.
     */
    private static final String DESCRIPTOR = "com.skubit.android.billing.IBillingService";

    /** Records every call and answers with the arguments it received. */
    private final List<String> calls = new ArrayList<>();

    /**
     * asBinder returns the stub itself; the other methods log or echo their arguments so both
     * directions of the round trip are checked.
     */
    private final BillingService.BillingServiceStub stub = new BillingService.BillingServiceStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            calls.add("isBillingSupported " + apiVersion + " " + packageName + " " + type);
            // A fixed answer that everyCallGoesThroughProxyAndStub expects back through the reply
            // parcel, as it does 8 from consumePurchase.
            return 7;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, Bundle args) {
            // Only the "extra" entry of args is echoed, which shows that the Bundle argument
            // crossed the parcel with its content.
            Bundle answer = echo(apiVersion, packageName, sku, args.getString("extra"));
            answer.putString("method", "getBuyIntent");
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken, String param5) {
            // Joins the last two strings with "|" so both are checked in one field: "continue" and
            // "p5" come back as "continue|p5".
            Bundle answer = echo(apiVersion, packageName, type, continuationToken + "|" + param5);
            answer.putString("method", "getPurchases");
            return answer;
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token) {
            Bundle answer = echo(apiVersion, packageName, type, token);
            answer.putString("method", "getPurchaseHistory");
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            calls.add("consumePurchase " + apiVersion + " " + packageName + " " + purchaseToken);
            return 8;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            calls.add("setEnabled " + enable);
            // Returns the opposite of its argument, so true gives false and false gives true,
            // showing the flag travelled each way instead of falling back to a default.
            return !enable;
        }
    };

    /**
     * Packs the four arguments under fixed keys; each caller adds a "method" key naming the call
     * that answered.
     */
    private static Bundle echo(int apiVersion, String packageName, String second, String third) {
        Bundle bundle = new Bundle();
        bundle.putInt("apiVersion", apiVersion);
        bundle.putString("packageName", packageName);
        bundle.putString("second", second);
        bundle.putString("third", third);
        return bundle;
    }

    /** A remote-like binder: no local interface, every transaction goes to the stub's onTransact. */
    private IBinder remote() {
        // Nothing is attached to this Binder as a local interface, so asInterface must wrap it in
        // a proxy and every call is marshalled.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws android.os.RemoteException {
                // Hands the raw parcels straight to the stub's dispatch.
                return stub.onTransact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void everyCallGoesThroughProxyAndStub() throws Exception {
        IBinder binder = remote();
        BillingService service = BillingService.BillingServiceStub.asInterface(binder);
        // The proxy is not the stub, yet it wraps the same binder it was made from.
        assertNotSame(stub, service);
        assertSame(binder, service.asBinder());

        assertFalse(service.setEnabled(true));
        assertTrue(service.setEnabled(false));
        assertEquals(7, service.isBillingSupported(3, "pkg.a", "inapp"));
        assertEquals(8, service.consumePurchase(5, "pkg.e", "purchase-token"));
        // calls records in invocation order, and only the four int and boolean methods write to
        // it; the Bundle methods are checked through their echoes instead.
        assertEquals(List.of("setEnabled true", "setEnabled false",
                "isBillingSupported 3 pkg.a inapp", "consumePurchase 5 pkg.e purchase-token"), calls);

        Bundle args = new Bundle();
        args.putString("extra", "dev-payload");
        // "dev-payload" travels inside args and comes back as the "third" entry.
        assertEcho(service.getBuyIntent(4, "pkg.b", "sku-1", args),
                "getBuyIntent", 4, "pkg.b", "sku-1", "dev-payload");
        assertEcho(service.getPurchases(6, "pkg.c", "subs", "continue", "p5"),
                "getPurchases", 6, "pkg.c", "subs", "continue|p5");
        assertEcho(service.getPurchaseHistory(9, "pkg.d", "inapp", "history-token"),
                "getPurchaseHistory", 9, "pkg.d", "inapp", "history-token");
    }

    /**
     * Compares every key echo writes plus "method", so a swapped argument or a reply from the
     * wrong method fails.
     */
    private static void assertEcho(Bundle answer, String method, int apiVersion, String packageName,
            String second, String third) {
        assertEquals(method, answer.getString("method"));
        assertEquals(apiVersion, answer.getInt("apiVersion"));
        assertEquals(packageName, answer.getString("packageName"));
        assertEquals(second, answer.getString("second"));
        assertEquals(third, answer.getString("third"));
    }

    @Test
    public void asInterfaceOfNullIsNull() {
        assertNull(BillingService.BillingServiceStub.asInterface(null));
    }

    @Test
    public void wrongInterfaceTokenIsRejected() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // A foreign token on an otherwise well-formed SET_ENABLED call with the argument 1.
            data.writeInterfaceToken("some.other.Interface");
            data.writeInt(1);
            remote().transact(BillingService.BillingServiceStub.SET_ENABLED, data, reply, 0);
            // The exception may come out of transact itself or be rethrown here from the reply
            // parcel; either way the catch takes it.
            reply.readException();
            fail("expected SecurityException");
        } catch (SecurityException expected) {
            // No stub method ran, so the call was rejected before it reached setEnabled.
            assertTrue(calls.isEmpty());
        } finally {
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
            // The test expects LAST_CALL_TRANSACTION to be outside the stub's codes, so onTransact
            // returns false and no method is called.
            assertFalse(remote().transact(IBinder.LAST_CALL_TRANSACTION, data, reply, 0));
            assertTrue(calls.isEmpty());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
