/*
 * Starts an Activity under Robolectric with native graphics, measures and lays out its window at a
 * fixed 480x800 pixels, renders it into a bitmap saved as a PNG, and gathers the texts of its
 * visible views into a text file and the console. The test method does the rendering and writing,
 * and hands the decor view to a recursive walk that builds the text. The final assertion only
 * checks that some visible text was found.
 */
package m1.game.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app in its host, Robolectric: the Application from the manifest, then the launcher
 * (or the Activity named by -Dstart.activity=full.class.Name), and writes target/screen.png
 * and the texts on the screen to target/screen.txt (README "start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void Start() throws Exception {
        // An empty property, the default, selects the package's launcher intent. Any other value
        // is taken as a fully qualified Activity class name.
        String name = System.getProperty("start.activity", "");
        Intent it = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("m1.game.lib")
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // property value fails here rather than at build time.
        Class<? extends Activity> cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the Activity through create, start and resume, so its views exist before
        // the layout below.
        Activity act = Robolectric.buildActivity(cls, it).setup().get();
        View root = act.getWindow().getDecorView();
        // EXACTLY specs force the 480x800 size whatever display Robolectric emulates, so the PNG
        // always has the bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        CollectTexts(root, sb);
        try (FileOutputStream out = new FileOutputStream("target/screen.txt")) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        System.out.println(act.getClass().getName() + " shows:\n" + sb);
        // Fails when no shown TextView has text, for example when the Activity's content did not
        // load.
        assertTrue(sb.length() > 0);
    }

    /**
     * Walks the view tree depth first, so texts come out in child order, one per line.
     */
    void CollectTexts(View v, StringBuilder sb) {
        // isShown is false when this view or any ancestor is not VISIBLE, so returning here skips
        // the whole hidden subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) CollectTexts(((ViewGroup) v).getChildAt(i), sb);
    }
}
