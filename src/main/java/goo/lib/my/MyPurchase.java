/*
 * Keeps the purchased SKU IDs in memory and mirrors them to TinyDB under one key, shared as a
 * single instance. getInstance builds it once and loads the stored list; addPurchase and
 * removePurchase save only when the list actually changes, so the list never holds duplicates.
 */
package goo.lib.my;

import android.content.Context;

import g0.game.lib.common.TinyDB;

import java.util.ArrayList;

//作為記錄 purchases 的儲存庫
public class MyPurchase {
    String KEY_PURCHASE = "db_key_for_purchase";
    public ArrayList<String> alPurchaseSku;

    /**
     * Static, so the storage built from the first caller's context is kept; contexts passed in
     * later calls are ignored.
     */
    static TinyDB myDB;
    static MyPurchase objPurchase;

    //Singleton 構造子
    private MyPurchase(Context context) {
        myDB = new TinyDB(context);
        loadPurchaseData();
    }

    //取得一個 singleton object
    public static synchronized MyPurchase getInstance(Context context) {
        if (objPurchase == null) {
            objPurchase = new MyPurchase(context);
        }
        return objPurchase;
    }

    public boolean isPurchaseSku(String SkuId) {
        return alPurchaseSku.contains(SkuId);
    }

    public boolean isPurchased() {
        return (alPurchaseSku.size() > 0);
    }

    // 加入 sku
    public void addPurchase(String SkuId) {
        if (alPurchaseSku.contains(SkuId) == false) {
            alPurchaseSku.add(SkuId);
            savePurchaseData();
        }
    }

    // 移除 sku
    public void removePurchase(String SkuId) {
        if (alPurchaseSku.contains(SkuId) == true) {
            alPurchaseSku.remove(SkuId);
            savePurchaseData();
        }
    }

    //儲存 purchase 資訊
    public void savePurchaseData() {
        myDB.putListString(KEY_PURCHASE, alPurchaseSku);
    }

    //讀取 purchase 資訊
    public void loadPurchaseData() {
        alPurchaseSku = myDB.getListString(KEY_PURCHASE);
        // A null list from storage becomes an empty one, so callers never see null.
        if (alPurchaseSku == null) {
            alPurchaseSku = new ArrayList<String>();
        }
    }
}
