/*
 * Holds every live hit effect in a single lazily created instance. addObj creates an effect and
 * plays the sound mapped to its animation ID. update advances each effect and then drops inactive
 * ones, and draw renders the rest in insertion order.
 */
package com.lantenor.Data.CollObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Utility.SoundMgr;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CollObjMgr {	
	ArrayList<CollObj> mCollObjList;
	private static CollObjMgr instance = null; 
	private CollObjMgr() { 	
		mCollObjList = new ArrayList<CollObj>();
	}
	public static CollObjMgr getInstance() {
		if( instance == null )
			instance = new CollObjMgr();
		return instance; 
	}
	/**
	 * A negative sound ID means the animation has no sound, so nothing plays.
	 */
	public void addObj(Model attacker, Model defender, int dir, CGPoint point, int aniCollID) {	
		CollObj attObj = new CollObj();
		attObj.initWithAttacker(attacker, defender, dir, point, aniCollID);
		mCollObjList.add(attObj);
		int soundID = SoundMgr.getInstance().getSoundIDByAniID(aniCollID);
		if (soundID >= 0) {
			SoundMgr.getInstance().playSoundWith(soundID);
		}
	}
	/**
	 * Only empties the list; the effects' own clean methods are not called here.
	 */
	public void clean() {
		mCollObjList.clear();
	}
	public void update(float delta) {
		// Inactive objects are gathered first and removed afterward, because removing while
		// walking the list by index would skip the next element.
		ArrayList<CollObj> removeArray = new ArrayList<CollObj>();
		for (int i = 0; i < mCollObjList.size(); ++i) {			
			CollObj obj = mCollObjList.get(i);
			if (obj != null) {
				obj.update(delta);
				if (obj.mActive == false) {
					removeArray.add(obj);
				}
			}
		}
		for (int i = 0; i < removeArray.size(); ++i) {
			CollObj obj = removeArray.get(i);
			mCollObjList.remove(obj);
		}
		removeArray.clear();
	}
	public void draw(GL10 gl) {
		if (mCollObjList != null) {						
			for (int i = 0; i < mCollObjList.size(); ++i) {
				CollObj collObj = mCollObjList.get(i);
				collObj.draw(gl);				
			}				
		}
	}	
}
