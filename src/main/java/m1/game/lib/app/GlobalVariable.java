/*
 * Application subclass that, after base setup, creates MyAppData and also stores it as objAppData,
 * then creates mySoundManager.
 */
package m1.game.lib.app;

import m1.game.lib.common.mySoundManager;

public class GlobalVariable extends g0.game.lib.app.GlobalVariable {
    public MyAppData myAppData;
    public mySoundManager mySoundMgr;

    @Override
    public void onCreate() {
        super.onCreate();

        myAppData=new MyAppData(this);
        objAppData=myAppData;
        mySoundMgr=new mySoundManager(this);//遊戲音效
    }
}
