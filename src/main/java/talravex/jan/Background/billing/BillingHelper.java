/*
 * Binds to the store's billing service, checks that in-app items can be billed, then lists owned
 * items and starts purchases through it. startSetup must run first, and its listener must report
 * success before queryInventoryAsync or launchPurchaseFlow is called, because both use the service
 * field that only the connection callback sets. The pendingOperation field allows one operation at
 * a time: startOperation claims it, and each ending path clears it. For a query that happens on
 * the main thread after the background work; for a purchase that cannot start it happens at once.
 * dispose marks the helper so that late callbacks skip their listeners, and it unbinds.
 */
package talravex.jan.Background.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The app's client of the app store's in-app billing service (API 3, in-app items). One operation
 * runs at a time; listeners are called on the main thread. The inventory keeps only the purchases
 * whose signature verifies against the app's public key.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onQueryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "BillingHelper";
    /**
     * Split on '/' so that index i holds the text for response code i, which getResponseDesc
     * relies on; for example, index 7 is "7:Item Already Owned".
     */
    private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable"
            + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    private final Context context;
    private final String publicKey;
    private boolean debugLog;
    /**
     * Set by dispose and never cleared; checked by the connection callback and by the inventory
     * result before either calls a listener.
     */
    private boolean disposed;
    /**
     * Name of the running operation, or null when none runs.
     */
    private String pendingOperation;
    /**
     * Set only in onServiceConnected and cleared on disconnect or dispose, so it is null until
     * setup has connected.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;

    public BillingHelper(Context context, String base64PublicKey) {
        // Keeps the application context, which outlives any single activity, for binding,
        // unbinding and the package name.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void setDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        if (debugLog) Log.d(TAG, message);
    }

    /**
     * The listener hears the result from onServiceConnected, or at once with code 3 when
     * bindService fails. A second call replaces connection, so dispose unbinds only the latest
     * one.
     */
    public void startSetup(final SetupListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose the listener is not told, even when the bind completes late.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // Asks for version 3 of the API with in-app items; 0 means supported, and any
                // other code is passed into the result unchanged.
                int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                logDebug("Billing supported: " + response);
                listener.onSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing not supported."));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Without setPackage the intent would be implicit, and bindService rejects implicit
        // service intents from Android 5.0 on.
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Throws instead of queueing, so callers must wait for the listener or call
     * cancelPendingOperation first. For example, a second queryInventoryAsync made before the
     * first has finished throws IllegalStateException naming "refresh inventory".
     */
    private void startOperation(String operation) {
        if (pendingOperation != null) {
            throw new IllegalStateException("Can't start " + operation + " while " + pendingOperation + " is in progress.");
        }
        pendingOperation = operation;
        logDebug("Starting " + operation);
    }

    /**
     * Only clears the claim; work that is already running still finishes and calls its listener.
     */
    public void cancelPendingOperation() {
        pendingOperation = null;
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        startOperation("refresh inventory");
        new AsyncTask<Void, Void, IabResult>() {
            // Filled in the background and handed over in onPostExecute; after an early error it
            // reaches the listener empty or partly filled.
            final Inventory inventory = new Inventory();

            @Override
            protected IabResult doInBackground(Void... params) {
                Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt("RESPONSE_CODE");
                // Any nonzero code ends the query with that code and an empty inventory.
                if (response != 0) {
                    return new IabResult(response, "Error refreshing inventory.");
                }
                ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are parallel: signature i belongs to purchase data i.
                for (int i = 0; i < purchases.size(); i++) {
                    // A purchase that fails verification is skipped rather than reported, so the
                    // result can be OK with fewer items.
                    if (!verifyPurchase(publicKey, purchases.get(i), signatures.get(i))) {
                        logDebug("Purchase signature verification failed: " + purchases.get(i));
                        continue;
                    }
                    try {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchases.get(i), signatures.get(i)));
                    } catch (JSONException e) {
                        // One unreadable purchase ends the whole query with code 6, keeping the
                        // purchases added before it.
                        return new IabResult(6, "Bad purchase data.");
                    }
                }
                return new IabResult(0, "Inventory refresh successful.");
            }

            @Override
            protected void onPostExecute(IabResult result) {
                // Cleared before the listener runs, so the listener may start the next operation.
                pendingOperation = null;
                if (!disposed) listener.onQueryFinished(result, inventory);
            }
        }.execute();
    }

    /**
     * Asks the store for the item's buy screen and opens it; an answer other than OK ends the
     * flow at once with a failed result.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String payload) {
        // Throws if an operation is pending. On success the claim stays set, because the flow's
        // answer comes back to the activity under requestCode, not through this method.
        startOperation("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt("RESPONSE_CODE");
            // For example, code 7 ends the flow here with a null purchase and frees the operation.
            if (response != 0) {
                pendingOperation = null;
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            pendingOperation = null;
            listener.onPurchaseFinished(new IabResult(6, "Failed to send intent."), null);
        }
    }

    public void dispose() {
        // Set first, so callbacks that arrive during or after unbinding skip their listeners.
        disposed = true;
        // Unbinds only after onServiceConnected has set service.
        if (connection != null && service != null) {
            context.unbindService(connection);
        }
        service = null;
        connection = null;
    }

    /**
     * Out-of-range codes get a built text: 9 gives "9:Unknown", and -1002 gives "-1002:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code < 0 || code >= RESPONSE_DESCRIPTIONS.length) {
            return code + ":Unknown";
        }
        return RESPONSE_DESCRIPTIONS[code];
    }

    /**
     * True when signature is the store's SHA1withRSA signature of data under the Base64 X.509
     * public key; a key or signature that can't be read verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String data, String signature) {
        try {
            // The key is decoded again on every call, once for each purchase being checked.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verifies over the JSON text's bytes in the default charset, which is UTF-8 on
            // Android.
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A failure here also makes queryInventoryAsync skip that purchase.
            return false;
        }
    }
}
