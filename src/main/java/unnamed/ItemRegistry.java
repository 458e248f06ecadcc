package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An inventory: the purchases owned, by product id. */
public class ItemRegistry {

    final Map<String, NamedEntry> items = new HashMap<>();

    public NamedEntry getItemByKey(String sku) {
        return items.get(sku);
    }
}
