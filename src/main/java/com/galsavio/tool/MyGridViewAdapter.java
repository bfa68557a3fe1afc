/*
 * Shows a list of strings as grid cells, each displaying a remote image. getView reuses a recycled
 * cell through the holder stored in its tag. It builds the image address by joining Url's server
 * base, the image-download path and the list entry. It then hands that address to the shared
 * Universal Image Loader instance, with placeholder images, caching and a custom displayer.
 */
package com.galsavio.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	/**
	 * Each entry is appended to the download path to form one image address; the constructor
	 * stores this list as given.
	 */
	private List<String> list;
	private Context mContext;
	private ImageLoader imageLoader = null;
	/**
	 * Rebuilt on every getView call rather than once per adapter.
	 */
	private DisplayImageOptions options = null;

	public MyGridViewAdapter(List<String> list, Context context) {
		this.list = list;
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The cell count follows the list size, so a null list throws here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever the list is reordered or changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders mViewHolder;
		// A cell is inflated only when no recycled view is supplied; setTag keeps the holder so
		// later calls skip findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolders();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ghj_image_item, parent, false);

			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.image_report);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolders) convertView.getTag();
		}

		// For entry 42 the address ends in the path's fileId= query, giving fileId=42.
		String imgUrl = Url.BaseUrlIP + Url.downloadReportImage
				+ list.get(position);

		if (Sys.isNotNull(imgUrl)) {
			// The same icon shows while loading, for an empty address and on failure; loaded
			// images are cached in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.nofile_icon)
					.showImageForEmptyUri(R.drawable.nofile_icon)
					.showImageOnFail(R.drawable.nofile_icon).cacheInMemory()
					.cacheOnDisc()
					.displayer(new BitmapDisplayer() {
						// Copies the bitmap at full size through an identity matrix with
						// filtering, then stretches it with FIT_XY, which ignores aspect ratio.
						@Override
						public Bitmap display(Bitmap bm, ImageView imageView) {
							Matrix matrix = new Matrix();
							int height = bm.getHeight();
							int width = bm.getWidth();
							imageView.setImageBitmap(Bitmap.createBitmap(bm, 0,
									0, width, height, matrix, true));
							imageView
									.setScaleType(ImageView.ScaleType.FIT_XY);
							return null;
						}
					}).build();
			// Passing null as the listener means no load callbacks are received.
			imageLoader.displayImage(imgUrl, mViewHolder.image, options, null);
		}
		return convertView;
	}

	/**
	 * Caches the cell's ImageView so a recycled cell needs no second lookup.
	 */
	private class ViewHolders {
		ImageView image;
	}
}
