/*
 * Parses one level record from the pack's level array. Fields split on "|" sit at the fixed
 * xml_..._Idx positions, and the last field is a card grid with rows split on "/" and cells on
 * ",". TotalCards, BombMatchs, Rows, Columns and TotalBoxs are derived from that grid.
 */
package m1.game.lib.app;

import android.content.Context;

import g0.game.lib.app.LevelDataBase;

//關卡格式見 res/values/level_data.xml
public class LevelData extends LevelDataBase {

    public enum GameMode {Life, Time}

    final int xml_ThemeID_Idx = 0;
    final int xml_GameMode_Idx = 1;
    final int xml_ScoreRanger_Idx = 2;
    final int xml_LimitSec_Idx = 3;
    final int xml_AddSecs_Idx = 4;
    final int xml_PreviewSec_Idx = 5;
    final int xml_VisibleRows_Idx = 6;
    final int xml_FallDown_Idx = 7;
    final int xml_Cards_Idx = 8;

    public final String EmptyCardFlag = "-";

    public int ThemeIdx=0;
    public String ThemeID="";               //2x~9x 或 mix
    public GameMode gameMode=GameMode.Life;
    public Integer[] aryScoreRanger;        //{2星, 3星, 生命數}:Time模式為剩餘秒數, Life模式為剩餘生命
    public int LimitSec=0;                  //Time模式的限制秒數
    public int AddSecs=0;                   //配對成功加的秒數
    public int PreviewSec=0;                //開始前預覽秒數(>0 為記憶模式)
    public int Rows=0;
    public int Columns=0;
    public int VisibleRows=0;               //可以看見的列數(isFallDown時卡片往下掉)
    public int TotalBoxs=0;                 //Rows*Columns
    public int TotalCards=0;                //非空格的卡片數
    public int Matchs=2;                    //一次配對的卡片數
    public int BombMatchs=0;                //炸彈對數(M0,M1)
    public int TotalLifes=0;
    public boolean isFallDown=false;
    public String[][] CardTypeXY;           //Q:題目 A:答案 M0,M1:炸彈 -:空格

    public LevelData(Context ctx, int PackIdx, int LevelIdx) {
        super(ctx, PackIdx, LevelIdx);

        // this.LevelIdx comes from the base constructor; the pipe is escaped because split takes a
        // regular expression.
        String[] aryLevelData = gv.objAppData.getPackLevelDataArray(PackIdx)[this.LevelIdx].split("\\" + "|");
        ThemeID = aryLevelData[xml_ThemeID_Idx];
        ThemeIdx = gv.objAppData.getThemeIdxByThemeID(ThemeID);
        // The text must be exactly Life or Time, or valueOf throws IllegalArgumentException.
        gameMode = GameMode.valueOf(aryLevelData[xml_GameMode_Idx]);

        String[] aryRanger = aryLevelData[xml_ScoreRanger_Idx].split(",");
        aryScoreRanger = new Integer[aryRanger.length];
        for (int i = 0; i < aryRanger.length; i++) aryScoreRanger[i] = Integer.parseInt(aryRanger[i]);
        // The ranger field needs at least three numbers, and any non-number throws
        // NumberFormatException.
        TotalLifes = aryScoreRanger[2];

        LimitSec = Integer.parseInt(aryLevelData[xml_LimitSec_Idx]);
        AddSecs = Integer.parseInt(aryLevelData[xml_AddSecs_Idx]);
        PreviewSec = Integer.parseInt(aryLevelData[xml_PreviewSec_Idx]);
        VisibleRows = Integer.parseInt(aryLevelData[xml_VisibleRows_Idx]);
        // Only an exact "Y" turns falling on.
        isFallDown = aryLevelData[xml_FallDown_Idx].equals("Y");

        String[] aryRows = aryLevelData[xml_Cards_Idx].split("/");
        Rows = aryRows.length;
        CardTypeXY = new String[Rows][];
        for (int y = 0; y < Rows; y++) {
            CardTypeXY[y] = aryRows[y].split(",");
            for (int x = 0; x < CardTypeXY[y].length; x++) {
                if (!CardTypeXY[y][x].equals(EmptyCardFlag)) TotalCards++;
                // Each bomb pair is counted once, by its M0 cell.
                if (CardTypeXY[y][x].equals("M0")) BombMatchs++;
            }
        }
        // Columns comes from the first row only, so TotalBoxs assumes every row has the same
        // length; for "Q,A/-,M0", Rows is 2, Columns 2, TotalBoxs 4, TotalCards 3 and BombMatchs
        // 1.
        Columns = CardTypeXY[0].length;
        TotalBoxs = Rows * Columns;
    }

    public String getThemeID() {
        return ThemeID;
    }
}
