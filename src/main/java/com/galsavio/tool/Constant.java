/*
 * Holds one shared, non-final static count of cameras.
 */
package com.galsavio.tool;

public class Constant {
	
	// 摄像头数目
	public static int CAMEIA_NUM = 6;
	
	
}
