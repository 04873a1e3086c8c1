/*
 * Parses one level's row from the pack's level data into typed fields: level number, theme, card
 * type, puzzle mode with per-type card counts and colours, hint, image mode and extra card count.
 * The row is split on '|' and read by the fixed column indexes below. The PuzzleDetail column
 * carries its own colon-and-comma layout that decides how many card types exist. Target fields are
 * filled in later through setters.
 */
package g0.game.lib.app;

import android.content.Context;

public class LevelData extends LevelDataBase {

    int iTargetIndex = -1;   //每關各個目標卡片順序
    String sTargetName = "";   //主題名稱內之每一關的目標角色
    String sTargetName2 = "";   //主題名稱內之每一關的目標角色,若有多主題之角色重複, 則指定sTargetName2以定義
    String TargetThemeID = "";  //主題ID(內有sTargetName共用卡片的主題)
    public int ThemeIdx=0;
    public String ThemeID="";//目前主題ID

    /**
     * Column positions in the '|'-separated level row. The row needs at least seven columns, or
     * the array reads below throw.
     */
    final int xml_LevelNo_Idx = 0;
    final int xml_CardThemeID_Idx = 1;
    final int xml_CardType_Idx = 2;
    final int xml_PuzzleHint_Idx = 3;
    final int xml_PuzzleDetail = 4;
    final int xml_ImageMode_Idx = 5;
    final int xml_ExtraCardCount_Idx = 6;



    public String CardType = "a";                //卡類型對應d,b,c,e等image順號卡集
    public int PuzzleMode;//拼圖模式
    public String PuzzleModeExtraParam = "";//拼圖模式數字後的附加參數
    public String PuzzleDetail = "N";	    //拼圖模式:類型數量-顏色設定,...
    public String PuzzleHint = "";          //提示類型
    public String ImageMode = "";           //圖示方式
    public float ExtraCardCount = 0;
    String[] aryLevelData;
    public int[] CardCount;//卡片的數量
    public String[] ColorMode;//顏色
    public LevelData(Context ctx, int PackIdx, int LevelIdx) {
        super(ctx, PackIdx, LevelIdx);

        // The backslash escapes '|', because split takes a regular expression in which a bare '|'
        // would match the empty string.
        aryLevelData = gv.objAppData.getPackLevelDataArray(PackIdx)[this.LevelIdx].split("\\" + "|");
        // Replaces the LevelIdx+1 value set by the base constructor with the number stored in the
        // row.
        LevelNo = Integer.parseInt(aryLevelData[xml_LevelNo_Idx]);    //關卡編號
        ThemeID = aryLevelData[xml_CardThemeID_Idx];                 //主題圖
        CardType = aryLevelData[xml_CardType_Idx];
        PuzzleDetail = aryLevelData[xml_PuzzleDetail];

        String[] aryParam = PuzzleDetail.split("\\:");
        String PuzzleModeStr = aryParam[0];
        // Only the first character is parsed as the mode, so the mode is a single digit 0-9. Any
        // text after it becomes PuzzleModeExtraParam.
        PuzzleMode = Integer.parseInt(PuzzleModeStr.substring(0, 1));
        if (PuzzleModeStr.length() > 1) {
            PuzzleModeExtraParam = PuzzleModeStr.substring(1);
        }

        // The card type count is the mode digit, plus one when the extra parameter is exactly "W".
        // For example, PuzzleDetail "2W:3-r,4-g,1-b" gives 3 types, with CardCount {3,4,1} and
        // ColorMode {r,g,b}.
        int MaxCardType = PuzzleMode;
        String ExtraMode = "W";
        MaxCardType += PuzzleModeExtraParam.equals(ExtraMode) ? 1 : 0;

        // The colour list needs at least MaxCardType entries, each shaped count-colour. Entries
        // beyond that count are ignored.
        String[] aryColorDetail = aryParam[1].split("\\" + ",");
        CardCount = new int[MaxCardType];
        ColorMode = new String[MaxCardType];
        for (int i = 0; i < MaxCardType; i++) {
            String[] aryCardDetail = aryColorDetail[i].split("\\-");
            CardCount[i] = Integer.parseInt(aryCardDetail[0]);

            String[] aryColorTmp = aryColorDetail[i].split("\\-");
            ColorMode[i] = aryColorTmp[1];
        }

        ImageMode = aryLevelData[xml_ImageMode_Idx];                    //圖示顯示模式
        PuzzleHint = aryLevelData[xml_PuzzleHint_Idx];               //提示選項
        ExtraCardCount = Float.parseFloat(aryLevelData[xml_ExtraCardCount_Idx]);

    }

    public int getTargetIndex() {
        return iTargetIndex;
    }

    public void setTargetIndex(int iTargetIndex) {
        this.iTargetIndex = iTargetIndex;
    }

    public String getTargetName() {
        return sTargetName;
    }

    public void setTargetName(String sTargetName) {
        this.sTargetName = sTargetName;
    }

    /**
     * Returns sTargetName2 only when the theme named by TargetThemeID is reported as installed;
     * otherwise it returns the primary target name.
     */
    public String getTargetName2() {
        if (gv.objAppData.isThemeAppInstall(this.TargetThemeID)) {
            return sTargetName2;
        } else {
            return sTargetName;
        }
    }

    public void setTargetName2(String sTargetName2) {
        this.sTargetName2 = sTargetName2;
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String themeID) {
        ThemeID = themeID;
    }

    public void GenTargetIndex() {

    }


}
