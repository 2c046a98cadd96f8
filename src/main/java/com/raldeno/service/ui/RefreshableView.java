/*
 * Puts an inflated header above its own child and lets a downward drag at the child's top reveal
 * it. Touches on the child drive a four-state machine: releasing with the header fully shown moves
 * to refreshing and calls startRefresh(). finishRefreshing() stores the time under the listener's
 * id and posts hideHeader(), which returns the state to finished. Subclasses pass their own header
 * layout and ids and may replace startRefresh() and showTime().
 */
package com.raldeno.service.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.service.R;

/**
 * A vertical layout whose second child, a list, can be pulled down at its top to show a header.
 * Released once the header is wholly shown, it calls the listener on a thread of its own; the
 * listener ends the refresh with finishRefreshing(), from that thread too.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * status starts as finished, and hideHeader() is the only way back to it.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private View header;
	private TextView hint;
	protected TextView time;
	private int hideHeaderHeight;
	private LayoutParams headerLayoutParams;
	private View target;
	private int status = STATUS_REFRESH_FINISHED;
	private float yDown;
	private int touchSlop;
	private PullToRefreshListener mListener;
	private SharedPreferences preferences;
	private int mId;

	public RefreshableView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.pull_to_refresh, R.id.description, R.id.updated_at);
	}

	protected RefreshableView(Context context, AttributeSet attrs, int headerLayout, int hintId, int timeId) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = View.inflate(context, headerLayout, null);
		hint = (TextView) header.findViewById(hintId);
		time = (TextView) header.findViewById(timeId);
		// Measured with unspecified specs because it has not been laid out yet. Its negative
		// height, used as the top margin, places it fully above the layout: a 120px header gets a
		// topMargin of -120.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		hideHeaderHeight = -header.getMeasuredHeight();
		headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, header.getMeasuredHeight());
		headerLayoutParams.topMargin = hideHeaderHeight;
		addView(header, 0, headerLayoutParams);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		preferences = context.getSharedPreferences("refresh", Context.MODE_PRIVATE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1, because the constructor put the header at index 0 before the XML children were
		// appended.
		target = getChildAt(1);
		target.setOnTouchListener(this);
	}

	/**
	 * The id keys the time of this list's last refresh, shown in the header.
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isAbleToPull()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// Moves are ignored while refreshing. From rest, a drag must first pass the touch
			// slop, so small movements still scroll the child.
			if (status == STATUS_REFRESHING
					|| (distance <= touchSlop && status == STATUS_REFRESH_FINISHED)) {
				return false;
			}
			// The margin follows half the drag. With a 120px header, a 300px drag gives 150 - 120
			// = 30, which is past 0, so releasing would refresh. An upward drag clamps to the
			// hidden position.
			headerLayoutParams.topMargin = Math.max(distance, 0) / 2 + hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			showStatus(headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH);
			return true;
		// ACTION_CANCEL and other actions fall here too, so an interrupted drag counts as a
		// release.
		case MotionEvent.ACTION_UP:
		default:
			if (status == STATUS_RELEASE_TO_REFRESH) {
				headerLayoutParams.topMargin = 0;
				header.setLayoutParams(headerLayoutParams);
				showStatus(STATUS_REFRESHING);
				startRefresh();
				return true;
			}
			if (status == STATUS_PULL_TO_REFRESH) {
				hideHeader();
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isAbleToPull() {
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			View first = list.getChildAt(0);
			// An empty list counts as being at the top. Otherwise the first position must be
			// showing, flush with the top edge.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() == 0);
		}
		return target.getScrollY() == 0;
	}

	protected void startRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		}).start();
	}

	/**
	 * Hides the header; may be called from the listener's thread.
	 */
	public void finishRefreshing() {
		preferences.edit().putLong("updated_at" + mId, System.currentTimeMillis()).commit();
		// post() runs hideHeader() on the UI thread, because the listener's thread must not touch
		// the views.
		post(new Runnable() {
			@Override
			public void run() {
				hideHeader();
			}
		});
	}

	protected void hideHeader() {
		headerLayoutParams.topMargin = hideHeaderHeight;
		header.setLayoutParams(headerLayoutParams);
		showStatus(STATUS_REFRESH_FINISHED);
	}

	private void showStatus(int newStatus) {
		// Returning early keeps the hint and time from being rewritten on every move event.
		if (status == newStatus) {
			return;
		}
		status = newStatus;
		if (status == STATUS_PULL_TO_REFRESH) {
			hint.setText(R.string.pull_to_refresh);
			showTime();
		} else if (status == STATUS_RELEASE_TO_REFRESH) {
			hint.setText(R.string.release_to_refresh);
		} else if (status == STATUS_REFRESHING) {
			hint.setText(R.string.refreshing);
		}
	}

	protected void showTime() {
		// -1 means no refresh has been stored under this id.
		long updatedAt = preferences.getLong("updated_at" + mId, -1);
		if (updatedAt == -1) {
			time.setText(R.string.not_updated_yet);
		} else {
			time.setText(getResources().getString(R.string.updated_at,
					DateFormat.format("MM-dd HH:mm:ss", updatedAt)));
		}
	}

	public interface PullToRefreshListener {
		void onRefresh();
	}
}
