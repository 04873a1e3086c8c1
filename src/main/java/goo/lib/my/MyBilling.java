/*
 * Runs in-app product sales through BillingClient for an Act_IAP screen. The constructor builds
 * the client and posts startConnection; a successful setup queries product details and existing
 * purchases in parallel. Every callback moves to the UI thread before it touches the maps or calls
 * back into act. mapSkuDetails gates buySku, mapPurchase gates consumeSku, alPendingSku blocks
 * buying a SKU whose payment is pending, and isBillingFlowInProcess stops onResume from querying
 * again during a purchase.
 */
package goo.lib.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//Google Play Billing Library (BillingClient) 的商品與購買處理，結果以 Act_IAP 的 On... 函式回報
//BillingClient 4.x 在背景執行緒呼叫 listener，所以都交給 UI 執行緒 (runOnUiThread)
public class MyBilling implements BillingClientStateListener, PurchasesUpdatedListener,
        SkuDetailsResponseListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Supplies the SKU list and the myPurchase store, and receives every On... callback.
     */
    Act_IAP act;
    BillingClient billingClient;
    /**
     * The same list object as act.alSkuId, not a copy.
     */
    public ArrayList<String> alSkuId;                               //所有的 SkuId (raw/store_items)
    HashMap<String, SkuDetails> mapSkuDetails = new HashMap<>();    //SkuId -> 商品資料 (價格)
    /**
     * Holds only PURCHASED entries and is cleared on each full purchase query.
     */
    HashMap<String, Purchase> mapPurchase = new HashMap<>();        //SkuId -> 已購買 (消耗用)
    ArrayList<String> alPendingSku = new ArrayList<>();             //付款處理中的 SkuId
    /**
     * True from a successful launchBillingFlow until onPurchasesUpdated runs.
     */
    boolean isBillingFlowInProcess = false;

    public MyBilling(Act_IAP act) {
        this.act = act;
        alSkuId = act.alSkuId;
        // enablePendingPurchases lets purchases arrive in the PENDING state that ProcPurchases
        // tracks in alPendingSku.
        billingClient = BillingClient.newBuilder(act).setListener(this).enablePendingPurchases().build();

        // 等畫面 Init 完成後再連線 (沒有 billing 服務時會立即回報)
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the connection to a later main-thread pass; the result arrives in
                // onBillingSetupFinished or onBillingServiceDisconnected.
                billingClient.startConnection(MyBilling.this);
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure neither query is made, and the screen gets OnSkuDetailsResponseFail.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(Act_IAP.LOG_TAG, "Billing setup fail: " + billingResult.getDebugMessage());
                    act.OnSkuDetailsResponseFail();
                    return;
                }
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP).setSkusList(alSkuId).build(), MyBilling.this);
                // The two queries are independent, so their answers may come back in either order.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MyBilling.this);
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A disconnect is reported the same way as failed product details.
                act.OnSkuDetailsResponseFail();
            }
        });
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    act.OnSkuDetailsResponseFail();
                    return;
                }
                // OnSkuDetailsResponseOk comes before any details are stored; each returned SKU is
                // then stored and reported, and SKUs missing from the answer stay unbuyable.
                act.OnSkuDetailsResponseOk();
                for (SkuDetails skuDetails : list) {
                    mapSkuDetails.put(skuDetails.getSku(), skuDetails);
                    act.OnSkuDetailsChanged(skuDetails.getSku());
                }
                act.OnAllSkuDetailsLoaded();
            }
        });
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    act.OnQueryPurchasesFail();
                    return;
                }
                // Clearing first makes this answer replace the earlier state instead of merging
                // with it.
                mapPurchase.clear();
                alPendingSku.clear();
                ProcPurchases(list);
                for (String sku : alSkuId) {
                    // 查不到購買記錄的 SKU 視為未購買
                    if (!mapPurchase.containsKey(sku)) act.myPurchase.removePurchase(sku);
                }
                act.OnQueryPurchasesSuccess();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared for any result, including cancel and error, so onResume can query again.
                isBillingFlowInProcess = false;
                act.OnBillingFlowInProcessChanged(false);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    ProcPurchases(list);
                } else {
                    // A failed or cancelled result changes nothing besides the in-process flag.
                    Log.d(Act_IAP.LOG_TAG, "Purchase not done: " + billingResult.getResponseCode());
                }
            }
        });
    }

    void ProcPurchases(List<Purchase> list) {
        for (Purchase purchase : list) {
            boolean isPurchased = (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            for (String sku : purchase.getSkus()) {
                // Removing before adding takes a SKU out of pending once it completes, and keeps a
                // repeated PENDING report from adding a second copy.
                alPendingSku.remove(sku);
                if (isPurchased) {
                    mapPurchase.put(sku, purchase);
                    act.myPurchase.addPurchase(sku);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    alPendingSku.add(sku);
                }
                // Reported for every SKU of the purchase whatever its state, including states that
                // are neither PURCHASED nor PENDING.
                act.OnSkuPurchaseStateChanged(sku);
            }
            // 購買後需確認 (acknowledge)，否則三天後會自動退款
            if (isPurchased && !purchase.isAcknowledged()) {
                // The acknowledgement result is only logged, in onAcknowledgePurchaseResponse.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), this);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d(Act_IAP.LOG_TAG, "Acknowledge purchase: " + billingResult.getResponseCode());
    }

    public void buySku(Activity activity, String sku) {
        // Without loaded details the request is logged and dropped, with no callback to act.
        SkuDetails skuDetails = mapSkuDetails.get(sku);
        if (skuDetails == null) {
            Log.e(Act_IAP.LOG_TAG, "No SkuDetails: " + sku);
            return;
        }
        // 結果由 onPurchasesUpdated 回報
        BillingResult billingResult = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // A launch that fails leaves the flag false and tells act nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            isBillingFlowInProcess = true;
            act.OnBillingFlowInProcessChanged(true);
        }
    }

    public void consumeSku(final String sku) {
        Purchase purchase = mapPurchase.get(sku);
        // Only SKUs that ProcPurchases stored as PURCHASED can be consumed; any other SKU is
        // ignored.
        if (purchase == null) return;

        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed consume leaves the purchase in place and sends no
                                // callback.
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                                mapPurchase.remove(sku);
                                // Both the session map and act.myPurchase drop the SKU before the
                                // screen is told.
                                act.myPurchase.removePurchase(sku);
                                act.OnSkuPurchaseStateChanged(sku);
                            }
                        });
                    }
                });
    }

    // 回到畫面時 (例如付款畫面結束後) 重新查詢購買狀態
    public void onResume() {
        // Skipped while a purchase flow is open, since its result comes through
        // onPurchasesUpdated, and while the client is not ready.
        if (billingClient.isReady() && !isBillingFlowInProcess) {
            act.OnBillingOnResume();
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        }
    }

    // 商品的 JSON 資料 (price, price_currency_code ...)，尚未取得時 price 為 "?"
    public JSONObject getBillingSkuJSONItem(String sku) {
        try {
            SkuDetails skuDetails = mapSkuDetails.get(sku);
            if (skuDetails != null) return new JSONObject(skuDetails.getOriginalJson());
            // The fallback object also carries an empty price_currency_code, so callers can read
            // both keys.
            return new JSONObject().put("price", "?").put("price_currency_code", "");
        } catch (JSONException e) {
            // Callers must handle a null result.
            return null;
        }
    }

    public boolean isPurchaseSku(String sku) {
        // Reads act.myPurchase rather than mapPurchase, so the answer does not wait for a purchase
        // query.
        return act.myPurchase.isPurchaseSku(sku);
    }

    // 已取得商品資料且不在付款處理中，才可購買
    public boolean isBillingCanPurchaseSku(String sku) {
        // For example, a SKU with loaded details but a PENDING purchase returns false until an
        // update or a query moves it out of alPendingSku.
        return mapSkuDetails.containsKey(sku) && !alPendingSku.contains(sku);
    }
}
