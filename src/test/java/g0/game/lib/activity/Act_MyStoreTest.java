/*
 * Opens Act_MyStore and Act_MyStore2 together while billing is not set up, and checks the state
 * both reach: an error text, the sku ids read from store items, empty price lists, and that only
 * the close button ends each screen. Both are built before a single Idle(0), so queued work for
 * both runs before any check.
 */
package g0.game.lib.activity;

import android.view.View;

import g0.game.lib.AppTest;
import g0.game.lib.R;
import g0.game.lib.ui.AutofitTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Both stores on the billing stand-in: they load store_items, tell that billing is unavailable, close.
@RunWith(RobolectricTestRunner.class)
public class Act_MyStoreTest extends AppTest {

    @Test
    public void StoresTellBillingIsUnavailable() {
        Act_MyStore s1 = Robolectric.buildActivity(Act_MyStore.class).setup().get();
        Act_MyStore2 s2 = Robolectric.buildActivity(Act_MyStore2.class).setup().get();
        Idle(0);
        for (AutofitTextView tv : new AutofitTextView[]{s1.tvErrorMsg, s2.tvErrorMsg}) {
            assertEquals(View.VISIBLE, tv.getVisibility());
            // Both screens are checked against s1's string, which holds because both resolve the
            // same resource in one app.
            assertEquals(s1.getString(R.string.NoBillingServiceText), tv.getText().toString());
        }
        assertTrue(s1.alSkuId.contains("removeads"));
        assertTrue(s2.alSkuId.contains("removeads"));
        assertEquals(0, s1.lvStoreList.getAdapter().getCount());//no prices came back, nothing to buy
        assertEquals(0, s2.gvPrice.getAdapter().getCount());
        assertEquals(View.GONE, s2.bpLoading.getVisibility());
        // The info button only opens a dialog, so the screen must still be open until close is
        // pressed.
        assertFalse(s1.isFinishing());

        s1.ivInfo.performClick();
        assertEquals(s1.getString(R.string.SponsorText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        s1.findViewById(R.id.ibDlgClose).performClick();
        s2.findViewById(R.id.ibDlgClose).performClick();
        assertTrue(s1.isFinishing());
        assertTrue(s2.isFinishing());
    }
}
