/*
 * Static math helpers: degree and radian conversion, clamping to a range, inclusive range tests,
 * and random ints and floats drawn from one shared Random.
 */
package com.lantenor.Graphics;

import java.util.Random;

public class Helper {



	
	public static double radian(double angle) {
		return angle * (Math.PI / 180);
	}
	
	public static double degree(double radian) {
		return radian * (180/Math.PI);
	}

	/**
	 * Clamps to [min, max]; e.g. min 0, max 1 and number 1.5 returns 1.
	 */
	public static float limitRangeFloat(float min, float max, float number){
		if (number < min){
			number = min;
		}else if (number > max){
			number = max;
		}
		return number;
	}

	public static int limitRangeInt(int min, int max, int number){
		if (number < min){
			number = min;
		}else if (number > max){
			number = max;
		}
		return number;
	}
	
	/**
	 * Takes the absolute value of a random int, reduces it modulo max - min, then adds min; e.g.
	 * min 3, max 7 and a draw of 10 gives 10 % 4 + 3 = 5.
	 */
	public static int randomInt(int min,int max){
		int rdm = Math.abs(random.nextInt());
		rdm = ( rdm % (max - min) ) + min;
		return rdm;
	}
	
	/**
	 * Scales a draw from [0, 1) by the span and adds min; e.g. 2 to 6 with a draw of 0.5 gives 4.
	 */
	public static float randomFloat(float min, float max) {
		
		float rdm = Math.abs(((random.nextFloat()) * (max-min))) + min;
		return rdm;
	
	}
	
	
	/**
	 * Both ends are inclusive.
	 */
	public static boolean inRange(int number, int min, int max){
		if (number >= min && number <= max) {
			return true;
		}else{
			return false;
		}
	}
	
	static Random random = new Random();
}
