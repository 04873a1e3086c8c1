/*
 * Treats the app as the pro edition when its lowercased package name contains ".pro".
 */
package g0.game.lib.app;

import android.content.Context;

public class Common{
    public static boolean isProVersion(Context context){
        String pkgNameLowercase = context.getPackageName().toLowerCase();
        return pkgNameLowercase.contains(".pro");
    }

}
