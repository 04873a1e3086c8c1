// Stand-in for the Play billing helper (IabHelper sample code, not served): hands the
// "purchases updated" broadcast on to its listener. No store ever sends it.
package goo.lib.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) mListener.receivedBroadcast();
    }
}
