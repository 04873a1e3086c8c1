/*
 * Holds the game's pack, theme and level-progress data, read from string and int array resources
 * when constructed and from SharedPreferences, gv.myDB and gv.objMyStorage afterwards. Theme
 * lookups use one combined index: base themes come first, then the expand themes follow on. Level
 * state is derived from the stored pass index and the ad-removal purchase, and per-level records
 * live in a static map that each change writes back in full. Target cards are picked at random
 * from a theme's card array, which can be read from a companion theme app's resources, while a
 * buffer of recent picks is kept.
 */
package g0.game.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import g0.game.lib.R;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.ScoreManager;

import goo.lib.my.MyPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppData {

    public Context ctx = null;
    public GlobalVariable gv = null;

    /**
     * When true, isRemoveAds accepts any purchase; when false, only the SKU_REMOVEADS SKU counts.
     */
    public boolean isAnyPurchaseRemoveAds = true;

    public static String SKU_REMOVEADS = "removeads";

    public String[] aryPackIDs = null;
    public String[] aryCustomPackIDs = null;
    public String[] aryThemeIDs = null;
    public String[] aryThemePkageNames = null;
    public String[] aryThemeProPkageNames = null;
    public String[] aryCustomPackDatas = null;
    public String[] aryExpandThemeIds = null;
    public String[] aryExpandThemePkageNames = null;
    public String[] aryExpandThemeProPkageNames = null;

    /**
     * Static, so it is shared by every AppData and replaced each time one is constructed; maps a
     * pack ID to one record string per level.
     */
    public static HashMap<String, String[]> hmPackLevelRec = null;

    /**
     * A code's position here is the '|' column that getCardName2 reads, e.g. "ja" gives column 4,
     * or 5 for mix cards whose first column is the theme ID.
     */
    String[] aryLangPos = {"en", "", "tw", "cn", "ja", "es", "ko", "de"};

    public ScoreManager mScoreManager = null;

    public ArrayList<String> alEnabledThemesIDs = null;

    public final String MixThemeID = "mix";

    /**
     * Kept in memory only and never persisted.
     */
    ArrayList<String> alRewardAdKeys = new ArrayList<String>();

    public Boolean isIAPInitSuccess = false;

    public AppData(Context context){

        ctx = context;
        gv = (GlobalVariable)ctx.getApplicationContext();

        // The pack arrays and theme arrays are parallel: the same index picks one pack's or
        // theme's ID, package name and data.
        aryPackIDs = ctx.getResources().getStringArray(R.array.LevelPackIds);
        aryCustomPackIDs = ctx.getResources().getStringArray(R.array.CustomPackIds);
        aryThemeIDs = ctx.getResources().getStringArray(R.array.ThemeIds);
        aryThemePkageNames = ctx.getResources().getStringArray(R.array.ThemePkageName);
        aryThemeProPkageNames = ctx.getResources().getStringArray(R.array.ThemeProPkageName);
        aryCustomPackDatas = ctx.getResources().getStringArray(R.array.CustomPackDatas);

        // Must run after aryThemeIDs is loaded, since it falls back to that array.
        initThemeEnabled();

        aryExpandThemeIds = ctx.getResources().getStringArray(R.array.Expand_ThemeIds);
        aryExpandThemePkageNames = ctx.getResources().getStringArray(R.array.Expand_ThemePkageName);
        aryExpandThemeProPkageNames = ctx.getResources().getStringArray(R.array.Expand_ThemeProPkageName);

        mScoreManager = ScoreManager.getInstance(ctx);

        // Reads through getPackID and getPackTotalLevels, so the gv.CustomMode value at
        // construction picks the storage keys and array sizes.
        InitLevelRecData();

        // Runs after InitLevelRecData because the conversion writes into hmPackLevelRec.
        ProcOldVerConvert();
    }

    public void ProcOldVerConvert(){ProcOldVerConvert_103();}

    /**
     * When the migration flag resource is "Y", moves per-level best records stored under keys like
     * "BC_packID_2" into the pack's record array, keeping only the first '|' field (e.g. "3|45"
     * becomes "3"). Any exception ends the conversion silently.
     */
    public void ProcOldVerConvert_103(){
        try{
            if(ctx.getString(R.string.migration_data_v103).equals("Y")==true){
                int idx, i2;
                String key0,key,packID;
                SharedPreferences sp;
                String defaultValue = "";

                sp = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);

                for(i2=0; i2<aryPackIDs.length;i2++){
                    packID = aryPackIDs[i2];
                    key0 = Constants.PREF_SP_LEVEL_BEST_REC + "_" + packID + "_0";

                    // A non-empty level-0 key means this pack has not been converted yet.
                    if(!sp.getString(key0, defaultValue).isEmpty()){
                        String[] aryNewRecs = hmPackLevelRec.get(packID);

                        // Only levels up to the stored pass index are copied.
                        for(idx=0;idx<=getCurPassLevelIdx(i2);idx++){
                            key =  Constants.PREF_SP_LEVEL_BEST_REC + "_" + packID + "_" + idx;
                            String rec = sp.getString(key, "");
                            String[] arySet = rec.split("\\|");
                            aryNewRecs[idx] = arySet[0];
                        }

                        saveLevelRecData(packID);
                        // Blanking the level-0 key marks the pack as converted so later launches
                        // skip it.
                        sp.edit().putString(key0, "").commit();
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    public void InitLevelRecData(){
        hmPackLevelRec = new HashMap<String, String[]>();
        for(int i=0;i<aryPackIDs.length;i++)hmPackLevelRec.put(aryPackIDs[i], getLevelRecArray(i));
    }

    /**
     * The same index means a different pack depending on gv.CustomMode.
     */
    public String getPackID(int packIdx){return gv.CustomMode?(aryCustomPackIDs[packIdx]):aryPackIDs[packIdx];}

    public String getPackName(Context context, int packIdx){
        int aryid = gv.CustomMode?R.array.CustomPackNames:R.array.LevelPackNames;
        return context.getResources().getStringArray(aryid)[packIdx];
    }

    public String getCustPackData(int packIdx){
        return gv.CustomMode?(aryCustomPackDatas[packIdx]):null;
    }

    public String getThemeID(int themeIdx){
        // Indices past the base array continue into the expand array, e.g. with 5 base themes
        // index 6 gives aryExpandThemeIds[1].
        return themeIdx>=aryThemeIDs.length ? (aryExpandThemeIds[themeIdx-aryThemeIDs.length]) : aryThemeIDs[themeIdx];
    }

    public String getThemeName(Context context, int themeIdx){
        String[] aryThemeNames = context.getResources().getStringArray(R.array.ThemeNames);
        // The name array length sets the split point here, so it must match the length of
        // aryThemeIDs for indices to line up.
        return themeIdx>=aryThemeNames.length ? context.getResources().getStringArray(R.array.Expand_ThemeNames)[themeIdx-aryThemeNames.length] : aryThemeNames[themeIdx];
    }

    public String getThemeColorCode(int themeIdx){
        String[] aryThemeColorCodes = ctx.getResources().getStringArray(R.array.ThemeColorCodes);
        return themeIdx>=aryThemeColorCodes.length ? ctx.getResources().getStringArray(R.array.Expand_ThemeColorCodes)[themeIdx-aryThemeColorCodes.length] : aryThemeColorCodes[themeIdx];
    }

    public String getThemePkageName(int themeIdx){
        return themeIdx>=aryThemePkageNames.length ? (aryExpandThemePkageNames[themeIdx-aryThemePkageNames.length]) : aryThemePkageNames[themeIdx];
    }

    public String getThemeProPkageName(int themeIdx){
        return themeIdx>=aryThemeProPkageNames.length ? (aryExpandThemeProPkageNames[themeIdx-aryThemeProPkageNames.length]) : aryThemeProPkageNames[themeIdx];
    }

    public int getThemeIconResource(Context context, String themeID){
        return MyTools.getResourceIdByName(context, "drawable", "cate_" + themeID);
    }

    public int getPackTotalLevels(int packIdx){
        int aryid = gv.CustomMode?R.array.CustomPack_TotalLevels:R.array.Pack_TotalLevels;
        return ctx.getResources().getIntArray(aryid)[packIdx];
    }

    public int getPackTryLevels(int packIdx){
        int aryid = gv.CustomMode?R.array.CustomPack_Try_TotalLevels:R.array.Pack_Try_TotalLevels;
        return ctx.getResources().getIntArray(aryid)[packIdx];
    }

    /**
     * ThemeIdx and the theme ID are set before GenLevelTaget, which reads both.
     */
    public LevelData getLevelData(int themeIdx, int packIdx, int levelIdx, boolean genTarget){
        LevelData data = new LevelData(ctx, packIdx, levelIdx);
        data.ThemeIdx = themeIdx;
        data.setThemeID(getThemeID(themeIdx));
        if(genTarget)GenLevelTaget(data);
        data.setLevelState(getLevelState(packIdx, levelIdx));
        return data;
    }

    public LevelData getLevelData(int packIdx, int levelIdx){
        LevelData data = new LevelData(ctx, packIdx, levelIdx);
        data.setLevelState(getLevelState(packIdx, levelIdx));
        return data;
    }

    public LevelDataBase getLevelDataBase(int packIdx, int levelIdx){
        LevelDataBase data = new LevelDataBase(ctx, packIdx, levelIdx);
        data.setLevelState(getLevelState(packIdx, levelIdx));
        return data;
    }

    /**
     * LOCK2 is checked first, so without ad removal any level at or past the try count is locked
     * whatever the progress. Example with pass index 2 and 5 try levels: level 2 PASS, 3 PLAY, 4
     * LOCK, 5 LOCK2.
     */
    public LevelDataBase.LevelState getLevelState(int packIdx, int levelIdx){
        int passLevelIdx = getCurPassLevelIdx(packIdx);
        int packTryLevels = getPackTryLevels(packIdx);
        if(isRemoveAds()==false && levelIdx>=packTryLevels)return LevelDataBase.LevelState.LOCK2;
        return levelIdx<=passLevelIdx ? LevelDataBase.LevelState.PASS : levelIdx==(passLevelIdx+1) ? LevelDataBase.LevelState.PLAY : LevelDataBase.LevelState.LOCK;
    }

    /**
     * Returns the combined index used by getThemeID, or -1 when the ID is in neither array.
     */
    public int getThemeIdxByThemeID(String themeID){
        for(int i = 0; i< aryThemeIDs.length; i++)if(aryThemeIDs[i].equals(themeID)){return i;}
        for(int i = 0; i< aryExpandThemeIds.length; i++)
            if(aryExpandThemeIds[i].equals(themeID)){
                return i + aryThemeIDs.length;
            }
        return -1;
    }

    /**
     * Prefers the pro package, then the regular one, and otherwise returns this app's own context.
     * A failed lookup, including a -1 index from an unknown theme ID, also falls back to ctx.
     */
    public Context getThemeAppContext(int themeIdx){
        Context context = ctx;
        try {
            String appPkName = getThemePkageName(themeIdx);
            String appPkNamePro = getThemeProPkageName(themeIdx);

            if(MyTools.CheckAppExist(ctx,appPkNamePro)==true){
                context = ctx.createPackageContext(appPkNamePro, Context.CONTEXT_IGNORE_SECURITY);
            }
            else if(MyTools.CheckAppExist(ctx,appPkName)==true){
                context = ctx.createPackageContext(appPkName, Context.CONTEXT_IGNORE_SECURITY);
            }

        } catch (Exception e2) {

        }
        return context;
    }

    public Context getThemeAppContext(String themeID){
        int themeIdx = getThemeIdxByThemeID(themeID);
        return getThemeAppContext(themeIdx);
    }

    public String[] getPackLevelDataArray(int packIdx){
        // The level array is found by resource name "level_data_" plus the pack ID.
        int aryid1 = MyTools.getResourceIdByName(ctx, "array", "level_data_" + getPackID(packIdx));
        String[] levelData = ctx.getResources().getStringArray(aryid1);
        return levelData;
    }

    /**
     * For a normal theme returns its "cards_data_" array. For the mix theme, concatenates the
     * arrays of every enabled theme except mix, prefixing each entry with its theme ID and '|',
     * e.g. "animals|..." so later lookups can recover the source theme.
     */
    public String[] getTagetCardsDataArray(int themeIdx, boolean loadForeignApp){
        String themeID = getThemeID(themeIdx);
        Context context = ctx;

        if(themeID.equals(MixThemeID)==false) {
            if(loadForeignApp)context = getThemeAppContext(themeIdx);

            int aryid2 = MyTools.getResourceIdByName(context, "array", "cards_data_" + themeID);
            return context.getResources().getStringArray(aryid2);
        }
        else{

            String[] aryCards = new String[]{};

            for(int i=0;i<alEnabledThemesIDs.size();i++){
                String thID = alEnabledThemesIDs.get(i);
                if(thID.equals(MixThemeID)==true)continue;

                // With loadForeignApp false, context stays as ctx for every theme.
                if(loadForeignApp)context = getThemeAppContext(thID);

                int aryid2 = MyTools.getResourceIdByName(context, "array", "cards_data_" + thID);
                String[] aryTmp = context.getResources().getStringArray(aryid2);

                for(int p=0;p<aryTmp.length;p++){
                    aryTmp[p] = thID + "|" + aryTmp[p];
                }

                aryCards = MyTools.CombineArray(aryCards,aryTmp);
            }

            return aryCards;
        }
    }



    public final int PuzzleTargetBufferSize = 20;//避免20次選卡中重複
    /**
     * Indices of recent picks, passed to the random picker as the repeat list; it is shared across
     * themes and levels.
     */
    public ArrayList<Integer> alPuzzleTargetBuffer = new ArrayList<Integer>();
    public int FroceTargetIdx = -1;//強制給定卡索引
    public boolean isTestMode = false;
    /**
     * Picks one random card index for the level and stores its index, theme ID and two names on
     * data. It reads the test_mode resource directly, not isTestMode().
     */
    public void GenLevelTaget(LevelData data){

        String[] aryCards = getTagetCardsDataArray(data.ThemeIdx, true);

        ArrayList<Integer> repeatIdxes = alPuzzleTargetBuffer;
        int repeatIdxesEnable = PuzzleTargetBufferSize;

        // Drops the oldest entry before the new one is added, so the buffer never grows past
        // PuzzleTargetBufferSize.
        if(repeatIdxes.size()>=repeatIdxesEnable)repeatIdxes.remove(0);

        int[] excludeIdxes = new int[] {};

        if(ctx.getString(R.string.test_mode).equals("Y")){
            // Only in test mode with FroceTargetIdx set is that index passed in the exclude list.
            if(FroceTargetIdx!=-1)excludeIdxes = new int[] {FroceTargetIdx};
        }

        // Draws one index in 0..aryCards.length-1.
        int idx = MyTools.GetRandomArrayList(0,aryCards.length-1,1,excludeIdxes, repeatIdxes).get(0);
        repeatIdxes.add(idx);
        data.setTargetIndex(idx);
        data.TargetThemeID = getCardThemeID(data.ThemeID, aryCards, idx);
        data.setTargetName(getCardName(data.ThemeID, aryCards, idx));
        data.setTargetName2(getCardName2(data.ThemeID, aryCards, idx));
    }

    /**
     * Falls back to "en" unless the theme's app is installed, in which case the stored per-theme
     * language, under KEY_THEMELANG plus the theme ID, is used.
     */
    public String getLangCodeByThemeID(String themeID){
        String langCode = "en";

        boolean isAppInstall = isThemeAppInstall(getThemeIdxByThemeID(themeID));
        if(isAppInstall)langCode = gv.myDB.getString(Constants.KEY_THEMELANG + themeID, "en");
        return langCode;
    }

    public int getPackPassCount(int packIdx){
        return  getCurPassLevelIdx(packIdx)+1;
    }

    /**
     * Returns the last passed level index, or -1 when none is stored. The key is the prefix plus
     * "_" plus the pack ID, e.g. "SP_LEVEL_CRURPASSIDX__p1".
     */
    public int getCurPassLevelIdx(int packIdx){
        int defVal = -1;
        String packID;
        String keyID1 = Constants.PREF_SP_LEVEL_CRURPASSIDX;
        String keyID2;

        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);

        int level;
        // When the v20 migration flag is "Y", a value for pack 0 still under the old index-based
        // key is copied to the pack-ID key and the old key removed, so it moves once.
        if(ctx.getString(R.string.migration_data_v20).equals("Y")==true && packIdx==0){
            level = sp.getInt(keyID1+"_"+packIdx,defVal);
            if(level>=0){
                setCurPassLevelIdx(packIdx, level);
                sp.edit().remove(keyID1+"_"+packIdx).commit();
            }
        }

        packID  = getPackID(packIdx);
        keyID2 = keyID1 + "_" + packID;
        level = sp.getInt(keyID2,defVal);
        return level;
    }

    public void setCurPassLevelIdx(int packIdx, int passLevelIdx){
        String packID;
        String keyID1 = Constants.PREF_SP_LEVEL_CRURPASSIDX;
        String keyID2;

        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);

        packID  = getPackID(packIdx);
        keyID2 = keyID1 + "_" + packID;

        sp.edit().putInt(keyID2, passLevelIdx).commit();
    }

    /**
     * Mix entries carry the theme ID in field 0, so the name shifts to field 1.
     */
    public String getCardName(String themeID, String[] aryCards, int idx){
        String name = "";
        if(themeID.equals(MixThemeID)==true){
            String[] arySet = aryCards[idx].split("\\|");
            name = arySet[1];
        }else{
            String[] arySet = aryCards[idx].split("\\|");
            name = arySet[0];
        }
        return name;
    }

    public String getCardName2(String themeID, String[] aryCards, int idx){
        String name = "";
        // For mix cards the language follows the card's own source theme, not mix.
        String langCode = getLangCodeByThemeID(themeID.equals(MixThemeID) ? getCardThemeID(themeID, aryCards, idx) : themeID);
        int langIdx = Arrays.asList(aryLangPos).indexOf(langCode);

        if(themeID.equals(MixThemeID)==true){
            String[] arySet = aryCards[idx].split("\\|");
            name = arySet[langIdx+1];
        }else{
            String[] arySet = aryCards[idx].split("\\|");
            name = arySet[langIdx];

        }

        // Example: "ab cd;x y" becomes "ac".
        if(langCode.equals("tw")){
            //如果是繁體中文，就把第一段取出，把每字的第一個字取出合併後形成縮寫
            String[] arySet1 = name.split("\\;");
            String[] arySet2 = arySet1[0].split("\\ ");
            String s2 = "";
            for(int i2=0;i2<arySet2.length;i2++)s2+=arySet2[i2].substring(0,1);
            name = s2;
        }else if(langCode.equals("cn")){
            String[] arySet1 = name.split("\\;");
            name = arySet1[0].replace(" ","");
        }
        return name;

    }

    /**
     * Returns the given theme ID unchanged except for mix cards, whose source theme ID is field 0.
     */
    public String getCardThemeID(String themeID, String[] aryCards, int idx){
        String id = themeID;
        if(themeID.equals(MixThemeID)==true){
            String[] arySet = aryCards[idx].split("\\|");
            id = arySet[0];
        }
        return id;
    }

    /**
     * Counts base themes from index 1 whose regular or pro app is installed; theme 0 and the
     * expand themes are not counted.
     */
    public int getExpandInstallThemesCount(){
        int count = 0;

        for(int i=1;i<aryThemeIDs.length;i++){
            String appPkName = getThemePkageName(i);
            String appPkNamePro = getThemeProPkageName(i);
            if((MyTools.CheckAppExist(ctx,appPkName)==true || MyTools.CheckAppExist(ctx,appPkNamePro))==true)count++;
        }
        return count;
    }

    /**
     * Fills the {0}, {1} and {2} placeholders of the CardImagePath template with theme ID,
     * language and card name.
     */
    public String getCardImagePath(String themeID, String cardName, String langCode){
        String folder = ctx.getString(R.string.CardImagePath);
        folder = folder.replace("{0}", themeID);
        folder = folder.replace("{1}", langCode);
        folder = folder.replace("{2}", cardName);

        return folder;
    }

    /**
     * Same template filling as getCardImagePath, but the language comes from the theme's stored
     * setting.
     */
    public String getCardSpeechPath(String themeID, String cardName){
        String folder = ctx.getString(R.string.CardSpeechPath);
        String langCode = getLangCodeByThemeID(themeID);
        folder = folder.replace("{0}", themeID);
        folder = folder.replace("{1}", langCode);
        folder = folder.replace("{2}", cardName);

        return folder;
    }

    /**
     * Tries this app's assets first, then the theme app's assets; returns null if both throw.
     */
    public Bitmap getCardImage(String themeID, String cardName, String langCode){
        Bitmap bitmap = null;
        try {
            bitmap = MyTools.getBitmapFromAsset(ctx, getCardImagePath(themeID, cardName, langCode));
        }
        catch (Exception e) {
            try{
                bitmap = MyTools.getBitmapFromAsset(getThemeAppContext(getThemeIdxByThemeID(themeID)), getCardImagePath(themeID, cardName, langCode));
            }
            catch (Exception e1){
            }
        }
        return bitmap;

    }

    /**
     * The object is always marked PASS, but the stored pass index only moves forward, so replaying
     * an earlier level keeps progress.
     */
    public void setLevelPass(LevelDataBase data){
        data.setLevelState(LevelDataBase.LevelState.PASS);
        int levelidx = getCurPassLevelIdx(data.PackIdx);
        if(data.LevelIdx<=levelidx)return;

        setCurPassLevelIdx(data.PackIdx, data.LevelIdx);
    }

    public void RestoreData(){

    }

    public void SaveData(){

    }

    /**
     * Writing -1 means no level of the pack is passed.
     */
    public void ResetPackLevelState(int packIdx){
        String packID;
        String keyID1 = Constants.PREF_SP_LEVEL_CRURPASSIDX;
        String keyID2;

        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);
        packID  = getPackID(packIdx);
        keyID2 = keyID1 + "_" + packID;
        sp.edit().putInt(keyID2, -1).commit();
    }

    public void ResetAllLevelState(){
        // Forces normal mode first so getPackID resolves normal pack IDs; the flag stays false
        // afterwards.
        gv.CustomMode = false;
        for(int i = 0; i< aryPackIDs.length; i++){ResetPackLevelState(i); }

        // Blanks every record of every pack in the shared map and saves each pack.
        for (Map.Entry<String,String[]> entry : hmPackLevelRec.entrySet()){
            String packID = entry.getKey();
            String[] aryRec = entry.getValue();
            for(int i=0;i<aryRec.length;i++)aryRec[i] = "";
            saveLevelRecData(packID);
        }
    }

    public boolean isRemoveAds(){

        // A stored removal flag in the app-ID preferences wins before any purchase is checked.
        SharedPreferences sp = ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE);
        if (sp.getBoolean(Constants.PREF_SP_REMOVEADS, false)) {
            return true;
        }
        MyPurchase purchase = MyPurchase.getInstance(ctx);
        return isAnyPurchaseRemoveAds ? purchase.isPurchased() : purchase.isPurchaseSku(AppData.SKU_REMOVEADS);
    }

    public boolean isIAPFunEnabled(){
        return  ctx.getString(R.string.fun_iap_enabled).equals("Y");
    }

    public boolean isTestMode(){
        return isTestMode || ctx.getString(R.string.test_mode).equals("Y") ;
    }

    /**
     * Stores the whole record array of the pack under "Level_AllRecs_" plus the pack ID.
     */
    public void saveLevelRecData(String packID){
        String key = Constants.PREF_SP_LEVEL_ALLRECS + "_" + packID;
        gv.objMyStorage.putStringArray(key, hmPackLevelRec.get(packID),false);
    }

    /**
     * Returns an array at least as long as the pack's level count. Nothing stored gives all
     * blanks; a shorter stored array is copied to the front and padded, e.g. 6 stored with 10
     * levels gives 6 values and 4 blanks; an equal or longer one is returned as stored.
     */
    public String[] getLevelRecArray(int packIdx){
        String packID = getPackID(packIdx);
        String key = Constants.PREF_SP_LEVEL_ALLRECS + "_" + packID;
        String[] getAry = gv.objMyStorage.getStringArray(key, null,false);
        String[] newAry = new String[getPackTotalLevels(packIdx)];
        int i2;

        for(i2=0; i2<newAry.length;i2++){
            newAry[i2] = "";
        }

        if(getAry==null)return newAry;
        else if(getAry.length<newAry.length){
            for(i2=0; i2<getAry.length; i2++){
                newAry[i2] = getAry[i2];
            }
            return newAry;
        }
        else return getAry;
    }

    /**
     * packID must be a key loaded into hmPackLevelRec and levelidx within its array.
     */
    public String GetPackLevelRec(String packID, int levelidx){
        return hmPackLevelRec.get(packID)[levelidx];
    }

    public void SetPackLevelRec(String packID, int levelidx,String rec){
        hmPackLevelRec.get(packID)[levelidx] = rec;
        saveLevelRecData(packID);
    }

    /**
     * Sums every level's record as a star count, each parsed by TryParseInt with 0 as the default.
     */
    public int getTotalLevelStars(String packID){
        String[] aryRec = hmPackLevelRec.get(packID);
        int starCount = 0;

        for(int i=0;i<aryRec.length;i++){
            starCount+=MyTools.TryParseInt(aryRec[i],0);
        }
        return starCount;
    }

    public void AddRewardedAdKey(String key){
        // Duplicate keys are ignored.
        if(alRewardAdKeys.contains(key)==false)alRewardAdKeys.add(key);
    }

    public boolean IsRewardedAdKeyExist(String key){
        return alRewardAdKeys.contains(key);
    }


    // Theme start
    public boolean isThemeEnabled(String themeID){
        return alEnabledThemesIDs.contains(themeID);
    }

    /**
     * Persists the whole list after each change.
     */
    public void setThemeEnabled(String themeID, boolean val){
        if(val==true){
            if(alEnabledThemesIDs.contains(themeID)==false)alEnabledThemesIDs.add(themeID);
        }
        else{
            if(alEnabledThemesIDs.contains(themeID)==true)alEnabledThemesIDs.remove(themeID);
        }

        gv.myDB.putListString(Constants.KEY_THEMES_ENABLED, alEnabledThemesIDs);
    }

    /**
     * A missing or empty stored list enables all base themes, so a list left empty by disabling
     * everything reverts to all on the next load.
     */
    void initThemeEnabled(){
        alEnabledThemesIDs = gv.myDB.getListString(Constants.KEY_THEMES_ENABLED);
        if(alEnabledThemesIDs==null || alEnabledThemesIDs.size()==0){
            alEnabledThemesIDs = new ArrayList<String>(Arrays.asList(aryThemeIDs));
        }
    }

    /**
     * Checks the pro package first, then the regular one; any exception, such as a -1 index, gives
     * false.
     */
    public boolean isThemeAppInstall(int themeIdx){
        try {
            String appPkName = getThemePkageName(themeIdx);
            String appPkNamePro = getThemeProPkageName(themeIdx);

            if((MyTools.CheckAppExist(ctx,appPkNamePro)==true)==true){
                return true;
            }
            else if((MyTools.CheckAppExist(ctx,appPkName)==true)==true){
                return true;
            }

        } catch (Exception e2) {
        }
        return false;
    }

    public boolean isThemeAppInstall(String themeID){
        return isThemeAppInstall(getThemeIdxByThemeID(themeID));
    }
    // Theme end


    public String getExpendThemeID(int idx){
        return aryExpandThemeIds[idx];
    }

    public String getExpandThemeName(Context context, int idx){
        return context.getResources().getStringArray(R.array.Expand_ThemeNames)[idx];
    }

    public String getExpandThemePkageName(int idx){
        return aryExpandThemePkageNames[idx];
    }

    public String getExpandThemeProPkageName(int idx){
        return aryExpandThemeProPkageNames[idx];
    }

    /**
     * A pack is finished when its pass index equals its last level index, e.g. 9 with 10 levels.
     */
    public boolean isPackFinish(int idx){
        return getCurPassLevelIdx(idx) == getPackTotalLevels(idx)-1;
    }

    //SmartRatingDialog 使用者給的星數
    public void SaveSmartRating(int stars){
        ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putInt("SmartRating", stars).commit();
    }
}
