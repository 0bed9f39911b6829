/*
 * Masks stored integers by XOR with a fixed constant, which is self-inverse.
 */
package com.lantenor.Utility;

// 四字节加密工具
public class EncryptTool {
	/* 加密量 */
	public static final int XOR_VALUE = (int)0xff887429;
	static public int normalToEncrypt(int normal){
		return normal ^ XOR_VALUE;
	}
	
	static public int encryptToNormal(int encrypt){
		return encrypt ^ XOR_VALUE;
	}
	
	/**
	 * Decodes, adds the plain amount, and re-encodes, so callers never hold the plain value.
	 */
	static public int encryptAddValue(int encrypt, int normalAdd){
		return ((encrypt ^ XOR_VALUE) + normalAdd ) ^ XOR_VALUE;
	}
}
