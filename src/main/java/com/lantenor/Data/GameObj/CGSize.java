/*
 * Plain width and height pair used as the size part of CGRect.
 */
package com.lantenor.Data.GameObj;

public class CGSize {

		public float width;
		public float height;
		
		public CGSize(float width, float height){
			this.width = width;
			this.height = height;
		}
		
		
}
