package goo.lib.iap;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult message) {
        this(message, null);
    }

    public IabException(int responseValue, String message) {
        this(new IabResult(responseValue, message));
    }

    /**
     * The message always comes from the IabResult. The cause may be null, as the single-argument
     * constructor passes.
     */
    public IabException(IabResult a_result, Exception cause) {
        super(a_result.getMessage(), cause);
        mResult = a_result;
    }

    public IabException(int responseValue, String message, Exception cause) {
        this(new IabResult(responseValue, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
