/*
 * Holds one store purchase: the raw JSON, its signature and the item type, with the SKU read once
 * from the JSON when it is built. The constructor throws JSONException when the text is not a JSON
 * object, which queryInventoryAsync turns into code 6.
 */
package talravex.jan.Background.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it in JSON, with the store's signature of that JSON.
 */
public class Purchase {
    String itemType;
    String sku;
    String json;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives an empty SKU when productId is absent, so only malformed JSON throws.
        sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + json;
    }
}
