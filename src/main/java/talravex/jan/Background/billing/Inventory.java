/*
 * Collects product details and purchases, each keyed by its product id, so a later entry with the
 * same id replaces the earlier one.
 */
package talravex.jan.Background.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuMap;
    Map<String, Purchase> purchaseMap;

    Inventory()
    {
        skuMap = new HashMap<>();
        purchaseMap = new HashMap<>();
    }

    /**
     * Looks only at purchases, not at product details, and returns an empty list when no purchase
     * has the given item type.
     */
    List<String> getSkusOfType(String type)
    {
        List<String> list = new ArrayList<>();

        for (Purchase purchase : purchaseMap.values())
        {
            if (purchase.getItemType().equals(type)) {
                list.add(purchase.getSku());
            }
        }

        return list;
    }

    /**
     * Returns null when no purchase with that id was added.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails skuDetails)
    {
        skuMap.put(skuDetails.getProductId(), skuDetails);
    }

    void addPurchase(Purchase purchase)
    {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
