package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it (its purchase data JSON). */
public class NamedEntry {

    private final String sku;

    public NamedEntry(String purchaseData) throws JSONException {
        sku = new JSONObject(purchaseData).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
