// Stand-in for the Play billing helper (IabHelper sample code, not served): a store item's
// listing. The billing stand-in never makes one.
package goo.lib.iap;

public class SkuDetails {
    String mSku;
    String mTitle;
    String mPrice;
    String mPriceCurrencyCode;
    String mDescription;

    public String getSku() { return mSku; }
    public String getTitle() { return mTitle; }
    public String getPrice() { return mPrice; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getDescription() { return mDescription; }
}
