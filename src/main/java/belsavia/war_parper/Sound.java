/*
 * Keeps a fixed-size array of MediaPlayer slots, indexed by the SOUND_ numbers and filled by
 * createSound from resource ids. start plays a slot only when its switch allows it: slots 12 and
 * 13 loop and follow isM, and the other slots follow isstart. stop and stopAll stop a playing
 * player and then prepare it again so that start can replay it. releaseAll frees every slot, and
 * setLevel scales the system music stream volume.
 */
package belsavia.war_parper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 类名 Sound 功能 针对本游戏是我们专用的音效播放类
 */
public class Sound {

	// 句柄号
	public static final int SOUND_1 = 0;
	public static final int SOUND_2 = 1;
	public static final int SOUND_3 = 2;
	public static final int SOUND_4 = 3;
	public static final int SOUND_5 = 4;
	public static final int SOUND_6 = 5;
	public static final int SOUND_7 = 6;
	public static final int SOUND_8 = 7;
	public static final int SOUND_9 = 8;
	public static final int SOUND_10 = 9;
	public static final int SOUND_11 = 10;
	public static final int SOUND_12 = 11;
	public static final int SOUND_13 = 12;
	public static final int SOUND_14 = 13;
	private Context context = null;
	MediaPlayer[] sound = null;
	private int soundLevel = 0;

	// 初始化音效数组
	public Sound(Context context, int maxlen, int soundlevel) {
		sound = new MediaPlayer[maxlen];
		this.context = context;
	}

	// 创建音效
	public void createSound(int soundid, int soundname) {
		// A slot that already holds a player keeps it, so repeated calls for the same id do not
		// replace it.
		if (sound[soundid] == null) {
			sound[soundid] = MediaPlayer.create(context, soundname);
		}
	}

	/**
	 * @param soundid
	 * @param isstart
	 *            选择开关音效
	 */
	public void start(int soundid, boolean isstart, boolean isM) {
		// 检查数组是否有效
		if (soundid < 0 || soundid >= sound.length) {
			// Ids outside the array are ignored instead of throwing.
			return;
		}

		if (sound == null || sound[soundid] == null) {
			return;
		}

		// 这是背景音乐
		if (soundid == 12 || soundid == 13) {
			if (!isM) {
				return;
			}
			sound[soundid].setLooping(true);
		}
		// 这是音效
		else {
			if (!isstart) {
				return;
			}
		}

		// A player that is already playing is left alone, so a repeated call neither restarts nor
		// overlaps the sound.
		if (sound[soundid] != null && !sound[soundid].isPlaying()) {
			sound[soundid].start();
		}
	}

	/**
	 * @param soundid
	 *            暂停播放
	 */
	public void paused(int soundid) {
		// Unlike start and stop, this method has no range check, so soundid must be a valid index.
		if (sound[soundid] != null && sound[soundid].isPlaying()) {
			sound[soundid].pause();
		}
	}

	/**
	 * @param id
	 *            循环播放
	 */
	public void setLooping(int id) {
		// The slot must already be created, or this call throws NullPointerException.
		sound[id].setLooping(true);
	}

	/**
	 * @param soundid
	 *            判断停止播放的是第几个句柄音乐
	 */
	public void stop(int soundid) {
		// 检查数组是否有效
		if ((soundid >= 0 && soundid < sound.length)) {
        	if(sound[soundid] != null && sound[soundid].isPlaying()){
    			sound[soundid].stop();
    			// A stopped player must be prepared again before start() can play it.
    			prepare(soundid);
    		}
		}	
	}

	/**
	 * 全部停止播放
	 */
	public void stopAll(int level) {

		// Every playing slot is stopped and prepared again, whatever level is.
		for (int i = 0; i < sound.length; i++) {
			if (sound[i] != null && sound[i].isPlaying()) {
				sound[i].stop();
				prepare(i);
			}
		}
	}

	private void prepare(int soundid) {
		try {
			sound[soundid].prepare();
		} catch (Exception e) {
			// Failures are printed rather than rethrown, so the loops in stopAll and releaseAll
			// keep going.
			e.printStackTrace();
		}
	}

	/**
	 * 释放句柄
	 */
	public void releaseAll() {
		for (int j = 0; j < sound.length; j++) {
			if (sound[j] != null) {
				if (sound[j].isPlaying()) {
					sound[j].stop();
				}
				// Releasing and clearing the slot frees the player and lets createSound fill it again.
				sound[j].release();
				sound[j] = null;
			}
		}
	}

	// 设置声音大小
	public void setLevel(int level) {
		soundLevel = level;
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For example, level 5 with a stream maximum of 15 gives 5*15/10 = 7 by integer division,
		// and level 10 gives the maximum.
		int Volume = soundLevel * maxVolume / 10;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Volume, 0);
	}
}
