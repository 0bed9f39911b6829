/*
 * Eighteen integer flags per save slot, each reset to 0 by Record.cleanRecordFlag and stored in
 * the slot's flag file in declaration order.
 */
package com.lantenor.Data.Record;

public class RecordFlag {
	public int mHasRevive; // 本次游戏有没有复生
	public int mHasGotoBag; // 本次游戏有没有进包
	public int mHasAddPoint; // 本次游戏有没有升点
	public int mHasTrade;
	public int mHasGoToShop;
	public int mHasSort;
	public int mHasGem;
	public int mHasBuy;
	public int mHasFallBox;
	public int mHasFallMoney;
	public int mHasFallUesable;
	public int mHasFallEquip;
	public int mHasSelceted;
	public int mHasOpenPandoraBox1;
	public int mHasOpenPandoraBox2;
	public int mHasOpenPandoraBox3;
	public int mHasOpenPandoraBox4;
	public int mHasShowChallengeCompletedSign;
};
