/*
 * Holds a main-menu entry's icon, label and reminder count. The count is a string that starts as
 * "0" and can be changed later, while the icon and label are fixed.
 */
package com.galsavio.login;

import android.graphics.drawable.Drawable;

/**
 * 主界面菜单项：图标、名称和提醒条数（"0" 不显示）
 */
public class Icon {
	private Drawable iDrawable;
	private String iName;
	private String num = "0";

	public Icon(Drawable iDrawable, String iName) {
		this.iDrawable = iDrawable;
		this.iName = iName;
	}

	public Drawable getiDrawable() {
		return iDrawable;
	}

	public String getiName() {
		return iName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
