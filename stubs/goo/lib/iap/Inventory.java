// Stand-in for the Play billing helper (IabHelper sample code, not served): what a query
// found. The billing stand-in's inventory is always empty: nothing owned, nothing listed.
package goo.lib.iap;

public class Inventory {
    public Purchase getPurchase(String sku) { return null; }
    public SkuDetails getSkuDetails(String sku) { return null; }
}
