package com.raldeno.service.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.raldeno.service.R;

/**
 * The pull-down gesture of RefreshableView over a ScrollView child; released, it calls the
 * listener on the main thread, and finishRefresh shows the text given under the header.
 */
public class PullDownScrollView extends RefreshableView {

	private RefreshListener refreshListener;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		// Its own header layout and ids replace the base's default ones.
		super(context, attrs, R.layout.refresh_top_item, R.id.refresh_hint, R.id.refresh_time);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	protected void startRefresh() {
		if (refreshListener != null) {
			// Runs on the main thread, unlike the base class's listener, which runs on a thread of
			// its own.
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * Must be called on the main thread: it touches the views directly, without post.
	 */
	public void finishRefresh(String text) {
		time.setText(text);
		hideHeader();
	}

	/**
	 * Left empty so that a new pull keeps the text that finishRefresh set.
	 */
	@Override
	protected void showTime() {
	}

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
