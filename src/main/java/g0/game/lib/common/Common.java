/*
 * Treats the app as the paid edition when its lower-cased package name contains ".pro".
 */
package g0.game.lib.common;

import android.content.Context;

public class Common {

    public static boolean isProVersion(Context ctx) {
        String mPackageName=ctx.getPackageName().toLowerCase();
        return  mPackageName.contains(".pro");
    }


}
