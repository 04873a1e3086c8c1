/*
 * Common base for a level. It stores the pack and level indexes and resolves the pack ID through
 * the application's app data. It reads and writes the level's best record there, keyed by pack ID
 * and level index. Play state lives only in memory and starts as LOCK.
 */
package g0.game.lib.app;

import android.content.Context;

public class LevelDataBase {
	public Context  ctx;
 	public GlobalVariable gv;
 	public int   LevelNo  = 1;
 	public int   LevelIdx=0;        //所在關卡序號(由0開始)
 	public String   LevelInfo   = "";
 	public int PackIdx=0;//所在關卡包序號(由0開始)
 	public String PackID="";
 	/**
 	 * Requires the application context to be a GlobalVariable whose objAppData is already built,
 	 * because the pack ID is looked up here.
 	 */
 	public LevelDataBase(Context ctx,int PackIdx,int LevelIdx ) {
 		this.ctx=ctx;
 		gv=(GlobalVariable)this.ctx.getApplicationContext();
 		this.PackIdx=PackIdx ;
 		this.LevelIdx=LevelIdx;
 		this.LevelNo=LevelIdx+1;


 		this.PackID=gv.objAppData.getPackID(this.PackIdx);
 		
 	}
 	public enum LevelState {//0:不能進入 1:可遊戲未過關  2:可遊戲已過關(可重玩) 3:LevelNo還未到,但自動可玩
 		LOCK, PLAY, PASS, LOCK2
 		}
 	LevelState curLevelState=  LevelState.LOCK;
 	public LevelState getLevelState() {
		return curLevelState;
	}

	public void setLevelState(LevelState curLevelState) {
		this.curLevelState = curLevelState;
	}
 	public String getBestRec(){
 		return gv.objAppData.GetPackLevelRec(this.PackID, this.LevelIdx);
 		
 	}
 	public void setBestRec(String BestRec){
 		gv.objAppData.SetPackLevelRec(this.PackID, this.LevelIdx,BestRec);
 		
 	}


 	
	
}
