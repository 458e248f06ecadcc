package unnamed;

/**
 * The licence key of the store listing that PurchaseActivity hands to IabHelper. The key is not part
 * of this source; purchases are confirmed by the billing service.
 */
public class PurchaseHelper {
    public static final String purchaseId = "";
}
