/*
 * Shows an alert dialog whose message formats the user's current score into
 * R.string.BonusStoreMsg, with an OK button that plays a press sound.
 */
package g0.game.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.SoundManager;

//金幣對話框: 顯示使用者目前的金幣
public class BonusStore {
    Context mContext;
    GlobalVariable gv;

    public BonusStore(Context context) {
        mContext = context;
        // The application context must be a GlobalVariable, or the cast throws ClassCastException.
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.BonusStoreTitle);
        // The score is read once, when the dialog is built, and does not change while it is open.
        builder.setMessage(String.format(mContext.getString(R.string.BonusStoreMsg),
                gv.objAppData.mScoreManager.getUserScore()));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            }
        });
        builder.show();
    }
}
