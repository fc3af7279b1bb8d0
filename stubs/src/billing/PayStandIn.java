// Stands in for the WeChat Pay and Alipay payment SDKs, which are not served here. No money is taken: every payment
// answers UNPAID, as a cancelled or failed payment does. A payment never changes the member state; only the server does.
package billing;

import android.app.Activity;

public final class PayStandIn {

    public enum Result { PAID, UNPAID }

    public interface Callback {
        void onResult(Result result);
    }

    private PayStandIn() {
    }

    /** Pays price through channel ("wxpay" or "alipay") and answers at once on the caller's thread. */
    public static void pay(Activity activity, String channel, String price, Callback callback) {
        callback.onResult(Result.UNPAID);
    }
}
