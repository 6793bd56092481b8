// Stand-in for the Facebook SDK's purchase-history completion: hands what was found to the auto-logger.
package billing;

import android.content.Context;

public class PurchaseHistoryCallback implements Runnable {
    public PurchaseHistoryCallback(int billingClientVersion, int kind, Context context) {}

    @Override
    public void run() { PurchaseLogging.logFound(); }
}
