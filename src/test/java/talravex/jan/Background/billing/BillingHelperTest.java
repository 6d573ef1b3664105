/*
 * Checks that BillingHelper's inventory keeps only purchases whose signature verifies against the
 * app's public key. Two purchases are recorded in the in-process billing store: one signed with
 * the matching key pair and one signed with another pair. Setup and then the inventory query run
 * asynchronously, and each is awaited through a flag before the inventory is inspected.
 */
package talravex.jan.Background.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import talravex.jan.Background.AppTest;

public class BillingHelperTest extends AppTest {

    /**
     * Signs the JSON bytes with SHA1withRSA and returns the signature as Base64 text, the form
     * that getPurchases reports in its signature list.
     */
    private static String sign(PrivateKey key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.DEFAULT);
    }

    @Test
    public void inventoryKeepsOnlyPurchasesThatVerifyAgainstTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair store = generator.generateKeyPair();
        // The second pair yields a signature that is well formed but made with the wrong key, so
        // the forged purchase must be dropped.
        KeyPair other = generator.generateKeyPair();
        String paid = "{\"productId\":\"verified_item\",\"purchaseState\":0}";
        String forged = "{\"productId\":\"forged_item\",\"purchaseState\":0}";
        IInAppBillingService.Stub.recordPurchase("verified_item", paid, sign(store.getPrivate(), paid));
        IInAppBillingService.Stub.recordPurchase("forged_item", forged, sign(other.getPrivate(), forged));

        // getEncoded on an RSA public key gives its X.509 encoding, which is Base64-encoded here
        // to form BillingHelper's key argument.
        BillingHelper billing = new BillingHelper(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(store.getPublic().getEncoded(), Base64.DEFAULT));
        boolean[] setUp = {false};
        Inventory[] found = {null};
        billing.startSetup(result -> setUp[0] = result.isSuccess());
        waitFor(() -> setUp[0]);
        // The query is issued only after setup has reported success, because it depends on the
        // billing connection that setup establishes.
        billing.queryInventoryAsync((result, inventory) -> found[0] = inventory);
        waitFor(() -> found[0] != null);

        assertNotNull(found[0].getPurchase("verified_item"));
        assertNull(found[0].getPurchase("forged_item"));
        assertTrue(found[0].getSkusOfType("inapp").contains("verified_item"));
        // With an empty key, even a correctly signed purchase fails verification.
        assertFalse(BillingHelper.verifyPurchase("", paid, sign(store.getPrivate(), paid)));
    }
}
