// Stand-in for the Play billing helper (IabHelper sample code, not served): an owned item.
// The billing stand-in never makes one.
package goo.lib.iap;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
