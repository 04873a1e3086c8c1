/*
 * Robolectric tests of the launcher screen Act_Main2: its buttons, the purchase check it starts on
 * launch, the sound toggle, the rate, share and quit dialogs, the hidden test mode, smart rating
 * and ad loading. Each test begins with Launch, which takes the purchase-check intent off the
 * started list, so Next then returns only what the test itself triggered.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import g0.game.lib.AppTest;
import g0.game.lib.R;
import g0.game.lib.ad.AD_Manager;
import g0.game.lib.dialog.SmartRatingDialog;

import goo.lib.my.Act_IAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The launcher Act_Main2 and what its buttons open.
@RunWith(RobolectricTestRunner.class)
public class Act_Main2Test extends AppTest {

    // the launcher; the purchase check it starts is taken off the started list
    Act_Main2 Launch() {
        // The package's launch intent starts the activity as the launcher would.
        Intent it = gv.getPackageManager().getLaunchIntentForPackage(gv.getPackageName());
        Act_Main2 main = Robolectric.buildActivity(Act_Main2.class, it).setup().get();
        assertEquals(Act_IAP.class.getName(), Next(main).getComponent().getClassName());
        return main;
    }

    // the next Activity the screen started, after the main looper ran
    Intent Next(Activity act) {
        // Idle(0) first runs posted tasks, so starts made from a posted runnable are recorded. The
        // call returns null when nothing was started.
        Idle(0);
        return shadowOf(act).getNextStartedActivity();
    }

    String Version(Activity act) {
        return ((TextView) act.findViewById(R.id.tvAppVersion)).getText().toString();
    }

    // Let the app bar read its list (its own thread, then the main looper).
    void WaitAppBar() throws Exception {
        // Polls for up to 100 rounds. The list loads on another thread, so each round sleeps 50 ms
        // for it and then runs the main looper 10 ms for the posted result, about 5 s in all
        // before the assertion fails.
        for (int i = 0; i < 100 && !gv.myAppBar.LoadSuccessed; i++) {
            Thread.sleep(50);
            Idle(10);
        }
        assertTrue(gv.myAppBar.LoadSuccessed);
    }

    @Test
    public void StartChecksPurchasesOnTheBillingStandIn() {
        Act_Main2 main = Launch();
        for (int id : new int[]{R.id.btnPlay, R.id.btnOptions, R.id.btnRate, R.id.btnShare, R.id.ibNoAds, R.id.ibSoundOnOff})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnMoreApps).getVisibility());//a new user sees no more-apps
        assertEquals("Ver 1.0", Version(main));

        // the purchase check runs Act_IAP, which ends with billing unavailable
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Act_IAP.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(0, req.requestCode);
        assertEquals(Act_IAP.ACTIONCODE_QUERY, req.intent.getIntExtra("ActionCode", -1));
        // The request intent goes to a new Act_IAP, which finds no billing service and finishes at
        // once with RESULT_CANCELED, exit_code -1 and the NoBillingServiceText message.
        Act_IAP iap = Robolectric.buildActivity(Act_IAP.class, req.intent).setup().get();
        Idle(0);
        assertTrue(iap.isFinishing());
        ShadowActivity sIap = shadowOf(iap);
        assertEquals(Activity.RESULT_CANCELED, sIap.getResultCode());
        assertEquals(-1, sIap.getResultIntent().getIntExtra("exit_code", 0));
        assertEquals(iap.getString(R.string.NoBillingServiceText), sIap.getResultIntent().getStringExtra("msg"));

        // This is set true first, so the assertion after the result is delivered proves the result
        // handler clears it.
        gv.objAppData.isIAPInitSuccess = true;
        // Feeds Act_IAP's cancel result back to the launcher, which hides the pro icon, keeps the
        // version text and does not close.
        shadowOf(main).callOnActivityResult(req.requestCode, sIap.getResultCode(), sIap.getResultIntent());
        assertFalse(gv.objAppData.isIAPInitSuccess);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivProIcon).getVisibility());
        assertEquals("Ver 1.0", Version(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void SoundButtonTurnsSoundOffAndOn() {
        Act_Main2 main = Launch();
        ImageButton ib = (ImageButton) main.findViewById(R.id.ibSoundOnOff);
        ib.performClick();
        // isSoundTurnedOff is the static flag that AppTest's setup resets, so each test starts
        // with sound on.
        assertTrue(gv.mSoundManager.isSoundTurnedOff);
        // The button icon follows the flag: sound_effect_off while off, sound_effect_on while on.
        assertEquals(R.drawable.sound_effect_off, shadowOf(ib.getDrawable()).getCreatedFromResId());
        ib.performClick();
        assertFalse(gv.mSoundManager.isSoundTurnedOff);
        assertEquals(R.drawable.sound_effect_on, shadowOf(ib.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void NoAdsButtonOpensTheStore() {
        Act_Main2 main = Launch();
        main.findViewById(R.id.ibNoAds).performClick();
        assertEquals(Act_MyStore.class.getName(), Next(main).getComponent().getClassName());
    }

    @Test
    public void RateShareMHouseAndQuitDialog() {
        Act_Main2 main = Launch();

        main.findViewById(R.id.btnRate).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_title), shadowOf(dlg).getTitle().toString());
        // The positive button opens the app's market page and records that the user rated.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Next(main).getDataString());
        assertTrue(gv.objPromoMgr.getHasRateUs());

        main.findViewById(R.id.btnShare).performClick();
        Intent chooser = Next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.ShareButtonText), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        // The shared text sits in the chooser's inner intent. It starts with the subject, " * "
        // and the app name, and it contains the app's details id.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(main.getString(R.string.ShareSubject) + " * " + main.getString(R.string.app_name)));
        assertTrue(text, text.contains("details?id=" + main.getPackageName()));

        main.findViewById(R.id.ibtnMHouse).performClick();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Rate_Us_Msg), shadowOf(dlg).getMessage().toString());
        // Negative only closes this dialog; Idle(0) lets the dismissal run before the check.
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle(0);
        assertFalse(dlg.isShowing());

        // back: rate / cancel / exit
        main.onBackPressed();
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Rate_Us_Msg), shadowOf(dlg).getMessage().toString());
        // On the quit dialog, neutral opens the market page, negative keeps the screen and
        // positive finishes it.
        dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Next(main).getDataString());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle(0);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void HiddenTestModeShowsMoreAppsFromTheAppBarList() throws Exception {
        Act_Main2 main = Launch();
        WaitAppBar();
        // the app bar shows the two apps of the offline list
        assertEquals(2, gv.myAppBar.alObjs_ORG_ALL.size());
        assertEquals(1, gv.myAppBar.alObjs_Exist.size());//this app

        View logo = main.findViewById(R.id.ivLogo), name = main.findViewById(R.id.ivAppName);
        // Nine taps on the logo and a long press on the name leave the version as it is. One more
        // tap and another long press add a t, which marks test mode.
        for (int i = 0; i < 9; i++) logo.performClick();
        name.performLongClick();
        assertEquals("Ver 1.0", Version(main));
        logo.performClick();
        name.performLongClick();
        assertEquals("Ver 1.0t", Version(main));

        // in test mode the main screen shows the more-apps buttons
        main.onPause();
        main.onResume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnMoreApps).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ibtnMHouse).getVisibility());
        main.findViewById(R.id.btnMoreApps).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dlg.findViewById(R.id.gvMyApps);
        // The grid lists both apps of the list, this app included. Position 1 is the other app,
        // and clicking it opens that app's market page.
        assertEquals(2, grid.getAdapter().getCount());
        View demo = grid.getAdapter().getView(1, null, grid);
        assertEquals("Demo Game", ((TextView) demo.findViewById(R.id.tvAppName)).getText().toString());
        grid.performItemClick(demo, 1, 1);
        assertEquals("market://details?id=g0.game.demo", Next(main).getDataString());
    }

    @Test
    public void SmartRatingSendsHighStarsToTheMarket() {
        Act_Main2 main = Launch();
        new SmartRatingDialog(main).ShowDialog();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Four stars send the user to the market page and store 4 under SmartRating, and the
        // dialog closes within 500 ms of idle time.
        dlg.findViewById(R.id.ibStar4).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Next(main).getDataString());
        assertEquals(4, main.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).getInt("SmartRating", 0));
        Idle(500);
        assertFalse(dlg.isShowing());

        new SmartRatingDialog(main).ShowDialog();
        // Three stars only show the thank-you toast; no activity starts, so Next returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibStar3).performClick();
        assertEquals(main.getString(R.string.ThankYouText), ShadowToast.getTextOfLatestToast());
        assertNull(Next(main));
    }

    @Test
    public void AdsOnTheStandInReportNoFill() {
        Act_Main2 main = Launch();
        Idle(1000);//the banner of the main screen (off at Home by AD_Banner_OnOff_Flag)
        // After 1 s the screen's banner container holds one child view.
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.rlAdViewBanner)).getChildCount());

        AD_Manager ad = gv.objAD_Manager;
        ad.AdBannerPlace = AD_Manager.AD_Banner_Place.PlayPuzzle;
        assertNotNull(ad.InitBannerAD(main));
        ad.LoadBannerAd();
        assertNotNull(ad.InitRectAD(main));
        ad.LoadRectAd();
        ad.InitFullAD(main);
        // CountFullAd returns true when called with FullAdShowPageCount, with FullAdCount set to 0
        // in AppTest's setup.
        assertTrue(ad.CountFullAd(AD_Manager.FullAdShowPageCount));
        Idle(200);
        // No ad is served in the test run. After 200 ms the banner has not loaded, no full-screen
        // ad is ready, and ShowFullAD returns false without closing the screen.
        assertFalse(ad.isBannerAdLoadSuccess);
        assertFalse(ad.isFullADReady());
        assertFalse(ad.ShowFullAD());
        assertFalse(main.isFinishing());
    }
}
