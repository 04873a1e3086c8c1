/*
 * Reads and writes strings in the default shared preferences, storing a list as one string joined
 * with a fixed separator and split back on read.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

//SharedPreferences 的簡易存取, 可存字串清單
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously before returning.
        preferences.edit().putString(key, value).commit();
    }

    //沒有資料時傳回空清單
    public ArrayList<String> getListString(String key) {
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "‚‗‚")));
    }

    public void putListString(String key, ArrayList<String> stringList) {
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        // Elements must not contain the separator, or they read back as several elements.
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).commit();
    }
}
