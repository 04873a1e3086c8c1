/*
 * Runs one in-app billing action (query, purchase or consume) for a calling activity and reports
 * back through setResult, or hands the store screen to MyBilling when no action code is given.
 * onCreate loads the SKU IDs from the raw store_items JSON and the shared MyPurchase record, then
 * Init reads the ActionCode and SkuId extras. Each stage posts an IAP_STEP ordinal to FlowHandler,
 * which starts the next stage or calls Exit: setup in InitIAP, then LoadInventory or ProcPurchase
 * after InitIAPEvent builds the listeners. Listener results update MyPurchase and post a success
 * or failure step, and a timer exits with -99 if nothing has finished.
 */
package goo.lib.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import goo.lib.iap.IabBroadcastReceiver;
import goo.lib.iap.IabHelper;
import goo.lib.iap.IabResult;
import goo.lib.iap.Inventory;
import goo.lib.iap.Purchase;
import goo.lib.iap.R;
import goo.lib.iap.SkuDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Act_IAP extends Activity
        implements IabBroadcastReceiver.IabBroadcastListener {

    //<editor-fold desc="Variables decare">
    public static final String LOG_TAG = "IAP";
    /**
     * Request code handed to launchPurchaseFlow for the purchase screen.
     */
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;                                      //此 class 可使用 BILLING 的動作
    IabBroadcastReceiver mBroadcastReceiver;                //廣播 Watchdog
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    /**
     * Comes from the ActionCode extra; -99, the default when the extra is absent, means no action,
     * so the store screen is driven by MyBilling.
     */
    public int ActionCode = -99;
    public static final int ACTIONCODE_QUERY = 0;
    public static final int ACTIONCODE_PURCHASE = 1;
    public static final int ACTIONCODE_CONSUME = 2;
    /**
     * Target SKU for purchase or consume, from the SkuId extra; on purchase success it is also
     * returned as the exit message.
     */
    public String SkuID = "";
    public JSONArray p_items;                               //產品資料的 JsonArray
    public ArrayList<String> alSkuId = new ArrayList<>();   //存放所有的 SkuId
    public MyPurchase myPurchase;
    public MyBilling myBilling;                             //BillingClient 版的購買處理 (Act_MyStore3)
    /**
     * Set only in consume mode so the inventory listener consumes SkuID instead of recording it;
     * cleared after a pass that completes without consuming.
     */
    public boolean RunConsumeFlag = false;
    /**
     * When true, the inventory listener passes each SKU's details to ProcPurchaseDetail; nothing
     * in this class sets it.
     */
    public boolean RunPurchaseDatailFlag = false;
    /**
     * Set while setup, a query or a purchase is in flight; InitIAP returns at once if it is
     * already set.
     */
    boolean iap_running_flag = false;
    /**
     * Read in onCreate, so a subclass can assign another layout before onCreate runs.
     */
    public int ContentLayoutId = R.layout.act_iap;
    //</editor-fold>

    //<editor-fold desc="Enumerator Define">
    public enum IAP_STEP {
        /**
         * Steps travel through FlowHandler as their ordinal in Message.what, so the position of
         * each constant is its message code on both the sending and receiving side.
         */
        IAPStartInit,       //開始初始化 IAP
        IAPInitFail,        //IAP 初始化失敗
        QueryInventory,     //查詢目前的購買狀態
        QueryInventorySuccess,
        QueryInventoryFail,
        ParseInventoryFail,
        PurchaseStart,      //開始購買
        PurchaseSuccess,
        PurchaseFail,
        ConsumeSuccess,
        ConsumeFail,
        NullFail,            //mHelper = null
    }
    //</editor-fold>

    //<editor-fold desc="Flow Handler">
    public final Handler FlowHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // The code is mapped back through values(); an out-of-range code throws and lands
                // in the empty catch, so such a message does nothing.
                switch (IAP_STEP.values()[msg.what]) {
                    case IAPStartInit:
                        InitIAP();
                        break;
                    case QueryInventory:
                        // InitIAPEvent must run first so that LoadInventory passes a freshly built
                        // listener.
                        InitIAPEvent();
                        LoadInventory();
                        break;
                    case QueryInventorySuccess:
                        // Success steps exit with a non-negative code, which Exit turns into
                        // RESULT_OK; each failure has its own negative code, for example -2 for a
                        // failed query and -3 for a failed purchase.
                        Exit(1, "");
                        break;
                    case IAPInitFail:
                        Exit(-1, getString(R.string.NoBillingServiceText));
                        break;
                    case QueryInventoryFail:
                        Exit(-2, getString(R.string.QueryPurchaseFailText));
                        break;
                    case PurchaseStart:
                        InitIAPEvent();
                        ProcPurchase();
                        break;
                    case PurchaseSuccess:
                        Exit(1, SkuID);
                        break;
                    case PurchaseFail:
                        Exit(-3, getString(R.string.PurchaseFailText));
                        break;
                    case ParseInventoryFail:
                        Exit(-4, getString(R.string.ParseInventoryFailText));
                        break;
                    case ConsumeSuccess:
                        Exit(1, "Consume Success");
                        break;
                    case ConsumeFail:
                        Exit(-5, "Consume Fail");
                        break;
                    case NullFail:
                        Exit(-9, "Null Fail");
                        break;
                }
            } catch (Exception e) {

            }

        }
    };
    //</editor-fold>

    //<editor-fold desc="Activity">
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(ContentLayoutId);
        super.onCreate(savedInstanceState);

        // Must run before Init, because LoadInventory queries the SKU IDs loaded here.
        LoadSkuItems();                                             //載入 raw/store_items
        myPurchase = MyPurchase.getInstance(this);           //載入已購買的 SKU 記錄

        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only store-screen mode creates myBilling; the action modes leave it null.
        if (myBilling != null) myBilling.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBilling != null) myBilling.billingClient.endConnection();
        // The receiver is created only after a successful setup, so it may still be null here.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(LOG_TAG, "Destroying helper.");
        if (mHelper != null) {
            // Setting mHelper to null lets callbacks that arrive afterwards detect the disposal
            // and post NullFail.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper the result is dropped and not even passed to the superclass; otherwise
        // the helper gets the first chance, and only results it does not handle go to super.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
        }
    }


    public void Init() {
        ActionCode = getIntent().getIntExtra("ActionCode", -99);
        SkuID = getIntent().getStringExtra("SkuId");

        // 沒有指定 ActionCode 的商店畫面，改由 myBilling 處理
        if (ActionCode == -99) {
            // Store-screen mode: MyBilling takes over, and no step or timeout is started.
            myBilling = new MyBilling(this);
            return;
        }

        // The step is queued on the handler, so InitIAP runs after onCreate has returned.
        FlowHandler.sendEmptyMessage(IAP_STEP.IAPStartInit.ordinal());

        // Started with every action; five seconds later it exits with -99 unless the activity is
        // already finishing, and since Exit also ignores calls once finishing, whichever exit
        // comes first decides the result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                Exit(-99, "Time out !!");
            }
        }, 5000);

    }

    void InitIAP() {
        // Guard against re-entry, so a second IAPStartInit during setup is ignored.
        if (iap_running_flag == true) {
            return;
        }
        iap_running_flag = true;
        try {
            // 訂單驗證用
            String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKey);
            mHelper = new IabHelper(this, base64EncodedPublicKey);      //付費功能Class 實體
            // debug logging only in test mode
            mHelper.enableDebugLogging(getString(R.string.test_mode).equals("Y"));

            // Start setup. This is asynchronous.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {
                    // have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        // onDestroy disposed of the helper while setup was running.
                        Log.e(LOG_TAG, "mHelper = null");
                        iap_running_flag = false;
                        FlowHandler.sendEmptyMessage(IAP_STEP.NullFail.ordinal());
                        return;
                    }

                    // IAB初始化是否成功
                    if (!result.isSuccess()) {
                        Log.e(LOG_TAG, "Problem setting up in-app billing: ");
                        iap_running_flag = false;
                        FlowHandler.sendEmptyMessage(IAP_STEP.IAPInitFail.ordinal());
                        return;
                    }else{
                        Log.d(LOG_TAG, "isIAPInitSuccess = true");
                    }

                    // Dynamically register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(Act_IAP.this);
                    // Act_IAP is the receiver's listener, and its receivedBroadcast re-queries the
                    // inventory.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    iap_running_flag = false;
                    // Only the three action codes go on; any other code ends setup without posting
                    // a step, which leaves the timeout to exit with -99.
                    switch (ActionCode) {
                        case ACTIONCODE_CONSUME:
                            RunConsumeFlag = true;
                            // 消耗前需先查詢庫存，往下執行
                        case ACTIONCODE_QUERY:
                            FlowHandler.sendEmptyMessage(IAP_STEP.QueryInventory.ordinal());
                            break;
                        case ACTIONCODE_PURCHASE:
                            FlowHandler.sendEmptyMessage(IAP_STEP.PurchaseStart.ordinal());
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure to build or start the helper is reported as IAPInitFail, exit code -1.
            iap_running_flag = false;
            FlowHandler.sendEmptyMessage(IAP_STEP.IAPInitFail.ordinal());
        }
        iap_running_flag = false;
    }

    //查詢 IAP 目前的賣店商品狀態，要等 InitIAP()被CALL完 Callback才能呼叫此函式
    void LoadInventory() {
        // mHelper can be null if the activity was destroyed before this step ran.
        if (mHelper == null) {
            Log.e(LOG_TAG, "mHelper = null");
            iap_running_flag = false;
            FlowHandler.sendEmptyMessage(IAP_STEP.NullFail.ordinal());
            return;
        }

        Log.d(LOG_TAG, "run loadInventory()");
        try {
            iap_running_flag = true;
            mHelper.queryInventoryAsync(true          //檢查消耗性 Product
                    , alSkuId                        //所有的 SKU ID 列表
                    , null
                    , mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            iap_running_flag = false;
            // Another async billing call is still running; this exits with -2, the same code as a
            // failed query.
            Exit(-2, e.getMessage());
        }
    }

    void InitIAPEvent() {
        // Listener that's called when we finish querying the items and subscriptions we own
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    Log.e(LOG_TAG, "mHelper = null");
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.NullFail.ordinal());
                    return;
                }

                // 查詢是否成功
                if (result.isFailure()) {
                    Log.e(LOG_TAG, "QueryInventoryFinishedListener return fail!");
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.QueryInventoryFail.ordinal());
                    return;
                }

                Log.d(LOG_TAG, "Query inventory was successful.");

                try {
                    // Walks every SKU from store_items to resync the local record: SKUs with no
                    // purchase are removed, and owned ones are added unless they are being
                    // consumed.
                    for (int i = 0; i < alSkuId.size(); i++) {
                        String _SkuId = alSkuId.get(i);
                        Purchase purchase = inventory.getPurchase(_SkuId);
                        if (purchase == null) {
                            myPurchase.removePurchase(_SkuId);
                        } else {
                            // Consume mode: only the requested SKU is consumed, and the return
                            // ends the pass, so SKUs after it in the list are not updated on this
                            // pass and the consume listener posts the final step instead of
                            // QueryInventorySuccess.
                            if (RunConsumeFlag == true && _SkuId.equals(SkuID)) {
                                // 執行新的消耗 Inventory
                                Log.d(LOG_TAG, "run launchConsumeFlow");

                                try {
                                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    Exit(-5, e.getMessage());
                                }
                                return;
                            } else {
                                // 非消耗的 InApp，直接加入 myPurchase 記錄清單
                                myPurchase.addPurchase(_SkuId);
                            }
                        }

                        // 查詢此商品詳細資料
                        if (RunPurchaseDatailFlag == true) {
                            // Details come from the same inventory result; a SKU with no details
                            // is skipped.
                            SkuDetails skuDetails = inventory.getSkuDetails(_SkuId);
                            if (skuDetails != null) ProcPurchaseDetail(skuDetails);
                        }
                    }
                    // Reached only when no consume started, so a consume request for a SKU that is
                    // not owned ends as a plain query success with exit code 1.
                    RunConsumeFlag = false;
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.QueryInventorySuccess.ordinal());
                } catch (Exception e) {

                    // Any exception during the pass, including one from the record updates, exits
                    // with -4.
                    iap_running_flag = false;
                    Exit(-4, e.getMessage());
                }
            }
        };

        // Built once and then reused, while the inventory and consume listeners are rebuilt on
        // every InitIAPEvent call.
        if (mPurchaseFinishedListener == null) {
            mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) {
                        Log.e(LOG_TAG, "mHelper = null");
                        iap_running_flag = false;
                        FlowHandler.sendEmptyMessage(IAP_STEP.NullFail.ordinal());
                        return;
                    }

                    if (result.isFailure()) {
                        Log.e(LOG_TAG, "Purchase Fail!");
                        iap_running_flag = false;
                        FlowHandler.sendEmptyMessage(IAP_STEP.PurchaseFail.ordinal());
                        return;
                    }

                    // Only a purchase of the requested SKU is recorded and reported; a success for
                    // another SKU posts no step.
                    if (purchase.getSku().equals(SkuID)) {
                        Log.d(LOG_TAG, "Purchase successful.");
                        myPurchase.addPurchase(SkuID);
                        FlowHandler.sendEmptyMessage(IAP_STEP.PurchaseSuccess.ordinal());
                    }

                    iap_running_flag = false;
                }
            };
        }

        // Callback for when a consumption is finished
        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                // if we were disposed of in the meantime, quit.
                if (mHelper == null) {
                    Log.e(LOG_TAG, "mHelper = null");
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.NullFail.ordinal());
                    return;
                }

                if (result.isSuccess()) {
                    // successfully consumed, so remove it from the purchase records
                    Log.d(LOG_TAG, "Consumption successful. Provisioning.");
                    // The SKU comes from the consumed purchase, which can only be SkuID because no
                    // other SKU is consumed.
                    myPurchase.removePurchase(purchase.getSku());
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.ConsumeSuccess.ordinal());

                } else {
                    iap_running_flag = false;
                    FlowHandler.sendEmptyMessage(IAP_STEP.ConsumeFail.ordinal());

                }
                Log.d(LOG_TAG, "End consumption flow.");
            }
        };
    }

    public void ProcPurchase() {
        // With an empty SkuID no purchase flow starts and no step is posted, so the timeout ends
        // the activity with -99.
        if (SkuID.isEmpty()) return;

        // launch the purchase UI flow.
        // We will be notified of completion via mPurchaseFinishedListener
        Log.d(LOG_TAG, "run launchPurchaseFlow");

        try {
            iap_running_flag = true;
            mHelper.launchPurchaseFlow(Act_IAP.this
                    , SkuID
                    , RC_REQUEST
                    , mPurchaseFinishedListener
                    , "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            iap_running_flag = false;
            Exit(-3, e.getMessage());
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // payload 尚未驗證，一律視為有效
        return true;
    }

    @Override
    //實作 IabBroadcastListener
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(LOG_TAG, "Received broadcast notification. Querying inventory.");
        try {
            // Re-runs the inventory pass with the last built listener, so the current consume and
            // detail flags still apply; if a query is already running, the activity exits with -2.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Exit(-2, e.getMessage());
        }
    }
    //</editor-fold>

    //<editor-fold desc="JSON Data Handler">
    public void ProcPurchaseDetail(SkuDetails skuDetails) {
    }

    public void LoadSkuItems() {
        //從資料夾 raw 讀取 store_items 並轉成 JsonArray & 所有 SKUId 的 ArrayList<String>
        p_items = getJsonDataFromRaw(R.raw.store_items);
        // p_items must be a JSON array of objects, each with a string sku_id.
        alSkuId = getAllSkuIdList();                //將所有 SKu 的 ID 載入成 String
    }

    //<editor-fold desc="Json - SKU">
    //將產品資料的 SkuId 轉成 ArrayList
    public ArrayList<String> getAllSkuIdList() {
        ArrayList<String> alSku = new ArrayList<String>();
        try {
            for (int i = 0; i < p_items.length(); i++) {
                // A missing or non-string sku_id throws JSONException, which exits with -1 but
                // still returns the IDs read up to that point.
                alSku.add(p_items.getJSONObject(i).getString("sku_id"));
            }
        } catch (JSONException e) {
            Exit(-1, e.getMessage());
        }
        return alSku;
    }
    //</editor-fold>
    //<editor-fold desc="Json - Raw">
    //讀取 raw 裡面的 json 檔並轉成 JsonArray
    public JSONArray getJsonDataFromRaw(int rawFileId) {
        try {
            InputStream is;

            // 開啟 raw 裡面的 json 檔
            is = getResources().openRawResource(rawFileId);
            final Writer writer = new StringWriter();
            // The resource is copied into a string 1024 characters at a time, decoded as UTF-8;
            // the finally block closes the stream even if a read fails.
            final char[] buf = new char[1024];
            try {
                final Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n = 0;
                while ((n = reader.read(buf)) != -1) {
                    writer.write(buf, 0, n);
                }
            } finally {
                is.close();
            }

            String jsondata = writer.toString();

            // An I/O or JSON error prints the stack trace and the method returns null.
            return new JSONArray(jsondata);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    //</editor-fold>

    public void Exit(int exit_code, String msg) {
        // Once finishing, later calls are ignored, so the first exit's code and message stand; for
        // example, a PurchaseFail that arrives after the timeout changes nothing.
        if (isFinishing() == true) return;

        Intent intent = new Intent();
        intent.putExtra("exit_code", exit_code);
        intent.putExtra("msg", msg);

        // Example: Exit(1, SkuID) sets RESULT_OK and Exit(-3, msg) sets RESULT_CANCELED; exit_code
        // and msg travel in the intent either way.
        if (exit_code >= 0)
            setResult(RESULT_OK, intent);
        else
            setResult(RESULT_CANCELED, intent);

        finish();
    }
    //</editor-fold>

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void ShowDialog(int TitleID, int MessageID, boolean ShowSuccess) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The OK button's listener is empty, so pressing it only closes the dialog.
        builder.setTitle(TitleID).setMessage(MessageID)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    //<editor-fold desc="myBilling 回報">
    public void OnSkuDetailsResponseOk() {
    }

    /**
     * These hooks are empty here; a subclass overrides the ones it needs.
     */
    public void OnSkuDetailsResponseFail() {
    }

    public void OnSkuDetailsChanged(String skuID) {
    }

    public void OnAllSkuDetailsLoaded() {
    }

    public void OnQueryPurchasesSuccess() {
    }

    public void OnQueryPurchasesFail() {
    }

    public void OnSkuPurchaseStateChanged(String skuID) {
    }

    public void OnBillingFlowInProcessChanged(boolean isInProcess) {
    }

    public void OnBillingOnResume() {
    }
    //</editor-fold>

}
