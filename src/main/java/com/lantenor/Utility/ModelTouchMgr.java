/*
 * Tracks which model each touch pointer is dragging and moves those models toward their finger.
 * Touch-began maps a pointer id to the model under it in mModelTouchMap, switches the model to
 * state and animation 4, and seeds mTouchedMovePosition. Touch-moved rewrites that position in map
 * coordinates, and updateTouchedModel steps each held model toward it, checking tile collision.
 * Touch-ended and touch-canceled drop the pointer and return the model to a resting state. The map
 * is the only state these handlers share, and the single instance is reached through getInstatce.
 */
package com.lantenor.Utility;

import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.view.GameView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ModelTouchMgr    
{	
	/**
	 * Created lazily by getInstatce; the constructor is private, so that method is the only way to
	 * obtain one.
	 */
	static public ModelTouchMgr instance = null;
	private ModelTouchMgr()
	{
		super();
	}	
	
	static public ModelTouchMgr getInstatce()
	{
		if(instance == null)
		{
			instance = new ModelTouchMgr();
		}
		
		return instance;
	}
	
	/**
	 * Runs updateOneTouchedModel for every model currently held by a pointer; null values are
	 * skipped.
	 */
	public void updateTouchedModel()
	{
		Collection<Model> c = mModelTouchMap.values();
        Iterator<Model> iter = c.iterator();
        
        while(iter.hasNext())
        {
        	Model model = iter.next();
			if(model != null )
			{
				updateOneTouchedModel(model);
			}
        }  
	}
	
	/**
	 * Copies the finger position into mTargetPosition and faces the model: dir is 0 when the
	 * target lies to the right and 1 otherwise, including when dx is 0. It then probes points
	 * along the line in 10-unit steps. At each step the model is placed there and checked against
	 * the tile map. A collision leaves the model at the collision position and makes that the
	 * target; otherwise the model is put back at its origin. Example: dx 30 and dy 40 give len 50,
	 * so i runs from 1 to 4 and probes offsets (6,8), (12,16), (18,24) and (24,32).
	 */
	public void updateOneTouchedModel(Model touchedModel)
	{
		if(touchedModel != null)
		{
			touchedModel.mTargetPosition = new CGPoint(touchedModel.mTouchedMovePosition.x, touchedModel.mTouchedMovePosition.y);
			
			CGPoint originPosition = new CGPoint(touchedModel.mPosition.x, touchedModel.mPosition.y);
			float dx = touchedModel.mTargetPosition.x - touchedModel.mPosition.x;
			float dy = touchedModel.mTargetPosition.y - touchedModel.mPosition.y;
			int dir = (dx > 0) ? 0 : 1;
			touchedModel.setDir(dir);
			
			float len = (float)Math.sqrt(dx * dx + dy * dy);
			float step = 10;
			int index = 1;
			
			for(int i = 1; i < len / step; i ++)
			{
				// try one step towards the target
				index = i;
				touchedModel.setPosition(originPosition.x + dx / len * step * index, 
										 originPosition.y + dy / len * step * index);
				
				TileCollisionData data = new TileCollisionData();
				if( World.getWORLD().getTileMap().checkCollision(touchedModel, data))
				{
					// hit something
					touchedModel.setPosition(data.mPositionAfterCollision);
					touchedModel.mTargetPosition = data.mPositionAfterCollision;
					break;
				}
				else
				{
					// no collision at this step, restore the original position
					touchedModel.setPosition(originPosition);
				}
			}
		}
	}
	
	/**
	 * Pointer id to dragged model. Touch-began evicts any earlier pointer holding the same model,
	 * so through that path each model sits under at most one key.
	 */
	HashMap<Integer, Model> mModelTouchMap = new HashMap<Integer, Model>();		
		
	public boolean hasTouched()
	{
		return (mModelTouchMap.size() > 0) ? true : false;
	}
	
	public CGPoint touchPointToMapPoint(CGPoint point, Camera camera)
	{
		CGPoint mapPoint = Map.screenToMapPoint(point, camera);
		
		return mapPoint;
	}
	
	/**
	 * For each pointer, converts its screen position to map coordinates and asks the view for a
	 * model there. A hit becomes owned by this pointer, and any previous owner is removed first so
	 * two fingers never drag the same model.
	 */
	public void handleModelTouchBegan(MotionEvent event, GameView gameView)
	{
		if(event.getPointerCount() == 0) {
			return;
		}
		
		CGPoint touchedPoint = new CGPoint();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			
			int x = 0;
			int y = 0;
			// An IllegalArgumentException from getX or getY leaves this pointer's point at (0,0).
			try {
				x = (int)((float)event.getX(i));
				y = (int)((float)event.getY(i));
			} catch (IllegalArgumentException e) {
			}
			touchedPoint.CGPointMake(x, y);
			CGPoint mapPoint = touchPointToMapPoint(touchedPoint, gameView.mCamera);
			
			Model touchedModel = gameView.getTouchedModel(mapPoint);
			if(touchedModel != null) {		// touched Model
				
				// 当前这个点触摸的是之前有人触摸的模式，需要去除之前那个人，再将自己置入
				Integer oldTouchedID = isModelTouched(touchedModel);
				if(oldTouchedID != null) {
					removeObject(oldTouchedID);	
				}
				// 推送
				addObjectWith(new Integer(id), touchedModel);
				
				// attack type 2: remove the model's attack object from the world
				if(touchedModel.mAttProp.mAttType == 2)
				{
					World.getWORLD().removeAttObjByModel(touchedModel);
				}
				
				// set last touched model
				World.getWORLD().setLastTouchedModel(touchedModel, false);

				// State and animation 4 mark the model as being dragged until resetModelStatus
				// moves it out; mTouchedMovePosition is then set to this touch's map point.
				touchedModel.changeState(4);
				touchedModel.changeAni(4);
				
				// init touched point
				touchedModel.mTouchedMovePosition = mapPoint;
			}
		}
	}
	
	/**
	 * Only pointers already in the map move anything. The stored point is updated in place, so the
	 * model keeps the object it was given at touch-began.
	 */
	public void handleModelTouchMoved(MotionEvent event, GameView gameView)
	{
		CGPoint touchedPoint = new CGPoint();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			
			int x = 0;
			int y = 0;
			try {
				x = (int)((float)event.getX(i));
				y = (int)((float)event.getY(i));
			} catch (IllegalArgumentException e) {
			}
			touchedPoint.CGPointMake(x, y);
			
			Model touchedModel = getTouchedModelInMap(new Integer(id));
			if(touchedModel != null)
			{
				CGPoint mapPoint = touchPointToMapPoint(touchedPoint, gameView.mCamera);
				touchedModel.mTouchedMovePosition.CGPointMake(mapPoint.x, mapPoint.y);
			}
		}
	}
	
	/**
	 * Removes each pointer in the event from the map and resets the model it held; ids not in the
	 * map are ignored by removeObject.
	 */
	public void handleModelTouchEnded(MotionEvent event)
	{
		CGPoint touchedPoint = new CGPoint();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			
			int x = 0;
			int y = 0;
			try {
				x = (int)((float)event.getX(id));
				y = (int)((float)event.getY(id));
			} catch (IllegalArgumentException e) {
			}
			touchedPoint.CGPointMake(x, y);
			
			Model touchedModel = getTouchedModelInMap(new Integer(id));
			// 触摸结束，Model还原状态
			removeObject(new Integer(id));
			
			if(touchedModel != null)		// 存在点击
			{
				resetModelStatus(touchedModel);
			}
		}
	}
	
	/**
	 * Behaves like touch-ended: each pointer is dropped from the map and its model gets a resting
	 * state.
	 */
	public void handleModelTouchCanceled(MotionEvent event)
	{
		CGPoint touchedPoint = new CGPoint();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			
			int x = 0;
			int y = 0;
			try {
				x = (int)((float)event.getX(id));
				y = (int)((float)event.getY(id));
			} catch (IllegalArgumentException e) {
			}
			touchedPoint.CGPointMake(x, y);
			
			Model touchedModel = getTouchedModelInMap(new Integer(id));
			// 触摸结束，Model还原状态
			removeObject(new Integer(id));
			
			if(touchedModel != null)		// 存在点击
			{
				resetModelStatus(touchedModel);
			}
		}
	}
	
	/**
	 * Chooses the resting state and uses the same number for the animation. A model that can fly
	 * goes to 1. A grounded model goes to 3 if dead and to 1 otherwise. A model not on the ground
	 * goes to 5.
	 */
	public void resetModelStatus(Model touchedModel)
	{
		if(!touchedModel.canFly())
		{
			if(touchedModel.mTouchGround == true)
			{
				if(touchedModel.isDie())
				{
					touchedModel.changeState(3);
					touchedModel.changeAni(3);
				}
				else
				{
					touchedModel.changeState(1);
					touchedModel.changeAni(1);
				}				
			}
			else
			{
				// not on the ground
				touchedModel.changeState(5);
				touchedModel.changeAni(5);
			}
		}
		else
		{
			touchedModel.changeState(1);
			touchedModel.changeAni(1);
		}
	}
	
	/**
	 * A null id or model is ignored; an id already present is overwritten with the new model.
	 */
	public void addObjectWith(Integer id, Model model)
	{
		if(id == null || model == null)
		{
			return;
		}
		
		mModelTouchMap.put(id, model);
    }
	
	public void removeObject(Integer id)
    {
    	if(mModelTouchMap != null && mModelTouchMap.containsKey(id))
    	{
    		mModelTouchMap.remove(id);
    	}
    }
    
    /**
     * Resets every held model before emptying the map, so no model is left in the dragged state
     * once its entry is gone.
     */
    public void clearAllObject()
    {
    	Collection c = mModelTouchMap.values();
        Iterator iter = c.iterator();
        
        while(iter.hasNext())
        {
        	Model model = (Model) iter.next();
			if(model != null)
			{
				resetModelStatus(model);
			}
        }
        
        mModelTouchMap.clear();
    }
    
	/**
	 * Linear scan that returns the first pointer id whose model equals the argument, or null when
	 * no pointer holds it.
	 */
	public Integer isModelTouched(Model model)
    {
    	Integer ret = null;
    	Iterator<java.util.Map.Entry<Integer, Model>> ite = mModelTouchMap.entrySet().iterator();
        while (ite.hasNext())
        {
        	java.util.Map.Entry<Integer, Model> entry = ite.next();
        	Model mod = entry.getValue();
        	if (mod.equals(model))
        	{
        		ret = entry.getKey();	// 找到Model对应的Id
        		break;
        	}
        }
        
    	return ret;
    }
    
	/**
	 * Linear scan comparing keys by value; returns the model for the id, or null if that id holds
	 * nothing.
	 */
	public Model getTouchedModelInMap(Integer id)
    {
    	Model ret = null;
    	Iterator ite = mModelTouchMap.entrySet().iterator();
        while (ite.hasNext())
        {
        	java.util.Map.Entry entry = (java.util.Map.Entry) ite.next();
        	Integer itmp = (Integer)entry.getKey();
        	if (itmp.equals(new Integer(id)))
        	{
        		ret = (Model)entry.getValue();
        		break;
        	}
        }
        
    	return ret;
    }
}
