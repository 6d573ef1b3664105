/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. Stub.asInterface
 * hands out one in-process store, whatever binder the bind brought: billing is supported, nothing
 * is paid, and every purchase is answered as not paid (response 1). Only a test's own call to
 * Stub.recordPurchase adds a paid purchase, which getPurchases reports from then on.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    class Stub implements IInAppBillingService {
        private static final Stub STORE = new Stub();
        private final ArrayList<String> skus = new ArrayList<>();
        private final ArrayList<String> purchases = new ArrayList<>();
        private final ArrayList<String> signatures = new ArrayList<>();

        public static IInAppBillingService asInterface(IBinder binder) {
            return STORE;
        }

        /** For tests only: records a paid purchase with the store's signature of its JSON. */
        public static void recordPurchase(String sku, String purchaseJson, String signature) {
            STORE.skus.add(sku);
            STORE.purchases.add(purchaseJson);
            STORE.signatures.add(signature);
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            // type and continuationToken are ignored here, so every recorded purchase is listed
            // for any type; the real service lists inapp and subs purchases separately.
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            return result;
        }
    }
}
