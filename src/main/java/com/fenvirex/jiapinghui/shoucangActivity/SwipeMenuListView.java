/*
 * ListView whose rows can show a swipe menu. setAdapter wraps the given adapter in MenuAdapter,
 * and a leftward swipe on a row records it as mOpenPosition. MenuAdapter then rebuilds the rows so
 * only that row gets the items SwipeMenuCreator puts into a new SwipeMenu. Clicking an item closes
 * the menu, reports the row, menu and item index to the listener, and refreshes the list.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 侧滑菜单列表：向左滑动一行打开该行的菜单，点击菜单项通知监听并关闭菜单
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private MenuAdapter mMenuAdapter;
	/**
	 * Only one row can be open because a single position is kept; INVALID_POSITION means none.
	 */
	private int mOpenPosition = INVALID_POSITION;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter starts with every menu closed.
		mOpenPosition = INVALID_POSITION;
		mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(mMenuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Positive when the finger moved left. A down at x 300 and an up at x 200 with 10 px
			// of vertical drift gives 100, which opens the row when it exceeds the slop.
			float deltaX = mDownX - ev.getX();
			int position = pointToPosition((int) mDownX, (int) mDownY);
			if (deltaX > mTouchSlop && deltaX > Math.abs(ev.getY() - mDownY)
					&& position != INVALID_POSITION && mMenuCreator != null) {
				// Passing a cancel to ListView ends its press handling, so the swipe does not also
				// act as a row click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				openMenu(position);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu(int position) {
		mOpenPosition = position;
		mMenuAdapter.notifyDataSetChanged();
	}

	/** 给每行加上菜单，只有打开的那一行显示 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Changes in the wrapped adapter are forwarded, so the list refreshes when the
			// underlying data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			// A recycled row's first child is the content view built last time, so it is handed
			// back to the wrapped adapter as its convertView.
			View content = mAdapter.getView(position,
					row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
			}
			row.removeAllViews();
			// Zero width with weight 1 lets the content fill whatever the fixed-width menu items
			// leave.
			row.addView(content, new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
			if (position == mOpenPosition) {
				final SwipeMenu menu = new SwipeMenu();
				mMenuCreator.create(menu);
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					final int index = i;
					View itemView = items.get(i).createView();
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The menu is marked closed before the listener runs, so the refresh
							// afterwards drops it from the row.
							mOpenPosition = INVALID_POSITION;
							if (mOnMenuItemClickListener != null) {
								mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
							}
							mMenuAdapter.notifyDataSetChanged();
						}
					});
					row.addView(itemView, new LinearLayout.LayoutParams(items.get(i)
							.getWidth(), LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}
	}
}
