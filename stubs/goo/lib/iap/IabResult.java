// Stand-in for the Play billing helper (IabHelper sample code, not served): the outcome of a
// billing call, a Play billing response code and a message.
package goo.lib.iap;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Kept bare, whereas the sample appends the response's description.
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
