/*
 * Holds one monster's rewards: four item ids, each with a byte rate, plus experience, money and a
 * money rate.
 */
package com.lantenor.Data;

public class MonsterDrop 
{
	public int mMonsterID;
  	
  	public int mItemID1;
  	public byte mRate1;
  	
  	public int mItemID2;
  	public byte mRate2;
  	
  	public int mItemID3;
  	public byte mRate3;
  	
  	public int mItemID4;
  	public byte mRate4;

  	public int mExp;
  	public int mMoney;
  	public byte mMoneyRate; 
}
