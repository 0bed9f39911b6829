/*
 * Sound and music test screen. The constructor takes the SoundMgr and MusicMgr singletons, calls
 * initMusic(0), then builds a column of buttons. The buttons share one click listener, which picks
 * an action by view id. Ids 1 to 4 step to the next track and play, pause or stop music. Id 6
 * plays sound number soundID, and id 0 stops music before returning to the title screen.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.main.Action;
import com.lantenor.main.UIView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SoundTestView extends UIView {
	SoundMgr mSoundManager = null;
	MusicMgr mMusicMgr = null;
	/**
	 * Never reassigned in this class, so Play Sound plays sound 0.
	 */
	int soundID = 0;
	public SoundTestView(Context context) {
		super(context);
		
		mSoundManager = SoundMgr.getInstance();
		mMusicMgr = MusicMgr.getInstance();
		mMusicMgr.initMusic(0);
		initButton();
	}

	public void Created(GL10 gl, EGLConfig config) {

	}

	public void draw(GL10 gl) {
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initButton hands it to ViewHelper.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int actionID = view.getId();

			switch (actionID) {
			case 0:
				mAction.mID = Action.ActionID.ACTION_TO_TITLE;
				// Music is stopped before leaving so it does not keep playing after this screen's
				// views are removed.
				mMusicMgr.stopMusic();
				removeAllViews();
				break;
			case 1:
				mMusicMgr.nextMusic();
				break;
			case 2:
				mMusicMgr.playMusic();
				break;
			case 3:
				mMusicMgr.pauseMusic();
				break;
			case 4:
				mMusicMgr.stopMusic();
				break;
			case 6:
				mSoundManager.playSound(soundID);
				break;
			default:
				break;
			}
		}
	};

	public void initButton() {

		Button backBtn = ViewHelper.addBackTextButtonTo(this, clickListener);
		backBtn.setId(0);

		// Buttons stack in a column at x 360. Each y is taken from t before t grows by h, so the
		// seven rows start at y 0, 30, 60 and so on up to 180. Each button is 35 tall, so it
		// overlaps the next by 5.
		int x = 360;
		int y = 0;
		int h = 30;
		int w = 120;
		int t = 0;
		int height = 35;

		x = 360;
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "Music >>").setId(1);
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "Play Music").setId(2);
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "Pause Music").setId(3);
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "stop Music").setId(4);
		
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "Sound >>").setId(5);
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height, "Play Sound").setId(6);
		y = 0 + t;
		t += h;
		ViewHelper.addTextButtonTo(this, clickListener, x, y, w, height,  "Pause Sound").setId(7);
	}
}
