/*
 * Axis-aligned rectangle built from a CGPoint origin and a CGSize, with static tests for rectangle
 * overlap, point containment and segment crossing. The segment tests use cross products from
 * multiply.
 */
package com.lantenor.Data.GameObj;

public class CGRect {

	public CGPoint	origin; 
	public CGSize	size;
	
	public CGRect(){
		
	}
	
	public CGRect(float ax, float ay, float aw, float ah){
		origin = new CGPoint(ax,ay);
		size = new CGSize(aw,ah);
	}
	
	/**
	 * Replaces origin and size with new objects instead of writing into the old ones, so other
	 * holders of the previous origin keep the old values.
	 */
	public void CGRectMake(float ax, float ay, float aw, float ah){
		origin = new CGPoint(ax,ay);
		size = new CGSize(aw,ah);
	}
	
	//@public method
	
	public static boolean CGRectIntersectsRect(CGRect rect1, CGRect rect2){
		float rect1_X		= rect1.origin.x; 
		float rect1_Y		= rect1.origin.y; 
		float rect1_Width	= rect1.size.width;
		float rect1_Height	= rect1.size.height;
		
		float rect2_X		= rect2.origin.x; 
		float rect2_Y		= rect2.origin.y; 
		float rect2_Width	= rect2.size.width;
		float rect2_Height	= rect2.size.height;
		
		// Edges count as overlapping: rectangles that only touch at x = 10 are reported as
		// intersecting, since each comparison is strict.
		if ((rect1_X + rect1_Width) <  rect2_X ||
		  	 rect1_X > rect2_X + rect2_Width  ||
		  	 rect1_Y + rect1_Height < rect2_Y ||
		  	 rect1_Y > rect2_Y  + rect2_Height )
		{
			return false;
		}
		
		return true;
	}
	
	
	public static boolean CGRectContainsPoint(CGRect rect, CGPoint p){
		float rect_X		= rect.origin.x; 
		float rect_Y		= rect.origin.y; 
		float rect_Width	= rect.size.width;
		float rect_Height	= rect.size.height;
		float pos_X			= p.x;
		float pos_Y			= p.y;
		
		// Inclusive on all four edges, so a point exactly on the border counts as inside.
		if (pos_X < rect_X || 
			pos_X > (rect_X + rect_Width) ||
			pos_Y < rect_Y ||
			pos_Y > (rect_Y + rect_Height))
		{
			return false;
		}
		
		return true;
	}
	
	public static float multiply(CGPoint sp, CGPoint ep, CGPoint op){
		// 2D cross product of (sp - op) and (ep - op). Its sign tells on which side of the line
		// through op and ep the point sp lies, and it is zero when the three points are collinear.
		return ( (sp.x - op.x) * (ep.y - op.y) - (ep.x - op.x) * (sp.y - op.y) );
	}
	
	public static boolean lineIntersectLine(CGPoint l1p1, CGPoint l1p2, CGPoint l2p1, CGPoint l2p2){
	
		// Quick rejection first: if the bounding boxes of the two segments do not overlap, they
		// cannot cross.
		if ((Math.max(l1p1.x, l1p2.x) >= Math.min(l2p1.x, l2p2.x)) && (Math.max(l2p1.x, l2p2.x) >= Math.min(l1p1.x, l1p2.x)) 
			 && (Math.max(l1p1.y, l1p2.y) >= Math.min(l2p1.y, l2p2.y))
			 && (Math.max(l2p1.y, l2p2.y) >= Math.min(l1p1.y, l1p2.y))) 
		{
			// Straddle test: each segment's endpoints must lie on opposite sides of, or on, the
			// other segment's line. Zero products let touching or collinear-overlapping segments
			// count as crossing.
			if (multiply(l2p1, l1p2, l1p1)*multiply(l1p2, l2p2, l1p1) >= 0 && multiply(l1p1, l2p2, l2p1)*multiply(l2p2, l1p2, l2p1) >= 0) 
			{   
				return true;   
			}  
			else {  
				return false;  
			}
		} 
		else { 
			return false;
		}
	}
	
	
	/**
	 * Tests the segment against the four edges. A segment lying wholly inside the rectangle
	 * touches no edge and returns false.
	 */
	public static boolean lineIntersectRect(CGPoint lp1,CGPoint lp2, CGRect rect){
		CGPoint rp1 = new CGPoint(rect.origin.x, rect.origin.y);
		CGPoint rp2 = new CGPoint(rect.origin.x, rect.origin.y + rect.size.height);
		CGPoint rp3 = new CGPoint(rect.origin.x + rect.size.width, rect.origin.y);
		CGPoint rp4 = new CGPoint(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height);
		
		if(lineIntersectLine(lp1, lp2, rp1, rp2)){
			return true;
		}else if(lineIntersectLine(lp1, lp2, rp1, rp3)){
			return true;
		}else if(lineIntersectLine(lp1, lp2, rp2, rp4)){
			return true;
		}else if(lineIntersectLine(lp1, lp2, rp3, rp4)){
			return true;
		}
		
		return false;
	}
}
