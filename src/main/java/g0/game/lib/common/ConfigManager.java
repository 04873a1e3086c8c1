/*
 * Loads key/value configuration text from a bundled raw resource, then from a copy saved in the
 * app database, and later, on request, from a remote file with a backup location, and answers
 * typed lookups from the resulting table. Remote text is fetched on a background thread, which
 * posts COMPLETE or FAILED to a handler bound to the constructing thread's looper; on COMPLETE
 * that handler parses the text, saves it to the database and notifies the listener. Each load
 * records its source in curLoadDataFrom so that ParseData knows whether to replace the table or
 * merge into it. Lookups resolve enum keys through an optional static rename table, and values
 * written as "old^latest" pick a side by whether latest_ver matches the app version.
 */
package g0.game.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class ConfigManager
{
    /**
     * Passed with the line separator to MyTools.GetUrlData when fetching the remote text.
     */
    static String ConfigPreFix = "/*ini*/";
    /**
     * Raw text of the last successful parse; this is what SaveData writes to the database.
     */
    private String ConfigData;
    private Hashtable<String, String> htConfig;
    /**
     * Static, so overrides registered through ReplaceConfigKey affect lookups on every instance.
     */
    private static Hashtable<ConfigKey, String> htNewConfig;
    /**
     * Text currently being parsed; the loader thread sets it before posting COMPLETE, and the
     * handler then parses it.
     */
    private String tempData;
    /**
     * Set by the loader thread and cleared by the handler on either outcome, so a second GetData
     * that starts while a fetch is running returns without fetching.
     */
    private boolean isLoading = false;
    private static ConfigManager mConfigManager;
    public Context mContext;
    public static GlobalVariable gv;
    private OnCfg_ManagerListener onCfgManager_Listener;
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;
    public boolean LoadLocalSuccessed = false;
    public boolean LoadRemoteSuccessed = false;
    /**
     * Recomputed after each successful parse; it decides which side of a "^" value get returns.
     */
    public boolean isLatestVer = false; //是否為最新版本
    String ConfigRemoteFilePath = "";
    String ConfigRemoteFilePath_Backup = "";
    String ConfigRemoteFileName = "";

    public interface OnCfg_ManagerListener   
    {
        public abstract void onLoadCfgDataFinish();
    }

    enum LoadDataFrom
    {
        Local,
        Remote,
        RemoteSave
    };

    /**
     * Local makes ParseData replace the table; Remote and RemoteSave make it merge into the
     * existing one.
     */
    LoadDataFrom curLoadDataFrom = LoadDataFrom.Local;

    private final Handler DataLoadedHandler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case COMPLETE:
                        isLoading = false;
                        // If parsing fails, nothing is saved and the listener is not called.
                        if (ParseData())
                        {
                            SaveData();
                            if (onCfgManager_Listener != null)
                            {
                                onCfgManager_Listener.onLoadCfgDataFinish();
                            }
                        }
                        break;
                    case FAILED:
                        isLoading = false;
                        LoadRemoteSuccessed = false;
                        break;
                }
                return true;
            }
            catch (Exception ec)
            {
                LoadRemoteSuccessed = false;
                return true;
            }

        }
    });

    /**
     * Remote paths are built by plain concatenation, e.g. path "dir/" and filename "cfg.txt" give
     * "dir/cfg.txt", so each path argument must end with its own separator. The application
     * context must be a GlobalVariable or the cast throws. Local data is loaded synchronously
     * before the constructor returns.
     */
    public ConfigManager(Context c, String _remotePath, String _remoteFilename, String _remoteBackupPath )
    {
        mContext = c;
        gv = (GlobalVariable) mContext.getApplicationContext();
        ConfigRemoteFileName = _remoteFilename;
        ConfigRemoteFilePath = _remotePath + ConfigRemoteFileName;
        ConfigRemoteFilePath_Backup = _remoteBackupPath + ConfigRemoteFileName;

        LoadLocalSuccessed = false;
        LoadRemoteSuccessed = false;

        Log.d("ConfigManager","Run ConfigManager(Context c)");

        LoadLocalData();
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore new paths.
     */
    public static ConfigManager getInstance(Context c, String _remotePath, String _remoteFilename, String _remoteBackupPath )
    {
        if (mConfigManager == null)
        {
            mConfigManager = new ConfigManager(c,_remotePath,_remoteFilename, _remoteBackupPath);
        }

        return mConfigManager;
    }

    public void setOnConfigManagerListener(OnCfg_ManagerListener opl)
    {
        onCfgManager_Listener = opl;
    }

    /**
     * Without a connection, nothing is fetched and the listener is never called.
     */
    public void LoadRemoteConfigData()
    {
        LoadRemoteSuccessed = false;

        if (MyTools.isInternetConnected(mContext))
        {
            GetData();
        }
    }

    boolean ParseData()
    {
        try
        {
            //------ 開始解析資料 -----
            String[] tempArr = null;

            //------ 解析時 檢查換行字串是哪一種 -----
            if (tempData.contains("\r\n"))
            {
                // Separators are checked in this order so that "\r\n" text is not split on "\n"
                // alone, which would leave a "\r" on each line. Text with no line break at all
                // leaves tempArr null and the table unchanged.
                tempArr = tempData.split("\\r\\n");
            }
            else if (tempData.contains("\n"))
            {
                tempArr = tempData.split("\\n");
            }
            else if (tempData.contains("\r"))
            {
                tempArr = tempData.split("\\r");
            }

            if (tempArr != null)
            {
                if( curLoadDataFrom == LoadDataFrom.Local)
                {
                    // A local load replaces the table outright.
                    htConfig = MyTools.ConvertToHashTable(tempArr, "=", "/-*", null);
                }
                else if (curLoadDataFrom == LoadDataFrom.RemoteSave || curLoadDataFrom == LoadDataFrom.Remote)
                {
                    Hashtable<String, String> htTempConfig = MyTools.ConvertToHashTable(tempArr, "=", "/-*", null);

                    // An empty or null remote table leaves the current one in place.
                    if( htTempConfig != null && htTempConfig.size() > 0 )
                    {
                        htConfig = MergeConfigData(htTempConfig);
                    }
                }
            }

            // Success needs a non-empty table. With no lines parsed, an earlier table still
            // counts, so the call can return true.
            if (htConfig != null && htConfig.size() > 0 )
            {
                if ( curLoadDataFrom == LoadDataFrom.Local )
                    LoadLocalSuccessed = true;
                else
                    LoadRemoteSuccessed = true;

                ConfigData = tempData;
                // Must run after htConfig is updated, since it reads latest_ver from the new
                // table.
                isLatestVer = isLatestVer();
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (Exception ec)
        {
            return false;
        }
    }

    /**
     * Keys in newConfig win, and keys only in the current table are copied in, e.g. current
     * {a=1,b=2} plus new {a=3} gives {a=3,b=2}. newConfig itself is modified and returned. Returns
     * null when either table is null.
     */
    Hashtable<String, String> MergeConfigData(Hashtable<String, String> newConfig)
    {
        if( htConfig == null || newConfig == null )
        {
            return null;
        }

        Hashtable<String, String> htResult = newConfig;

        for (String key : htConfig.keySet())
        {
            if( !htResult.containsKey(key) )
            {
                htResult.put(key, htConfig.get(key));
            }
        }

        return htResult;
    }

    /**
     * Exact string comparison with the installed version; a missing or empty latest_ver counts as
     * not latest.
     */
    public boolean isLatestVer()
    {
        String str_latest_ver = get(ConfigKey.latest_ver,"");

        if( !str_latest_ver.isEmpty() )
        {
            return str_latest_ver.equals( MyTools.GetAppVerStr(mContext) );
        }
        else
            return false;
    }

    void GetData()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    if (isLoading == true) return;
                    isLoading = true;

                    curLoadDataFrom = LoadDataFrom.Remote;
                    // Fetches from the primary path, with the backup path also passed in.
                    tempData = MyTools.GetUrlData(ConfigRemoteFilePath,ConfigRemoteFilePath_Backup, "\r\n", ConfigPreFix);
                    Log.d("ConfigManager","get config data from:"+ConfigRemoteFilePath );

                    if (tempData != null && !tempData.isEmpty())
                    {
                        Log.d("ConfigManager","get config data success!" );
                        DataLoadedHandler.sendEmptyMessage(COMPLETE);
                    }
                    else
                    {
                        Log.e("ConfigManager","get config data fail!" );
                        DataLoadedHandler.sendEmptyMessage(FAILED);
                    }
                }
                catch (Exception ec)
                {
                    Log.e("ConfigManager","get config data fail:" + ec.toString());
                    DataLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        }.start();

    }

    /**
     * The saved remote copy is parsed after the raw resource, so its keys override the bundled
     * ones while bundled-only keys survive.
     */
    void LoadLocalData()
    {
        curLoadDataFrom = LoadDataFrom.Local;
        tempData = MyTools.GetRawFileText(mContext,R.raw.cfg_data);//讀取Raw資料夾中的設定檔

        if( !tempData.isEmpty() )
        {
            ParseData();
        }

        curLoadDataFrom = LoadDataFrom.RemoteSave;
        tempData = gv.myDB.getString("RemoteConfigData","");

        if( !tempData.isEmpty() )
        {
            ParseData();
        }
    }

    /**
     * Persisting the raw text lets the next start reapply the last remote config before any fetch
     * happens.
     */
    void SaveData()
    {
        gv.myDB.putString( "RemoteConfigData", ConfigData );
    }

    /**
     * Loading counts as successful only if some source supplied a non-empty latest_ver.
     */
    public boolean isConfigLoadSuccess()
    {
        String str_latest_ver = get(ConfigKey.latest_ver,"");
        return !str_latest_ver.isEmpty();
    }


    /**
     * For example, mapping ad_full_count to another string makes every later lookup of that enum
     * read the other key from the file.
     */
    public static void ReplaceConfigKey(ConfigKey ck,String _newKey)
    {
        if( htNewConfig == null )
        {
            htNewConfig = new Hashtable<ConfigKey, String>();
        }

        htNewConfig.put(ck,_newKey);
    }

    static String getConfigKeyString(ConfigKey ck )
    {
        String result;

        // Without an override, the enum constant's name is the key looked up in the file.
        if( htNewConfig != null && htNewConfig.containsKey(ck) )
        {
            result = htNewConfig.get(ck);
        }
        else
        {
            result = ck.name();
        }

        return result;
    }

    public String get(ConfigKey ck,String def)
    {
        return get( getConfigKeyString( ck ), def );
    }

    public int get(ConfigKey ck, int def)
    {
        return get( getConfigKeyString( ck ), def );
    }

    public float get(ConfigKey ck, float def)
    {
        return get( getConfigKeyString( ck ),def );
    }

    public boolean get(ConfigKey ck, boolean def)
    {
        return get( getConfigKeyString( ck ), def );
    }

    String get(String s_config, String def)
    {
        if (htConfig != null && htConfig.containsKey(s_config))
        {
            String tempData = htConfig.get(s_config);

            // "old^latest": pick the value for the current version state
            if( tempData.contains("^") )
            {
                // The -1 limit keeps empty parts, so "3^" gives "" for the latest side. For "3^5",
                // latest returns "5" and otherwise "3"; parts after the second are ignored.
                String[] ar_Config_Vers = tempData.split("\\^", -1);

                if( isLatestVer )
                {
                    tempData = ar_Config_Vers[1];
                }
                else
                {
                    tempData = ar_Config_Vers[0];
                }
            }

            return tempData;
        }
        else
            return def;
    }

    int get(String s_config, int def)
    {
        String tempData = get(s_config,"");

        // Both a missing key and an empty value fall back to def, and unparsable text is handed to
        // TryParseInt with the same default.
        if( tempData.isEmpty() )
            return def;
        else
            return MyTools.TryParseInt(tempData,def);
    }

    float get(String s_config, float def)
    {
        String tempData = get(s_config,"");

        if( tempData.isEmpty() )
            return def;
        else
            return MyTools.TryParseFloat(tempData,def);
    }

    boolean get(String s_config, boolean def)
    {
        String tempData = get(s_config,"");

        if( tempData.isEmpty() )
            return def;
        else
            return MyTools.TryParseBool(tempData,def);
    }

    public ArrayList<String> getList(ConfigKey ck,String def )
    {
        return getList( ck,def,";");
    }

    /**
     * The splitter is a regular expression for String.split, e.g. "a;b;c" gives [a, b, c], and
     * trailing empty parts are dropped. An empty value gives an empty list.
     */
    public ArrayList<String> getList(ConfigKey ck,String def, String splitter )
    {
        String tempData = get(ck, def);

        if( tempData.isEmpty() )
        {
            return new ArrayList<String>();
        }

        String[] ar_string = tempData.split( splitter );
        return new ArrayList<String>(Arrays.asList(ar_string));
    }

    public ArrayList<Integer> getIntList(ConfigKey ck,String def )
    {
        return getIntList( ck, def,";");
    }

    public ArrayList<Integer> getIntList(ConfigKey ck,String def, String splitter )
    {
        String tempData = get(ck, def);

        if( tempData.isEmpty() )
        {
            return new ArrayList<Integer>();
        }

        String[] ar_string = tempData.split( splitter );
        // Each part goes through MyTools.ConvertStringArrayToIntegerArray, so its handling of
        // non-numeric parts decides the list contents.
        Integer[] ar_int = MyTools.ConvertStringArrayToIntegerArray(ar_string);
        return new ArrayList<Integer>(Arrays.asList(ar_int));
    }

    public String getConfigStr()
    {
        return htConfig.toString();
    }

    /**
     * Constant names are the default key strings in the config text unless replaced through
     * ReplaceConfigKey.
     */
    public enum ConfigKey
    {
        pure_ver,
        latest_ver,
        ad_banner_on_off_flag,
        ad_app_id_admob,
        ad_banner_admob_0,
        ad_banner_admob_1,
        ad_full_admob_0,
        ad_full_admob_1,
        ad_rect_admob_0,
        ad_rect_admob_1,
        offline_cards,
        ad_full_count,
        fga_enabled,
        iap_enabled,
        ad_rating,
        log_reg_phone_url,
        log_level_pass_url,
        log_level_pass_min_level,
        ad_quiz_full_count,
        show_myapps_flag,
        rate_puzzle_flag,
        smart_rate_flag,
        ad_req_secs,
        rate_promote_flag,
        update_ver,
        ad_banner1_reload_count
    }
}
