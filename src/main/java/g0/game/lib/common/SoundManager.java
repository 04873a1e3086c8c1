/*
 * Maps fixed game sound constants to raw audio resources and plays them through the base class's
 * resource-ID pool. The base constructor calls the overridden Init. That Init sets both pool sizes
 * to 12 before super.Init creates the pools, and then fills the lookup map.
 */
package g0.game.lib.common;

import android.content.Context;

import g0.game.lib.R;

import java.util.HashMap;

//To manage and play musics/sounds
public class SoundManager extends SoundManager_Base {
    private static SoundManager mSoundManager=null;
    public static SoundManager getInstance(Context ctx) {
            if (mSoundManager == null) {
                mSoundManager = new SoundManager(ctx);
            }
        return mSoundManager;
    }
    public SoundManager(Context ctx){super(ctx);}

    public static int SOUNDPOOLSND_PRESS_BTN=0;
    public static int SOUNDPOOLSND_TURN_PAGE=1;
    public static int SOUNDPOOLSND_DIALOG_ENTER=2;
    public static int SOUNDPOOLSND_LEVEL_PASS=4;
    public static int SOUNDPOOLSND_WHEEL=5;
    public static int SOUNDPOOLSND_RIGHT=6;
    public static int SOUNDPOOLSND_FINISH_PACK_ALL=7;
    public static int SOUNDPOOLSND_FAIL=8;
    public static int SOUNDPOOLSND_LEVEL_PASS_2=9;
    public static int SOUNDPOOLSND_LEVEL_PASS_3=10;
    public static int SOUNDPOOLSND_COIN=11;
    HashMap<Integer, Integer> mySoundPoolMap;
    @Override
    public void Init()
    {
        MaxSounds2=12;
        // These assignments must come before super.Init because it reads MaxSounds2 and MaxSounds3
        // to size the pools. They survive construction because the base field initializers have
        // already run by the time the base constructor calls Init.
        MaxSounds3=12;//MUST initial before super class initial

        super.Init();

        // mySoundPoolMap has no initializer, so this assignment, made while the base constructor
        // is running, is not overwritten afterwards.
        mySoundPoolMap = new HashMap<Integer, Integer>();
        mySoundPoolMap.put(SOUNDPOOLSND_WHEEL, R.raw.wheel);
        mySoundPoolMap.put(SOUNDPOOLSND_PRESS_BTN, R.raw.press_button);
        mySoundPoolMap.put(SOUNDPOOLSND_TURN_PAGE, R.raw.next3);
        mySoundPoolMap.put(SOUNDPOOLSND_DIALOG_ENTER, R.raw.swish1);
        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS, R.raw.ya);
        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS_2, R.raw.win);
        mySoundPoolMap.put(SOUNDPOOLSND_LEVEL_PASS_3, R.raw.win2);
        mySoundPoolMap.put(SOUNDPOOLSND_FAIL, R.raw.fail);
        mySoundPoolMap.put(SOUNDPOOLSND_RIGHT, R.raw.right);
        mySoundPoolMap.put(SOUNDPOOLSND_FINISH_PACK_ALL, R.raw.finish_all_puzzles);
        mySoundPoolMap.put(SOUNDPOOLSND_COIN, R.raw.coin);
    }

    @Override
    public int playSound3(int soundID)
    {
        // A constant missing from the map returns -1 without touching the pool; a known one is
        // translated to its resource ID, and the base returns the SoundPool sample ID.
        if(mySoundPoolMap.containsKey(soundID)) {
            return super.playSound3(mySoundPoolMap.get(soundID));
        }else{
            return -1;
        }
    }


}
