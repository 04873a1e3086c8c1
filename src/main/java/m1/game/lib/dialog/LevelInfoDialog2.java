/*
 * Untitled dialog fragment that shows the user's level icon, level status and what is left for the
 * next level, all read from the application's MyAppData. The text depends on getUserLevel: level 0
 * reports expert-challenge progress, level 1 master-challenge progress, and any other level a
 * fixed message. The OK button dismisses it, and onDismiss then reports the close to the listener
 * given through setOnDialogListener.
 */
package m1.game.lib.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;
import m1.game.lib.app.MyAppData;

//評級資訊: 目前的等級與升到下一級需要完成的挑戰
public class LevelInfoDialog2 extends DialogFragment {

    public interface MyDialogListener {
        void handleDialogClose(DialogInterface dialog);
    }

    MyDialogListener mListener;

    public void setOnDialogListener(MyDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is added, so it runs before the
        // layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_level_info2, container, false);

        MyAppData appData = ((GlobalVariable) getActivity().getApplication()).myAppData;
        int level = appData.getUserLevel();//下一級要完成的挑戰: 下一個要玩的關卡/總關卡

        ((ImageView) v.findViewById(R.id.ivLvIcon)).setImageResource(appData.getLevelBackgroundResId());
        ((TextView) v.findViewById(R.id.tvLevelStatus)).setText(appData.getUserLevelStatus());

        TextView tvNextLevelInfo = (TextView) v.findViewById(R.id.tvNextLevelInfo);
        // Adding 2 turns the stored pass index into the level number shown next to the total: an
        // expert pass index of 4 with 20 levels formats 6 and 20 into NextLevelInfo_0.
        if (level == 0)
            tvNextLevelInfo.setText(getString(R.string.NextLevelInfo_0, appData.getChallengeExpertCurPassLvIdx() + 2, appData.getChallengeExpertTotalLvs()));
        else if (level == 1)
            tvNextLevelInfo.setText(getString(R.string.NextLevelInfo_1, appData.getChallengeMasterCurPassLvIdx() + 2, appData.getChallengeMasterTotalLvs()));
        else
            tvNextLevelInfo.setText(R.string.NextLevelInfo_2);

        ((Button) v.findViewById(R.id.btnLevelInfoOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for every dismissal, the OK button included. The listener is optional and is
        // only told if it was set before the dialog closes.
        if (mListener != null) mListener.handleDialogClose(dialog);
    }
}
