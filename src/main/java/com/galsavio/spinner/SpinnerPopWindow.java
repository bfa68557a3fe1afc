/*
 * Builds a popup list of strings: a ListView backed by a one-line ArrayAdapter, whose clicks go to
 * the caller's listener. The position that listener receives therefore indexes the list that was
 * passed in.
 */
package com.galsavio.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉选择框：列出各项，点选时以其位置回调
 */
public class SpinnerPopWindow extends PopupWindow {

	public SpinnerPopWindow(Context context, List<String> list, AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
		// The caller's listener is the only click handling, so that listener must dismiss the
		// popup itself if it should close on a pick.
		listView.setOnItemClickListener(itemClickListener);
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// A background together with focusable lets the popup take the list's touches and close on
		// back or on a touch outside.
		setFocusable(true);
	}
}
