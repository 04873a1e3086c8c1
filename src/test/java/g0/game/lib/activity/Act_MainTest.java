/*
 * Drives Act_Main under Robolectric with billing setup forced to answer OK, then checks what the
 * screen shows and what it starts as each button is pressed. The screen launches Act_IAP for
 * results. RunIAP checks each such request, builds Act_IAP from the same intent and feeds its
 * result back, so the query and the purchase both pass through one helper. The checks run in the
 * order the screen needs: the query result must come back before the remove-ads button appears and
 * can be tapped.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import g0.game.lib.AppTest;
import g0.game.lib.R;

import goo.lib.iap.IabHelper;
import goo.lib.my.Act_IAP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Act_Main, the other main screen: coins and the remove-ads purchase.
@RunWith(RobolectricTestRunner.class)
public class Act_MainTest extends AppTest {

    @After
    public void BillingUnavailableAgain() {
        // IabHelper.SetupResponse is static, so without this reset the OK response set by a test
        // would still be in force for tests that run after it.
        IabHelper.SetupResponse = IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    // runs the Act_IAP the screen asked for and hands its result back
    ShadowActivity.IntentForResult RunIAP(Activity act, int actionCode) {
        // Takes and removes the oldest start-for-result request, so each call consumes one
        // request; a call with no pending request gets null and fails on req.intent.
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Act_IAP.class.getName(), req.intent.getComponent().getClassName());
        // The action code travels both as the "ActionCode" extra and as the request code, and both
        // must match; the -1 default makes a missing extra fail.
        assertEquals(actionCode, req.intent.getIntExtra("ActionCode", -1));
        assertEquals(actionCode, req.requestCode);
        Act_IAP iap = Robolectric.buildActivity(Act_IAP.class, req.intent).setup().get();
        Idle(0);
        // Act_IAP must have finished by the time Idle(0) returns, because the result code and
        // intent read next are only set once it has.
        assertTrue(iap.isFinishing());
        // Delivers the Act_IAP result to the caller's onActivityResult with the original request
        // code, as the system would when the launched screen finishes.
        shadowOf(act).callOnActivityResult(req.requestCode, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
        return req;
    }

    @Test
    public void CoinsAndRemoveAdsPurchaseEndingUnpaid() {
        IabHelper.SetupResponse = IabHelper.BILLING_RESPONSE_RESULT_OK;//billing answers, with nothing bought
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        for (int id : new int[]{R.id.btnPlay, R.id.btnOptions, R.id.btnRate, R.id.btnShare, R.id.ibSoundOnOff, R.id.ibCoin})
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        // The no-ads button stays hidden until the query reply is delivered through RunIAP.
        assertEquals(View.GONE, main.findViewById(R.id.ibNoAds).getVisibility());
        RunIAP(main, Act_IAP.ACTIONCODE_QUERY);
        assertTrue(gv.objAppData.isIAPInitSuccess);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ibNoAds).getVisibility());

        main.findViewById(R.id.ibCoin).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // The message is BonusStoreMsg formatted with the current user score; the next check pins
        // that score to 100 for a fresh user.
        assertEquals(String.format(main.getString(R.string.BonusStoreMsg), gv.objAppData.mScoreManager.getUserScore()),
                shadowOf(dlg).getMessage().toString());
        assertTrue(shadowOf(dlg).getMessage().toString().contains("100"));//a new user's coins

        main.findViewById(R.id.ibNoAds).performClick();
        // The purchase runs with billing set up but nothing bought, so after it returns remove-ads
        // is still off and the button stays visible.
        ShadowActivity.IntentForResult req = RunIAP(main, Act_IAP.ACTIONCODE_PURCHASE);
        assertEquals("removeads", req.intent.getStringExtra("SkuId"));
        assertFalse(gv.objAppData.isRemoveAds());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ibNoAds).getVisibility());
        assertEquals("Ver 1.0", ((android.widget.TextView) main.findViewById(R.id.tvAppVersion)).getText().toString());

        main.findViewById(R.id.btnPlay).performClick();
        // Play is a plain start, while Options is a result request keyed by
        // LANGUAGE_CHANGE_REQUEST so the screen can react when settings return.
        assertEquals(m1.game.lib.activity.Act_Menu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnOptions).performClick();
        req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Dlg_Settings.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(main.LANGUAGE_CHANGE_REQUEST, req.requestCode);
    }
}
