package g0.game.lib.myappbar;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.AppTest;
import g0.game.lib.R;
import g0.game.lib.activity.Act_Main2;
import g0.game.lib.common.MyTools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The app bar of the main screen: its list of apps, their icons and the promote views.
@RunWith(RobolectricTestRunner.class)
public class MyAppBarTest extends AppTest {
    /**
     * Fields are split on ';'. Index 0 is the package and index 4 the shown name.
     */
    static final String THIS_APP = "m1.game.lib;1.0;http://localhost:8765/icons/;ic_launcher.png;99 Table Cards;Multiplication table cards;-;3000;-;More apps";

    // the list the bar keeps from its last load: this app and the given records
    void SaveList(String apps) {
        // Saved as the tag "myapps", then records joined with '|', this app first.
        MyTools.SaveTextToStorage(gv, "myapps|" + THIS_APP + "|" + apps, gv.getString(R.string.MyAppBarSavePath), gv.getString(R.string.MyAppBarPage));
    }

    Act_Main2 Launch() {
        return Robolectric.buildActivity(Act_Main2.class).setup().get();
    }

    // Let a bar read its list (its own thread, then the main looper).
    static void WaitLoaded(MyAppBar bar) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s. Idle(10) runs what the load thread posted to the
        // main looper.
        for (int i = 0; i < 100 && !bar.LoadSuccessed; i++) {
            Thread.sleep(50);
            Idle(10);
        }
        assertTrue(bar.LoadSuccessed);
    }

    static String Name(View row) {
        return ((TextView) row.findViewById(R.id.tvAppName)).getText().toString();
    }

    // a bar made in code with its own address (here a folder of this device) reads its list there
    @Test
    public void BarBuiltInCodeLoadsTheListAtItsOwnAddress() throws Exception {
        // The files folder is given as a file: URI, so the list is read from disk.
        File dir = gv.getFilesDir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mine.txt"))) {
            out.write(("mine|" + THIS_APP + "|g0.game.other;1.0;http://localhost:8765/icons/;ic_launcher.png;Other Game;Mine;-").getBytes("UTF-8"));
        }
        Act_Main2 main = Launch();
        MyAppBar bar = new MyAppBar(main, dir.toURI().toString(), "mine.txt");
        bar.Start();
        WaitLoaded(bar);
        // Two records, this app and Other Game. Only Other Game is among the apps not installed.
        assertEquals(2, bar.alObjs_ORG_ALL.size());
        assertEquals("Other Game", ((String) bar.alObjs_NotExist.get(0).getTag()).split(";")[4]);
    }

    @Test
    public void PromoteListOpensTheAppOfTheTappedRow() throws Exception {
        SaveList("g0.game.fresh;1.0;http://localhost:8765/icons/;new_fresh.png;Fresh Game;Just out;-"
                + "|g0.game.demo;1.0;http://localhost:8765/icons/;ic_launcher.png;Demo Game;Another game;-");
        Act_Main2 main = Launch();
        WaitLoaded(gv.myAppBar);
        assertEquals(1, gv.myAppBar.alObjs_NotExist_New.size());

        // The promote list holds only Demo Game, not the new one.
        ListView lv = gv.myAppBar.GetPromoteView3(3);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Demo Game", Name(row));
        // Takes the activity started at launch off the queue, so the next read is the one from the
        // tap.
        shadowOf(main).getNextStartedActivity();//the purchase check
        lv.performItemClick(row, 0, 0);
        assertEquals("market://details?id=g0.game.demo", shadowOf(main).getNextStartedActivity().getDataString());

        // the more-apps grid names and opens an app whose icon could not be fetched
        View cell = gv.myAppBar.GetMyPromoteAppsGridViewAdapter(main, false).getView(1, null, lv);
        assertEquals("Fresh Game", Name(cell));
        gv.myAppBar.AppIconClick.onClick(cell);
        assertEquals("market://details?id=g0.game.fresh", shadowOf(main).getNextStartedActivity().getDataString());

        // on a device without a store the tap opens nothing
        shadowOf(gv).checkActivities(true);
        lv.performItemClick(row, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void IconNotFetchedOfflineIsSetLaterAgainAndAgain() throws Exception {
        // a one-pixel BMP icon (the JDK under the tests turns PNG or JPEG bytes read from a URL into an AWT image)
        File bmp = new File(gv.getFilesDir(), "far_icon");
        try (FileOutputStream out = new FileOutputStream(bmp)) {
            out.write(ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN).put((byte) 'B').put((byte) 'M').putInt(58).putInt(0).putInt(54)
                    .putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 24).putInt(0).putInt(4).array());
        }
        // No network while the list loads, so the icon is not fetched and mBitmap stays null.
        shadowOf(gv.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The icon address is a local folder, so it can be read once set again below.
        SaveList("g0.game.far;1.0;" + gv.getFilesDir().toURI() + ";far_icon;Far Game;Not bundled;-");
        Launch();
        WaitLoaded(gv.myAppBar);
        LoaderImageView icon = (LoaderImageView) gv.myAppBar.alObjs_NotExist.get(0).getChildAt(0);
        assertNull(icon.mBitmap);

        // Done twice: setting the image a second time must again show mImage, still a child of the
        // same icon.
        for (int n = 0; n < 2; n++) {
            icon.setImageDrawable(bmp.toURI().toString());
            for (int i = 0; i < 100 && icon.mImage.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                Idle(10);
            }
            assertEquals(View.VISIBLE, icon.mImage.getVisibility());
            assertSame(icon, icon.mImage.getParent());
        }
    }
}
