/*
 * Exercises Dlg_Settings three ways: launched for a result from Act_Main2 to change the language,
 * built on its own to reset progress, and opening Dlg_ExpandThemes. The language test carries the
 * result back by hand and builds the restarted main screen from the intent it started, since
 * Robolectric does not start activities itself. Progress and the language code live in the shared
 * app data and preferences, so each test writes or reads them through gv.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.AppTest;
import g0.game.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Settings opened from the main screen: language, reset, expand themes.
@RunWith(RobolectricTestRunner.class)
public class Dlg_SettingsTest extends AppTest {

    @Test
    public void OtherLanguageReloadsTheMainScreenInIt() {
        Intent launch = gv.getPackageManager().getLaunchIntentForPackage(gv.getPackageName());
        Act_Main2 main = Robolectric.buildActivity(Act_Main2.class, launch).setup().get();
        // PlayText is read before the language change so the text after the restart can be
        // compared against it.
        String playEn = main.getString(R.string.PlayText);
        assertTrue(Texts(main.getWindow().getDecorView()).contains(playEn));
        main.findViewById(R.id.btnOptions).performClick();
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        Dlg_Settings dlg = Robolectric.buildActivity(Dlg_Settings.class, req.intent).setup().get();
        Idle(0);

        String[] names = dlg.getResources().getStringArray(R.array.LanguageNames);
        // Two languages are offered and position 0 starts selected; choosing position 1 should
        // store its code and close the dialog with RESULT_OK.
        assertEquals(2, dlg.spLanguage.getAdapter().getCount());
        assertEquals(names[1], dlg.spLanguage.getAdapter().getItem(1));
        assertEquals(0, dlg.spLanguage.getSelectedItemPosition());
        dlg.spLanguage.setSelection(1);
        // Spinner reports a selection change through a posted callback, so the queue is run before
        // the checks.
        Idle(0);
        String code = dlg.getResources().getStringArray(R.array.LanguageCodes)[1];
        // The code is stored under "AppLangCode" in the preferences named by AppID; the empty
        // default makes a missing write fail.
        assertEquals(code, gv.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).getString("AppLangCode", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
        assertTrue(dlg.isFinishing());

        // Delivering the OK result makes the main screen finish and start a fresh Act_Main2, whose
        // strings resolve in the new language, so PlayText differs from the one read before.
        shadowOf(main).callOnActivityResult(req.requestCode, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_Main2.class.getName(), again.getComponent().getClassName());
        Act_Main2 main2 = Robolectric.buildActivity(Act_Main2.class, again).setup().get();
        String play = main2.getString(R.string.PlayText);
        assertNotEquals(playEn, play);
        assertTrue(Texts(main2.getWindow().getDecorView()).contains(play));
    }

    @Test
    public void ResetClearsProgressAfterConfirm() {
        // Pass index 2 for pack 0 and a record "3" for level index 1 give the reset something to
        // clear.
        gv.objAppData.setCurPassLevelIdx(0, 2);
        gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(0), 1, "3");
        Dlg_Settings dlg = Robolectric.buildActivity(Dlg_Settings.class).setup().get();

        dlg.llBtnReset.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dlg.getString(R.string.ResetConfirmMsg), shadowOf(confirm).getMessage().toString());
        // The negative button keeps progress unchanged; only the positive one clears it.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle(0);
        assertEquals(2, gv.objAppData.getCurPassLevelIdx(0));

        dlg.llBtnReset.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle(0);
        // After the reset the pass index is -1, meaning no level is passed, the level record reads
        // as empty, and a toast confirms it.
        assertEquals(-1, gv.objAppData.getCurPassLevelIdx(0));
        assertEquals("", gv.objAppData.GetPackLevelRec(gv.objAppData.getPackID(0), 1));
        assertEquals(dlg.getString(R.string.ResetFinishMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ExpandListsThemesWithInstallState() {
        Dlg_Settings dlg = Robolectric.buildActivity(Dlg_Settings.class).setup().get();
        dlg.llBtnExpand.performClick();
        Intent it = shadowOf(dlg).getNextStartedActivity();
        assertEquals(Dlg_ExpandThemes.class.getName(), it.getComponent().getClassName());
        Dlg_ExpandThemes exp = Robolectric.buildActivity(Dlg_ExpandThemes.class, it).setup().get();
        ListView lv = (ListView) exp.findViewById(R.id.lvThemes);
        String[] names = exp.getResources().getStringArray(R.array.ThemeNames);
        // The list has one row fewer than ThemeNames and row 0 shows the name at index 1, so the
        // first entry of the array is not listed.
        assertEquals(names.length - 1, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(names[1], ((TextView) row.findViewById(R.id.tvThemeName)).getText().toString());
        // The download icon marks a theme whose app is not installed.
        assertEquals(R.drawable.download, shadowOf(((ImageView) row.findViewById(R.id.ivAction)).getDrawable()).getCreatedFromResId());
        Idle(1000);//not every theme app is installed: the expand hint shows
        assertEquals(exp.getString(R.string.ExpandPuzzleDataMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        lv.performItemClick(row, 0, 0);
        // Tapping a theme that is not installed opens its store page through a market URI.
        assertTrue(shadowOf(exp).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        exp.findViewById(R.id.ibDialogClose).performClick();
        assertTrue(exp.isFinishing());
        // Closing the themes list ends only that screen; the settings dialog stays open.
        assertFalse(dlg.isFinishing());
    }
}
