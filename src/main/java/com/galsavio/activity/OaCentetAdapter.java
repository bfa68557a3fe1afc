/*
 * Adapter for a grid of icons: each cell shows an Icon's drawable, name and count, and the count
 * badge is hidden when the count text is exactly "0". refresh swaps in a new list and redraws; the
 * list is held by reference, so outside changes to it show up on the next redraw.
 */
package com.galsavio.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.login.Icon;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面九宫格：图标、名称，条数不为 "0" 时显示条数
 */
public class OaCentetAdapter extends BaseAdapter {
	private List<Icon> mData;
	private Context mContext;

	public OaCentetAdapter(ArrayList<Icon> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
	}

	public void refresh(List<Icon> list) {
		mData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are reused when the grid passes back an old view, so every field below is
			// reset each time, including the badge's visibility.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_icon, parent, false);
		}
		Icon icon = mData.get(position);
		((ImageView) convertView.findViewById(R.id.img_icon)).setImageDrawable(icon.getiDrawable());
		((TextView) convertView.findViewById(R.id.txt_icon)).setText(icon.getiName());
		TextView number = (TextView) convertView.findViewById(R.id.text_hint_number);
		number.setText(icon.getNum());
		number.setVisibility("0".equals(icon.getNum()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
