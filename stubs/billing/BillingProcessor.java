// Stand-in for a billing service, which is not rebuilt: it records purchase requests and answers
// unpaid. Nothing is owned unless a test's own call marks it owned.
package billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {
    private static final Set<String> owned = new HashSet<>();

    /** The product ids asked for, in order. */
    public final List<String> requests = new ArrayList<>();

    /** For tests only. */
    public static void setOwned(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId);
        else owned.remove(productId);
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    /** Requests a purchase; answers false, unpaid. */
    public boolean a(Activity activity, String productId) {
        // This only records the id and answers false. No purchase flow starts, and the product
        // never becomes owned.
        requests.add(productId);
        return false;
    }
}
