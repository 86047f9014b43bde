/*
 * Concatenates two byte arrays into a new one, first then second; a null argument throws
 * NullPointerException at .length.
 */
package com.drasatro.frame.utils;

/**
 * 数组工具类
 * 
 */
public class MXUtilsArray {

	/**
	 * 合并两个byte数组，先第一个再第二个
	 * 
	 * @param first
	 * @param second
	 * @return 新的数组
	 */
	public static byte[] combineArray(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

}
