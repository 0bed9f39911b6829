/*
 * Tracks a one- or two-finger touch from its start and classifies later events as a pan or a
 * pinch. initWith must be called when a gesture begins: it stores the start point or the start
 * finger distance and resets the timer. Each later event goes through calcGestureType, which
 * refreshes the pan delta or the current distance. After that, the getters read the stored state
 * to get the translation, velocity or scale.
 */
package com.lantenor.Utility;

import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.main.UIView;

public class GestureRecognizer {
	CGPoint beginPoint = new CGPoint();
	CGPoint deltaPoint = new CGPoint();
	public static final float PAN_CAMERA_VELOCITY_TIME = 0.2f;
	TimeCounter timeCounter = new TimeCounter();	
	int touchNum;
	float beginDistance;
	float newDistance;
	public enum GESTURE_TYPE {
		GESTURE_TYPE_NONE, 
		GESTURE_TYPE_PAN, 
		GESTURE_TYPE_PINCH	
	}
	public GESTURE_TYPE type;
	/**
	 * Records the pointer count at gesture start; only counts of one or two store a baseline,
	 * other counts just reset the timer.
	 */
	public void initWith(MotionEvent event, UIView touchView) {
		touchNum = event.getPointerCount();
		if (touchNum == 1) {
			float x = event.getX();
			float y = event.getY();
			beginPoint.CGPointMake(x, y);
		} 
		else if (touchNum == 2){
			beginDistance = touchDistance(event, touchView);		
		}		
		timeCounter.tc_init();
	}
	public GESTURE_TYPE calcGestureType(MotionEvent event, UIView touchView){
		// Reset on every call, so a finger count that differs from the start count yields NONE;
		// for example, a gesture started with one finger and now showing two.
		type = GESTURE_TYPE.GESTURE_TYPE_NONE;	
		int currentTouchNum = event.getPointerCount();
		if (touchNum == 1 && currentTouchNum == 1) { // pan
			float x = event.getX();
			float y = event.getY();			
			CGPoint currentPoint = new CGPoint(x, y);
			deltaPoint.CGPointMake(currentPoint.x - beginPoint.x, currentPoint.y - beginPoint.y);
			type = GESTURE_TYPE.GESTURE_TYPE_PAN;
		}
		else if (touchNum == 2 && currentTouchNum == 2){
			if (event.getPointerCount() != 2) {
				return GESTURE_TYPE.GESTURE_TYPE_NONE;
			}		
			newDistance = touchDistance(event, touchView);
			type = GESTURE_TYPE.GESTURE_TYPE_PINCH;				
		}
		return type;
	}
	/**
	 * Returns the stored deltaPoint field itself, not a new point, so the caller sees whatever the
	 * latest calcGestureType wrote.
	 */
	public CGPoint getPanTransation() {
		return deltaPoint;
	}	
	public CGPoint getPanVelocity() {
		timeCounter.tc_update();
		float timeDelta = timeCounter.mTimeDelta;
		CGPoint velocity;
		// A timer delta of 0.2 s or more gives zero velocity; otherwise, for example, a delta of
		// (30, -10) over 0.1 s gives (300, -100).
		if (timeDelta >= PAN_CAMERA_VELOCITY_TIME) {
			velocity = new CGPoint(0.0f, 0.0f);
		} else {
			float velocity_x = deltaPoint.x / timeDelta;
			float velocity_y = deltaPoint.y / timeDelta;
			velocity = new CGPoint(velocity_x, velocity_y);
		}
		return velocity;
	}
	
	/**
	 * Ratio of the current to the starting finger distance; 100 growing to 150 gives 1.5, and a
	 * zero start distance gives a neutral 1.
	 */
	public float getPinchScale() {
        if (beginDistance == 0.0f) {
            return 1.0f;
        }
        float scale = newDistance / beginDistance;
        return scale;		
	}
    public static float touchDistance(MotionEvent event, UIView touchView) {
    	// Any count other than two returns -1 as a marker; callers above only reach it with
    	// exactly two pointers.
    	if (event.getPointerCount() != 2) {
    		return -1.0f;
    	}    			
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		CGPoint left = new CGPoint(x1, y1);

		float x2 = event.getX(1);
		float y2 = event.getY(1);
		CGPoint right = new CGPoint(x2, y2);

		float xDiff = left.x - right.x;
		float yDiff = left.y - right.y;
        // Euclidean distance between pointers 0 and 1; (0,0) and (30,40) gives 50.
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }	
}
