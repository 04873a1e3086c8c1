/*
 * Plays short sounds through two SoundPool instances: pool 2 loads asset files by path string, and
 * pool 3 loads raw resources by integer ID. Each pool has a map from the caller's key to the
 * loaded sample ID. The first request for a key starts an asynchronous load, and the load-complete
 * listener plays the sound; later requests play the cached sample directly. When a map grows past
 * its Max size, the whole pool is released and rebuilt empty. The constructor calls Init, so
 * subclasses can override Init to change the sizes first.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

//Base Class for sound play manager
public class SoundManager_Base {

	/**
	 * Static, so muting applies to every manager instance; while it is true, both play methods
	 * return -1 without loading or playing.
	 */
	public static boolean isSoundTurnedOff=false;
	
    //For compressed sound file (.ogg)
    public int MaxSounds2=10;
    public SoundPool mSoundPool2;
    HashMap<String, Integer> mSoundPoolMap2;    
    public int curPlayStreamID2=0;
    //For .wav file
    public int MaxSounds3=10;
    public SoundPool mSoundPool3;
    public HashMap<Integer, Integer> mSoundPoolMap3;    
    public int curPlayStreamID3=0;    
    //For play loop and play rate
    public final int defaultPlayLoop=0;
    public final float defaultPlayRate=1f;
    public int PlayLoop=0;
    /**
     * One-shot settings: playSound3 applies them to the next play of an already-loaded sound and
     * then resets them to 0 and 1; the load-complete listeners do not use them.
     */
    public float PlayRate=1f;//min=0.5,max=2
    
    public Context mContext;
    public SoundManager_Base(Context ctx){
        mContext=ctx;
        Init();
    }
	public void Init() {
        if(MaxSounds2>0) {
            mSoundPool2=CreateSoundPool(MaxSounds2);
            mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
            mSoundPoolMap2= new HashMap<String, Integer>();
        }
        if(MaxSounds3>0) {
            mSoundPool3=CreateSoundPool(MaxSounds3);
            mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
            mSoundPoolMap3= new HashMap<Integer, Integer>();
        }
	}
    SoundPool.OnLoadCompleteListener Sound2LoadCompleteListener=new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Playing here is what makes a newly requested sound audible, since load returns
            // before loading finishes. Each new stream ID replaces the previous one, so stopSound
            // stops only the latest stream of each pool.
            curPlayStreamID2 = mSoundPool2.play(sampleId, 1f, 1f, 1, 0, 1.0f);
        }
    };
    SoundPool.OnLoadCompleteListener Sound3LoadCompleteListener=new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            curPlayStreamID3 = mSoundPool3.play(sampleId, 1f, 1f, 1, 0, 1.0f);
            Log.d("onLoadComplete3", "" + curPlayStreamID3);
        }
    };
    public void stopSound()
    {
        if(mSoundPool2!=null)mSoundPool2.stop(curPlayStreamID2);
        Log.d("stopSound3", "" + curPlayStreamID3);
        if(mSoundPool3!=null)mSoundPool3.stop(curPlayStreamID3);
    }
	public void ReInit() {
        // Release nulls both pools and maps, and Init then recreates them from the current
        // MaxSounds values.
        Release();
	    Init();
	}
	public void Release() {
        if(mSoundPool2!=null) {
            mSoundPool2.release();
            mSoundPool2 = null;
        }
		mSoundPoolMap2=null;
        if(mSoundPool3!=null) {
            mSoundPool3.release();
            mSoundPool3 = null;
        }
		mSoundPoolMap3=null;
	}

	//Used for ".wav" file
    public int playSound3(int soundID) {
        if(isSoundTurnedOff) return -1;
        if(mSoundPool3==null) return -1;

        try {            
            int hashKey=-1;
			if (mSoundPoolMap3.containsKey(soundID)) {
                hashKey=mSoundPoolMap3.get(soundID);
                curPlayStreamID3 = mSoundPool3.play(hashKey, 1f, 1f, 1, PlayLoop, PlayRate);
                PlayLoop=0;
                PlayRate=1f;
			}
			else{
                // Example with MaxSounds3 at 10: this triggers only once the map holds 11 entries,
                // so the 12th distinct sound clears every loaded sample and starts a fresh pool.
                if(mSoundPoolMap3.size()>MaxSounds3)
                {//remove all sounds
                    mSoundPool3.release();
                    mSoundPool3=null;
                    mSoundPoolMap3.clear();
                }
                if(mSoundPool3==null) {
                    mSoundPool3 = CreateSoundPool(MaxSounds3);
                    mSoundPool3.setOnLoadCompleteListener(Sound3LoadCompleteListener);
                }
				hashKey=mSoundPool3.load(mContext, soundID, 1);
				mSoundPoolMap3.put(soundID, hashKey);
			}
			// Returns the SoundPool sample ID, not the stream ID; the stream ID is kept in
			// curPlayStreamID3.
			return hashKey;
        }
        catch(Exception e) {
            Log.e("playSound3()",e.getMessage());
        }
        return -1;
    }
    //used for ".ogg" file with much smaller size and compressed format
    public int playSound2(Context ctx,String soundID) {
        if(isSoundTurnedOff) return -1;
        if(mSoundPool2==null) return -1;
        try {
            int hashKey=-1;
            if (mSoundPoolMap2.containsKey(soundID)) {
                hashKey=mSoundPoolMap2.get(soundID);
                curPlayStreamID2 = mSoundPool2.play(hashKey, 1f, 1f, 1, 0, 1.0f);
            }
            else{
                AssetManager am = ctx.getAssets();
                // The asset is opened before any eviction, so a missing path throws here and the
                // catch returns -1 with the pool and map unchanged.
                AssetFileDescriptor afd = am.openFd(soundID);

                if(mSoundPoolMap2.size()>MaxSounds2)
                {//remove all sounds
                    mSoundPool2.release();
                    mSoundPool2=null;
                    mSoundPoolMap2.clear();
                }
                if(mSoundPool2==null) {
                    mSoundPool2 = CreateSoundPool(MaxSounds2);
                    mSoundPool2.setOnLoadCompleteListener(Sound2LoadCompleteListener);
                }

                hashKey=mSoundPool2.load(afd, 1);
                afd.close();
                mSoundPoolMap2.put(soundID, hashKey);
            }
            return hashKey;
        }
        catch(Exception e) {
            Log.e("playSound2()",e.getMessage());
        }        
        return -1;
    }
    public SoundPool CreateSoundPool(int MaxStream) {
        SoundPool sp=null;
        // From API 21 the builder is used with only the stream limit set; older versions use the
        // legacy constructor on the music stream with source quality 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sp = new SoundPool.Builder()
                    .setMaxStreams(MaxStream)
                    .build();
        }
        else{
            sp = new SoundPool(MaxStream, AudioManager.STREAM_MUSIC, 1);
        }
        return sp;
    }
    

}
