/*
 * Shows a full-screen, translucent, five-star rating dialog. Tapping a star fills the stars up to
 * it, disables further taps, plays a click sound and saves the count. Counts at or above the promo
 * manager's threshold open the store page; lower counts show a thank-you toast. Either way the
 * dialog closes after 500 ms. The close button cancels it at once with a sound.
 */
package g0.game.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class SmartRatingDialog
{
    public interface OnItemClickListener{
        void onItemClick(int index);
    }

    /**
     * One listener serves all five stars and reads the star index from the view tag.
     */
    private View.OnClickListener OnStarClickEvent;
    Context mContext;
    public Dialog mDialog;
    GlobalVariable gv;
    ImageView ibClose;
    ImageButton[] ibStars;

    public SmartRatingDialog(Context context)
    {
        mContext = context;
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    /**
     * Creates a new Dialog on every call; CloseDialog relies on mDialog being set here first.
     */
    public void ShowDialog()
    {
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_smart_rating);
        // Removes the dimming so the screen behind stays at full brightness.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ibClose = (ImageView) mDialog.findViewById(R.id.ibClose);
        ibStars = new ImageButton[5];
        ibStars[0] = (ImageButton) mDialog.findViewById(R.id.ibStar1);
        ibStars[1] = (ImageButton) mDialog.findViewById(R.id.ibStar2);
        ibStars[2] = (ImageButton) mDialog.findViewById(R.id.ibStar3);
        ibStars[3] = (ImageButton) mDialog.findViewById(R.id.ibStar4);
        ibStars[4] = (ImageButton) mDialog.findViewById(R.id.ibStar5);

        //region ibClose
        MyTools.addClickEffectToImageView(ibClose);
        ibClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CloseDialog(true,0);
            }
        });
        //endregion

        //region Item Data

        OnStarClickEvent = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tags are 0-based indexes set in the loop below, so tapping the third star (tag
                // 2) gives 3 stars.
                int star_count = ((int)view.getTag()) + 1;

                // Only stars up to the tapped one are changed; the rest keep their layout image.
                for(int i=0; i<star_count;i++)
                {
                    ibStars[i].setImageResource(R.drawable.star_a);
                }
                // Clearing every listener keeps another tap during the 500 ms close delay from
                // saving a second rating.
                for(int i=0;i<ibStars.length;i++)
                {
                    ibStars[i].setOnClickListener(null);
                }

                gv.mSoundManager.playSound3( SoundManager.SOUNDPOOLSND_PRESS_BTN );

                gv.objAppData.SaveSmartRating( star_count );

                // With a threshold of 4, for example, 4 or 5 stars go to the store page, and 1 to
                // 3 stars show the toast.
                if(star_count >= gv.objPromoMgr.getStarsToPlayStoreAtSmartRateDialog())
                {
                    MyTools.GotoPlayMarket(mContext);
                    CloseDialog(false,500);
                }
                else
                {
                    MyTools.ShowToastMsg( mContext,R.string.ThankYouText , Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0 );
                    CloseDialog(false,500);
                }

            }
        };

        //endregion

        //region Dialog Event
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {

            }
        });
        //endregion

        //region Star Event

        for(int i=0;i<ibStars.length;i++)
        {
            // Each star's tag must be set before its listener can receive a click, since the
            // handler casts the tag to int.
            ibStars[i].setTag(i);
            ibStars[i].setOnClickListener(OnStarClickEvent);
        }

        //endregion

        mDialog.show();
    }

    /**
     * The delay is in milliseconds, and the cancel is posted to the current thread's looper. Star
     * taps pass isSound false because they have already played the click.
     */
    void CloseDialog(boolean isSound, int _delay)
    {
        if( isSound )
        {
            gv.mSoundManager.playSound3( SoundManager.SOUNDPOOLSND_PRESS_BTN );
        }

        Handler newHandler = new Handler();
        newHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                mDialog.cancel();
            }
        } , _delay );


    }
}
