/*
 * Singleton that owns every live floating number and drives them each frame. The add methods build
 * and initialize a plain NumObj, an ExpNumObj or an AuraHPNumObj and append it. update advances
 * all of them and then removes those reporting true. draw renders them in insertion order, and
 * clean drops them all at once.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class NumObjMgr {
	
	ArrayList<NumObj> mNumObjList;
	ArrayList<NumObj> removeArray;
	
	private static NumObjMgr instance = null;
	
	/**
	 * Created lazily on first call. Every caller then shares the same list.
	 */
	public static NumObjMgr getInstance() {
		if (instance == null) {
			instance = new NumObjMgr();
		}
		
		return instance; 
	}

	private NumObjMgr() {
		mNumObjList = new  ArrayList<NumObj>();
	}
	
	public void addObj(int num, Model owner, NumObj.NUM_DIR dir) {
		addObj(num, owner, NumObj.NUM_OBJ_DEFAULT_POS, dir);
	}
	
	public void addObj(int num, Model owner, CGPoint collPoint, NumObj.NUM_DIR dir) {
		NumObj obj = new NumObj();
		obj.initWithNumber(num, owner, collPoint, dir);
		mNumObjList.add(obj);
	}
	
	public void addExpEffObj(int num, Model owner) {
		ExpNumObj obj = new ExpNumObj();
		obj.initWithNumber(num, owner);
		
		mNumObjList.add(obj);
	}
	
	public void addAuraHPEffObj(int num, Model owner) {
		AuraHPNumObj obj = new AuraHPNumObj();
		obj.initWithNumber(num, owner);
		
		mNumObjList.add(obj);
	}
	
	public void clean() {		
		mNumObjList.clear();
	}

	public void update(float dt) {
        // The scratch list is reused across frames to avoid a new allocation each update.
        if (removeArray == null)
        	removeArray = new ArrayList<NumObj>();
        
        removeArray.clear();
		
	   for (int i = 0; i < mNumObjList.size(); i++) {
		   NumObj obj = mNumObjList.get(i);

		   if (obj == null)
			   continue;

		   // Finished objects are collected first and removed after the loop. Removing inside the
		   // index loop would shift later entries and skip the next one.
		   boolean found = obj.update(dt);
		   if (found) {
			   removeArray.add(obj);
		   }
	   }
		
	   for (int i = 0; i < removeArray.size(); i++) {
		   NumObj obj = removeArray.get(i);
		   // Removes the first matching entry. NumObj does not override equals, so the match is by
		   // identity.
		   mNumObjList.remove(obj);
	   }
		
	   removeArray.clear();
	}

	public void draw(GL10 gl) {
		if (mNumObjList == null)
			return;
		
		// Objects added later are drawn after earlier ones.
		for (int i = 0; i < mNumObjList.size(); i++) {
			NumObj obj = mNumObjList.get(i);
			obj.draw(gl);
		}
	}

}
