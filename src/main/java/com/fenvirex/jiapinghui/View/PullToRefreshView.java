/*
 * LinearLayout that detects a vertical drag past the touch slop while none of its visible children
 * can scroll further that way. onInterceptTouchEvent takes over the gesture once such a pull is
 * seen, and onTouchEvent measures the drag on release: a downward drag calls the header listener
 * and an upward one the footer listener. mRefreshing blocks another call until one of the complete
 * methods runs.
 */
package com.fenvirex.jiapinghui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载：内容在顶部时下拉通知头部监听，在底部时上拉通知底部监听
 */
public class PullToRefreshView extends LinearLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private final int mTouchSlop;
	private float mLastY;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true routes the rest of the gesture, including the up event, to
			// onTouchEvent. Raw screen Y is used so both methods measure from the same origin.
			return isPull(ev.getRawY() - mLastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float deltaY = ev.getRawY() - mLastY;
			if (isPull(deltaY) && !mRefreshing) {
				if (deltaY > 0 && mOnHeaderRefreshListener != null) {
					mRefreshing = true;
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else if (deltaY < 0 && mOnFooterRefreshListener != null) {
					mRefreshing = true;
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
		}
		// Consuming every event keeps the up event coming to this view.
		return true;
	}

	/** 下拉时内容已到顶部，或上拉时内容已到底部 */
	private boolean isPull(float deltaY) {
		if (Math.abs(deltaY) <= mTouchSlop) {
			return false;
		}
		// A finger moving down (deltaY > 0) needs every visible child at its top, so
		// canScrollVertically(-1) is checked. With a slop of 16 px, a 10 px move is not a pull.
		int direction = deltaY > 0 ? -1 : 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
				return false;
			}
		}
		return true;
	}
}
