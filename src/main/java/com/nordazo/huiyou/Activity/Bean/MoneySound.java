/*
 * Plays one of two sounds from two static SoundPools, picked by the static soundType; init must
 * load them before play has anything to play.
 */
package com.nordazo.huiyou.Activity.Bean;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nordazo.huiyou.R;

public class MoneySound {

	public static int soundType=0;
    private static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    private static SoundPool soundPool2 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
 
    public static void init(Context context){

    	soundPool.load(context, R.raw.suc, 1);
	 
    	soundPool2.load(context, R.raw.suc1, 1);
}

    public static void play(Context context){
    	// Values other than 1 and 2, including the default 0, stay silent; sound ID 1 must match
    	// the sound init loaded into that pool.
    	if(soundType==1){
        soundPool.play(1, 1, 1, 0, 0, 1);
    	}else if(soundType==2){
    	soundPool2.play(1, 1, 1, 0, 0, 1);	
    	}
    }
}
