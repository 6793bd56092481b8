// Stand-in for the Facebook SDK's billing client wrapper: answers unpaid, an empty purchase history unless a test sets one.
package billing;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BillingClientWrapper {
    public final Map<ProductType, List<String>> purchaseHistory = new EnumMap<>(ProductType.class);

    /**
     * This stub completes at once on the caller's thread; the SDK's query answers asynchronously
     * from the billing client.
     */
    public void queryPurchaseHistory(ProductType type, Runnable completion) {
        synchronized (PurchaseLogging.class) {
            PurchaseLogging.found.addAll(purchaseHistory.getOrDefault(type, new ArrayList<>()));
        }
        completion.run();
    }
}
