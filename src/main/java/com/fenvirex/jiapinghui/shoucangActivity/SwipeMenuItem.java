/*
 * Settings for one swipe menu button, turned into a centred icon ImageView by createView;
 * SwipeMenuListView gives that view the width set here, in pixels.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 侧滑菜单里的一项：背景、宽度和图标
 */
public class SwipeMenuItem {
	private Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/**
	 * Left unset, the width stays 0 and the item takes no room in the row.
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	ImageView createView() {
		ImageView view = new ImageView(mContext);
		view.setBackground(mBackground);
		view.setImageResource(mIcon);
		view.setScaleType(ImageView.ScaleType.CENTER);
		return view;
	}

	int getWidth() {
		return mWidth;
	}
}
