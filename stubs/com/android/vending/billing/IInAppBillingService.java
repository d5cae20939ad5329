// Stand-in for Google Play's in-app billing service interface (com.android.vending.billing.IInAppBillingService).
// Plain stand-in: only the calls IabHelper makes. No store is behind it; a service answers only where
// something (a test) binds one.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface service = binder.queryLocalInterface(DESCRIPTOR);
            if (service instanceof IInAppBillingService) return (IInAppBillingService) service;
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
