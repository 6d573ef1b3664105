/*
 * Keeps one product's raw JSON for toString and reads productId from it, which is empty when the
 * key is absent; itemType is ignored, and malformed JSON throws from the constructor.
 */
package talravex.jan.Background.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sku details parsed from a JSON string.
 */
public class SkuDetails {
    String productId;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;

        JSONObject o = new JSONObject(jsonSkuDetails);
        productId = o.optString("productId");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
