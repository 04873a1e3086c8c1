/*
 * Runs Act_MyStore3 against the real BillingClient, which reports billing unavailable here, then
 * reaches the state where a price button is enabled by calling onSkuDetailsResponse directly.
 * PriceButton asks the grid adapter for a new cell after the main looper is idled, so each check
 * sees the cell as the adapter would build it now. The steps are ordered: the failure dialog and
 * the waiting state are checked first, the price only after the injected reply, and the purchase
 * press last.
 */
package g0.game.lib.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import g0.game.lib.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Act_MyStore3 on the real BillingClient 4.0.0, which finds no billing service here.
@RunWith(RobolectricTestRunner.class)
public class Act_MyStore3Test {

    /**
     * Builds a new cell with no convertView on each call, so a button read before a state change
     * keeps its old text; callers fetch again after each change.
     */
    Button PriceButton(Act_MyStore3 act, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = act.gvPrice.getAdapter().getView(position, null, act.gvPrice);
        return (Button) cell.findViewById(R.id.btnPrice);
    }

    @Test
    public void StoreShowsItsItemsAndBuysNothingWithoutBilling() throws Exception {
        Act_MyStore3 act = Robolectric.buildActivity(Act_MyStore3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // billing reported back (unavailable): loading stops, the failure is told, one cell per store item, none buyable
        assertEquals(View.GONE, act.bpLoading.getVisibility());
        assertEquals(act.getString(R.string.QueryPurchaseFailText),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The cell position is the index of "removeads" in alSkuId, because the adapter has one
        // cell per id in that list.
        int idx = act.alSkuId.indexOf("removeads");
        assertTrue(idx >= 0);
        assertEquals(act.alSkuId.size(), act.gvPrice.getAdapter().getCount());
        // Before any price reply the button shows WaitingText and is disabled, so it cannot start
        // a purchase.
        Button btn = PriceButton(act, idx);
        assertEquals(act.getString(R.string.WaitingText), btn.getText().toString());
        assertFalse(btn.isEnabled());

        // once a price is reported the button offers it; pressing it runs the purchase path, which fails here
        act.myBilling.onSkuDetailsResponse(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new SkuDetails("{\"productId\":\"removeads\",\"type\":\"inapp\","
                        + "\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}")));
        // Fetched again because the earlier button belongs to a cell built before the reply.
        btn = PriceButton(act, idx);
        assertEquals("$0.99", btn.getText().toString());
        // performClick returns true only when a click listener ran, which shows the button now
        // handles the press.
        assertTrue(btn.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase cannot reach a billing service here, so the loading bar is hidden again,
        // nothing is recorded as bought and the price text is kept.
        assertEquals(View.GONE, act.bpLoading.getVisibility());
        assertFalse(act.myBilling.isPurchaseSku("removeads"));
        assertEquals("$0.99", PriceButton(act, idx).getText().toString());

        // info shows the sponsor text; close ends the screen
        act.ivInfo.performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.SponsorText), shadowOf(dlg).getMessage().toString());
        act.findViewById(R.id.ibDlgClose).performClick();
        assertTrue(act.isFinishing());
    }
}
