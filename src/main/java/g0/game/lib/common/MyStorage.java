/*
 * Persists typed key-value pairs in one private SharedPreferences file and can keep an in-memory
 * copy in a static map. Every method is static and uses the static Context, so getInstance or the
 * constructor must run before any put or get, or ctx is null. Each put writes and commits the
 * value to the file. It then drops any cached entry for that key, and caches the new value again
 * only when useCache is true. Each get returns the cached object when useCache is true and the key
 * is cached; otherwise it reads the file, and a miss never fills the cache. Arrays are stored as
 * one string and split on the pipe character when read back.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

//Method to store key->value sets
public class MyStorage {
	/**
	 * Shared by all the static methods; each constructor call replaces it, so a direct new
	 * MyStorage(...) changes the context used by every later call.
	 */
	static Context ctx=null;
    private static MyStorage mMyStorage=null;
    /**
     * Builds the instance only on the first call; later calls ignore their argument and return the
     * same object, so ctx keeps the first context unless the constructor is called directly.
     */
    public static MyStorage getInstance(Context ctx) {
        if (mMyStorage == null) {
            mMyStorage = new MyStorage(ctx);
        }
        return mMyStorage;
    }

    public MyStorage(Context context) {
        ctx = context;
    }


    static String PREF_MY_STORAGE = "MyStorage";
    /**
     * Holds the boxed objects passed to the put methods, so a cached key must be read with the
     * matching get method; reading a cached Integer through getString, for example, throws
     * ClassCastException at the cast.
     */
    static HashMap<String,Object> hmCache=new HashMap<String,Object>();

    public static void putString(String keyName, String keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        prefs.edit().putString(keyName, keyValue).commit();
        // Removing first means a put with useCache false still evicts an older cached value, so a
        // later cached read falls through to the newly committed file value instead of the stale
        // one.
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static String getString(String keyName, String defaultValue, boolean useCache) {
        String result;
        // A cached hit skips SharedPreferences entirely, so it returns what this class last cached
        // even if the file was written by other code since then.
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result=(String)hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            result = prefs.getString(keyName, defaultValue);
        }
        return result;
    }
    public static void putBoolean(String keyName, boolean keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        prefs.edit().putBoolean(keyName, keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static boolean getBoolean(String keyName, boolean defaultValue, boolean useCache) {
        boolean result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result=(boolean)hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            result = prefs.getBoolean(keyName, defaultValue);
        }
        return result;
    }
    public static void putInt(String keyName, int keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        prefs.edit().putInt(keyName, keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static int getInt(String keyName, int defaultValue, boolean useCache) {
        int result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result=(int)hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            result = prefs.getInt(keyName, defaultValue);
        }
        return result;
    }
    public static void putFloat(String keyName, float keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        prefs.edit().putFloat(keyName, keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static float getFloat(String keyName, float defaultValue, boolean useCache) {
        float result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result=(float)hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            result = prefs.getFloat(keyName, defaultValue);
        }
        return result;
    }

    public static void putLong(String keyName, long keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        prefs.edit().putLong(keyName, keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static long getLong(String keyName, long defaultValue, boolean useCache) {
        long result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result=(long)hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            result = prefs.getLong(keyName, defaultValue);
        }
        return result;
    }

    public static void putStringArray(String keyName, String[] keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        String str_keyValue=MyTools.JoinString(keyValue,"|");
        prefs.edit().putString(keyName, str_keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        // The cache keeps the caller's own array object, and a cached getStringArray returns that
        // same object, so changing its elements later also changes what cached reads return.
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static String[] getStringArray(String keyName, String[] defaultValues, boolean useCache){
        String[] result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result = (String[])hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            String strInput = prefs.getString(keyName, "");
            // An absent key and a stored empty string both yield defaultValues. Otherwise the
            // split uses limit -1 so trailing empty fields are kept, e.g. "a||" gives three
            // elements: a, "" and "". An element that itself contains a pipe comes back as several
            // elements.
            if (strInput.isEmpty()) result = defaultValues;
            else result = strInput.split("\\|", -1);
        }
        return result;
    }


    public static void putIntArray(String keyName, Integer[] keyValue, boolean useCache) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
        String str_keyValue=MyTools.JoinString(keyValue,"|");
        prefs.edit().putString(keyName, str_keyValue).commit();
        if(hmCache.containsKey(keyName))hmCache.remove(keyName);
        if(useCache)hmCache.put(keyName,keyValue);
    }
    public static Integer[] getIntArray(String keyName, Integer[] defaultValues, boolean useCache){
        Integer[] result;
        if(useCache&&hmCache.containsKey(keyName)) {//cached data
            result = (Integer[])hmCache.get(keyName);
        }else {
            SharedPreferences prefs = ctx.getSharedPreferences(PREF_MY_STORAGE, android.content.Context.MODE_PRIVATE);
            String strInput = prefs.getString(keyName, "");
            // Same empty rule as getStringArray; the pipe-separated fields are then handed to
            // MyTools for conversion to Integer.
            if (strInput.isEmpty()) result = defaultValues;
            else result = MyTools.ConvertStringArrayToIntegerArray(strInput.split("\\|", -1));
        }
        return result;
    }


}
