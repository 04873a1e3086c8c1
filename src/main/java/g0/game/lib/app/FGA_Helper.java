/*
 * Wraps Firebase Analytics in one process-wide instance so the app can log content selections,
 * custom events and screen names. Each logging method first calls isFGAEnabled. That check needs
 * the ad manager on the application object to have its flag set and the Firebase client to exist;
 * if either is missing, the call returns without logging. Any exception thrown by Firebase is
 * swallowed, so a logging call never interrupts its caller.
 */
package g0.game.lib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FGA_Helper {
    static FGA_Helper mFGA_Helper=null;
    Context ctx;
    GlobalVariable gv;
    public FirebaseAnalytics objFGA;

    /**
     * If anything here throws, objFGA stays null, and isFGAEnabled then returns false for every
     * later call.
     */
    public FGA_Helper(Context ctx) {

        try {
            this.ctx=ctx;
            gv=(GlobalVariable)this.ctx.getApplicationContext();

            objFGA = FirebaseAnalytics.getInstance(ctx);
        }catch (Exception e){}

    }

    /**
     * Creates the instance lazily. Only the Context from the first call is kept; later arguments
     * are ignored.
     */
    public static FGA_Helper getInstance(Context ctx) {
        if (mFGA_Helper == null) {
            mFGA_Helper = new FGA_Helper(ctx);
        }

        return mFGA_Helper;
    }
    public void logEvent_SELECT_CONTENT(String Id, String Name,String Event){
        if (isFGAEnabled()==false)return;
        try {


            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, Event);

            objFGA.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
        catch (Exception e) {

        }

    }
    public void logEvent_CUSTOM(String evt,Bundle bundle){
        if (isFGAEnabled()==false)return;
        try {
            objFGA.logEvent(evt, bundle);
        }
        catch (Exception e) {

        }

    }
    public void setCurrentScreen(final Activity activity, final String screenName, final String screenClassOverride) {
        if (isFGAEnabled()==false)return;
        try {
            objFGA.setCurrentScreen(activity, screenName, screenClassOverride);
        }catch (Exception e){

        }
    }
    /**
     * Reads objAD_Manager at call time, so analytics stays off until the application has set that
     * field and its flag.
     */
    public boolean isFGAEnabled(){
        if (gv.objAD_Manager==null) return false;

        return gv.objAD_Manager.isFGAFunEnabled && (objFGA!=null);

    }
}
