/*
 * Maps the card game's own sound numbers to raw sound resources and plays them through
 * SoundManager_Base. Init must run before playSound3. Init sizes the base pools, lets the base
 * class set itself up, and then fills mySoundPoolMap, which playSound3 reads to turn a game number
 * into a resource id.
 */
package m1.game.lib.common;

import android.content.Context;

import g0.game.lib.common.SoundManager_Base;

import java.util.HashMap;

import m1.game.lib.R;

//To manage and play the sounds of the card game
public class mySoundManager extends SoundManager_Base {
    public mySoundManager(Context ctx){super(ctx);}

    /**
     * These are keys of mySoundPoolMap, not resource ids; playSound3 looks them up, so
     * SOUNDPOOLSND_STAR_2 (5) plays R.raw.star_2.
     */
    public static int SOUNDPOOLSND_RIGHT=0;
    public static int SOUNDPOOLSND_WRONG=1;
    public static int SOUNDPOOLSND_BOBM=2;
    public static int SOUNDPOOLSND_ONBOBM=3;
    public static int SOUNDPOOLSND_STAR_1=4;
    public static int SOUNDPOOLSND_STAR_2=5;
    public static int SOUNDPOOLSND_STAR_3=6;
    public static int SOUNDPOOLSND_GAMEWIN=7;
    HashMap<Integer, Integer> mySoundPoolMap;
    @Override
    public void Init()
    {
        MaxSounds2=8;
        MaxSounds3=8;//MUST initial before super class initial

        super.Init();

        mySoundPoolMap = new HashMap<Integer, Integer>();
        mySoundPoolMap.put(SOUNDPOOLSND_RIGHT, R.raw.right);
        mySoundPoolMap.put(SOUNDPOOLSND_WRONG, R.raw.wrong);
        mySoundPoolMap.put(SOUNDPOOLSND_BOBM, R.raw.bomb);
        mySoundPoolMap.put(SOUNDPOOLSND_ONBOBM, R.raw.on_bomb);
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_1, R.raw.star_1);
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_2, R.raw.star_2);
        mySoundPoolMap.put(SOUNDPOOLSND_STAR_3, R.raw.star_3);
        mySoundPoolMap.put(SOUNDPOOLSND_GAMEWIN, R.raw.game_win);
    }

    @Override
    public int playSound3(int soundID)
    {
        // A number with no entry returns -1 and never reaches the base class.
        if(mySoundPoolMap.containsKey(soundID)) {
            return super.playSound3(mySoundPoolMap.get(soundID));
        }else{
            return -1;
        }
    }
}
