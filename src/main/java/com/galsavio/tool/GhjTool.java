/*
 * Offers a static check for characters in the emoji code point ranges in a string.
 */
package com.galsavio.tool;

public class GhjTool {

	/**
	 * 是否含有表情符号（杂项符号、装饰符号及补充平面的表情）
	 */
	public static boolean containsEmoji(String source) {
		// Steps by code point, so a surrogate pair such as U+1F600 is read as one value, not as
		// two halves.
		for (int i = 0; i < source.length(); i += Character.charCount(source.codePointAt(i))) {
			int codePoint = source.codePointAt(i);
			if ((codePoint >= 0x2600 && codePoint <= 0x27BF) || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)) {
				return true;
			}
		}
		return false;
	}
}
