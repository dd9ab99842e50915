/*
 * Declares four billing calls and carries them across a binder. A caller gets an implementation
 * from Stub.asInterface: it is the object itself when the binder is local, and a Proxy around it
 * otherwise. Proxy writes each call into a Parcel in a fixed order: interface token, apiVersion,
 * packageName, then the call's own arguments. It sends the Parcel under that call's transaction
 * code and reads back either an int or a flag-prefixed Bundle. Stub.onTransact reads the same
 * fields in the same order and writes the reply the same way, so the two sides must stay in step
 * field by field.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Google Play's in-app billing interface (version 3), written by hand in the form the AIDL tool
 * gives: the calls the app makes, with Stub for a service and a Proxy for a remote binder.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * The interface token. Proxy writes it first in every request, onTransact checks it with
         * enforceInterface, and asInterface looks up a local object under it, so all three must
         * use this one string.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * The codes run one after another from FIRST_CALL_TRANSACTION. onTransact treats every
         * code from the first to the last as a billing call, so a new call must take the next
         * number and widen that range check.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under the descriptor, which lets queryLocalInterface in
            // asInterface find it in the same process and skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process returns the Stub itself, so calls stay direct; only a
            // binder from elsewhere gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It carries no interface
            // token, so it is answered before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four billing calls go to Binder's default handling, which keeps
            // the other system transactions working.
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_getPurchases) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Every billing request starts with apiVersion and then packageName, as Proxy.start
            // writes them, so both are read before branching on the code.
            int apiVersion = data.readInt();
            String packageName = data.readString();
            if (code == TRANSACTION_isBillingSupported) {
                // For isBillingSupported the third string is the type. The reply is
                // writeNoException followed by a bare int, with no presence flag.
                int result = isBillingSupported(apiVersion, packageName, data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            Bundle result;
            if (code == TRANSACTION_getSkuDetails) {
                String type = data.readString();
                // A bundle argument is preceded by an int flag: nonzero means a Bundle follows and
                // zero means null, matching Proxy.getSkuDetails.
                result = getSkuDetails(apiVersion, packageName, type,
                        data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            } else if (code == TRANSACTION_getBuyIntent) {
                // Arguments are read in declaration order, so for getBuyIntent the strings arrive
                // as sku, type, developerPayload. Changing the order on one side only would swap
                // the values with no error.
                result = getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString());
            } else {
                // Only getPurchases is left, since the range check admits exactly four codes. Its
                // strings are type and then continuationToken.
                result = getPurchases(apiVersion, packageName, data.readString(), data.readString());
            }
            reply.writeNoException();
            // A result bundle uses the same 1/0 presence flag as an argument; Proxy.call reads it
            // back and turns 0 into null.
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IInAppBillingService {
            /**
             * The binder every call is sent through. asBinder returns it rather than the proxy,
             * since the proxy is not itself a binder.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Obtains a fresh request Parcel and writes the header that every call shares. The
             * caller then owns the Parcel, and call or isBillingSupported recycles it.
             */
            private Parcel start(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            /**
             * Sends a request whose reply is a flag-prefixed Bundle. readException rethrows an
             * exception the service wrote in place of a result. The finally block recycles both
             * parcels on success and on failure, so the caller must not touch data after this
             * returns.
             */
            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                // Its reply is a plain int, not a Bundle, so it cannot go through call and repeats
                // the transact, readException and recycle steps here.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                // A null bundle is sent as a lone 0, so onTransact passes null on; otherwise a 1
                // is written and then the bundle's contents.
                if (skusBundle != null) {
                    data.writeInt(1);
                    skusBundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return call(TRANSACTION_getSkuDetails, data);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return call(TRANSACTION_getBuyIntent, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return call(TRANSACTION_getPurchases, data);
            }
        }
    }
}
