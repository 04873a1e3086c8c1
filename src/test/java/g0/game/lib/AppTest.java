package g0.game.lib;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import g0.game.lib.ad.AD_Manager;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.SoundManager_Base;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// Robolectric makes a new Application for each test but keeps the static singletons the managers live in
// (built for one Application per process). Each test starts as a new process would: the singletons are
// dropped and the Application's onCreate makes its managers again.
public abstract class AppTest {
    public GlobalVariable gv;

    @Before
    public void NewProcess() throws Exception {
        // Each pair is a class name and a static field. Because both are strings, a renamed field
        // fails here at run time with NoSuchFieldException.
        String[][] singletons = {{"g0.game.lib.ad.Promo_Manager", "mPromoMgr"}, {"g0.game.lib.common.ScoreManager", "mScoreManager"},
                {"g0.game.lib.common.SoundManager", "mSoundManager"}, {"g0.game.lib.common.MyStorage", "mMyStorage"},
                {"g0.game.lib.common.MyLogManager", "mLogManager"}, {"g0.game.lib.app.FGA_Helper", "mFGA_Helper"},
                {"goo.lib.my.MyPurchase", "objPurchase"}};
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // The receiver is null because the fields are static.
            f.set(null, null);
        }
        // The static cache map outlives the Application, so it is emptied in place. Otherwise an
        // earlier test's stored values would be read.
        Field cache = Class.forName("g0.game.lib.common.MyStorage").getDeclaredField("hmCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        // These static flags outlive the Application too, so they go back to their start values.
        SoundManager_Base.isSoundTurnedOff = false;
        AD_Manager.FullAdCount = 0;
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // Run by hand after the singletons are dropped, so every manager is built again against
        // this test's Application.
        gv.onCreate();
    }

    public static void Idle(long ms) {
        // Runs the main-looper tasks due within ms of paused time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // texts of the shown TextViews under v, one a line
    public static String Texts(View v) {
        StringBuilder sb = new StringBuilder();
        // isShown also checks ancestors, so a hidden view adds nothing, and neither do its
        // children.
        if (!v.isShown()) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(Texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
