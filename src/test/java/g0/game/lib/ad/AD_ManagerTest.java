package g0.game.lib.ad;

import android.app.Dialog;

import g0.game.lib.AppTest;
import g0.game.lib.activity.Act_SelectPacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The ad manager on a screen; the ad service stand-in answers every load with "no fill".
@RunWith(RobolectricTestRunner.class)
public class AD_ManagerTest extends AppTest {

    @Test
    public void FailedRewardLoadClosesItsProgress() {
        Act_SelectPacks act = Robolectric.buildActivity(Act_SelectPacks.class).setup().get();
        AD_Manager mgr = gv.objAD_Manager;
        // The reward load is only attempted while this is true.
        mgr.isRewardADFunEnabled = true;   // as the remote ad data "ad_reward_enabled=Y" sets it
        mgr.InitRewardAD(act, false);
        // The load shows a progress dialog. The failed load must dismiss it, or it stays over the
        // screen.
        mgr.LoadRewardAD(act, "key", true, false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Idle(0);
        assertFalse(progress.isShowing());
    }
}
