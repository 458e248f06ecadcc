/*
 * Keeps a private preferences file that maps each confirmed product id to true, so a product never
 * marked reads as not purchased.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Records the products whose purchase the billing service has confirmed. */
public class PurchasePrefs {

    private final SharedPreferences prefs;

    public PurchasePrefs(Context context) {
        prefs = context.getSharedPreferences("PurchasePrefs", Context.MODE_PRIVATE);
    }

    public void markPurchased(String sku) {
        // Because commit writes synchronously, the flag is stored before this method returns.
        prefs.edit().putBoolean(sku, true).commit();
    }

    public boolean isPurchased(String sku) {
        return prefs.getBoolean(sku, false);
    }
}
