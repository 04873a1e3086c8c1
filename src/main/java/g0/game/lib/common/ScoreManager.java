/*
 * Keeps the player's score in memory and mirrors it to its own SharedPreferences file after every
 * change. The constructor loads the saved score only when the score feature resource is "Y". A
 * missing value marks a new user, who starts with InitScore, and that score is saved at once.
 * setUserScore, addScore and removeScore each update the field and then call SaveData.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

//To store user score and manage point related operations
public class ScoreManager {
	private static ScoreManager mScoreManager=null;
    public static ScoreManager getInstance(Context ctx) {
        if (mScoreManager == null) {
            mScoreManager = new ScoreManager(ctx);
        }
        return mScoreManager;
    }
    public ScoreManager(Context context)
    {
        mContext=context;
        gv=(GlobalVariable)mContext.getApplicationContext();         

        if(isScoreFunEnabled())
        {
        	SharedPreferences sp = mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, android.content.Context.MODE_PRIVATE);        
        	// -99 is the marker for no saved score, so a stored score that is exactly -99 is also
        	// treated as a new user and reset to 100.
        	mUserScore=sp.getInt(PREF_USERSCORE, -99);
        	if(mUserScore==-99)
        	{
        		isNewUser=true;
        		mUserScore=InitScore;
        		SaveData();
        	}
        }
    }
    public boolean isScoreFunEnabled()
    {
    	// Context.getString(int, Object...) treats "N" as a format argument, not as a fallback;
    	// the resulting string is simply compared with "Y".
    	return mContext.getString(R.string.fun_score_enabled, "N").equals("Y");
    }
    Context mContext;
    int mUserScore=0;
    public GlobalVariable gv;
    final int InitScore=100;
    public boolean isNewUser=false;
    boolean SoundEnabled=true;
	
    public String getNewUserMsg()
    {
    	return String.format(mContext.getString(R.string.NewUser_Msg), InitScore);
    }
    public int getUserScore()
    {
    	return mUserScore;
    }
    public void setUserScore(final int score)
    {
    	mUserScore=score;
        SaveData();
    }
    public void addScore(final int score)
    {
    	mUserScore+=score;
        SaveData();
    }
    //if user doesn't have enough score return false
    public boolean removeScore(final int score)
    {
    	// Example: with 70 points, removeScore(100) returns false and changes nothing, while
    	// removeScore(30) leaves 40 and saves.
    	if(score>mUserScore)return false;
    	mUserScore-=score;
        SaveData();
        return true;
    }
    final static String PREF_SHAREDPREFERENCES_NAME = "SHAREDPREFERENCES_SCORE";
    final static String PREF_USERSCORE = "USER_SCORE";
    private void SaveData()
    {
    	SharedPreferences sp = mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
    	sp.edit().putInt(PREF_USERSCORE,mUserScore).commit();  
    }
}
