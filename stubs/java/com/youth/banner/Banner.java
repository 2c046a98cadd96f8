// Stand-in for the banner library (see README.md).
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library (no registry serves it): shows the images one at a time through
 * the image loader, moves to the next every delay while it auto-plays, and reports a tap with the
 * position shown. Style and indicator calls are accepted and change nothing.
 */
public class Banner extends FrameLayout {

	private final List<ImageView> views = new ArrayList<ImageView>();
	private final Handler handler = new Handler();
	private List<?> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private OnBannerClickListener listener;
	private boolean autoPlay;
	private int delayTime = 2000;
	private int current;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!views.isEmpty()) {
				show((current + 1) % views.size());
			}
			handler.postDelayed(this, delayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !views.isEmpty()) {
					listener.OnBannerClick(current);
				}
			}
		});
	}

	public void setBannerStyle(int bannerStyle) {
	}

	public void setIndicatorGravity(int gravity) {
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setImages(List<?> images) {
		this.images = images;
	}

	public void isAutoPlay(boolean isAutoPlay) {
		autoPlay = isAutoPlay;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		this.listener = listener;
	}

	public void start() {
		removeAllViews();
		views.clear();
		for (Object path : images) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setBackgroundColor(Color.LTGRAY);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(getContext(), path, view);
			views.add(view);
		}
		show(0);
		startAutoPlay();
	}

	public void startAutoPlay() {
		handler.removeCallbacks(next);
		if (autoPlay) {
			handler.postDelayed(next, delayTime);
		}
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(next);
	}

	private void show(int position) {
		current = position;
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setVisibility(i == position ? VISIBLE : GONE);
		}
	}
}
