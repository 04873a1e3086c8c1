// Stand-in for the Play billing helper (IabHelper sample code, not served): answers unpaid.
// Setup ends with billing unavailable; a query ends in the same failure (or, only when a test
// has set SetupResponse to BILLING_RESPONSE_RESULT_OK, with an empty inventory); a purchase or
// consume always fails. Every answer reaches its listener later on the main looper.
package goo.lib.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // what setup and queries answer; only a test sets it (and puts it back afterwards)
    public static int SetupResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    IabResult getSetupResult() {
        return new IabResult(SetupResponse, SetupResponse == BILLING_RESPONSE_RESULT_OK
                ? "Setup successful." : "Billing service unavailable on device.");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() { listener.onIabSetupFinished(getSetupResult()); }
        });
    }

    /**
     * Unlike the sample, this does not check that setup has finished, and it ignores the SKU
     * lists.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        mHandler.post(new Runnable() {
            public void run() { listener.onQueryInventoryFinished(getSetupResult(), new Inventory()); }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."), null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        });
    }

    /**
     * Always false, so no activity result is ever taken as a purchase; the sample returns true for
     * the purchase's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
    }
}
