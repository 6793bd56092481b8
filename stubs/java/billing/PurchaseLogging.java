// Stand-in for the Facebook SDK's in-app purchase auto-logger: logs the purchases the history query found.
package billing;

import java.util.ArrayList;
import java.util.List;

public class PurchaseLogging {
    static final List<String> found = new ArrayList<>();
    public static final List<String> logged = new ArrayList<>();

    static synchronized void logFound() {
        logged.addAll(found);
        found.clear();
    }
}
