/*
 * Turns each AppsDTO into a grid cell, reusing recycled views, and downloads icons on worker
 * threads that post back to the main thread. The view's tag holds the icon URL the cell currently
 * wants, so a download that finishes after the cell was rebound is dropped.
 */
package com.valnelin.Zoomanji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.Zoomanji.model.AppsDTO;
import com.valnelin.Zoomanji.util.CommonUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows each app's icon and title. A blank entry shows neither.
 */
public class AppsListAdapter extends ArrayAdapter<AppsDTO> {
	private final int mResource;

	public AppsListAdapter(Context context, int resource, List<AppsDTO> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(getContext(), mResource, null);

		AppsDTO dto = getItem(position);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		// Clears the old icon first, so a recycled cell never shows the previous entry's image
		// while its own loads; an empty URL leaves the cell with no icon.
		imgIcon.setImageDrawable(null);
		imgIcon.setTag(dto.getApp_icon());
		if (dto.getApp_icon().length() > 0)
			loadIcon(imgIcon, dto.getApp_icon());
		((TextView) view.findViewById(R.id.txt_title)).setText(dto.getTitle());
		return view;
	}

	/**
	 * Fetches the icon off the main thread; a view reused for another entry meanwhile keeps its own.
	 */
	private void loadIcon(final ImageView imgIcon, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Drawable icon = Drawable.createFromStream(in, url);
					in.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imgIcon.getTag()))
								imgIcon.setImageDrawable(icon);
						}
					});
				} catch (Exception e) {
					// Any failure, such as an unreachable host or a malformed URL, is only logged,
					// and the cell stays without an icon.
					CommonUtil.logPrintStackTrace(e);
				}
			}
		}.start();
	}
}
