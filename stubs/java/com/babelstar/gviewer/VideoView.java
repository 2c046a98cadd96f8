// Stand-in for the video device SDK (see README.md).
package com.babelstar.gviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video device SDK's view (a device, not rebuilt): it draws its channel's label
 * and whether it plays, which it also gives as its content description.
 */
public class VideoView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label = "";
	private boolean playing;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		paint.setTextSize(36);
	}

	public void setViewInfo(String devIdno, String name, int channel, String label) {
		this.label = label;
		describe();
	}

	public void StartAV() {
		playing = NetClient.isConnected();
		describe();
	}

	public void StopAV() {
		playing = false;
		describe();
	}

	public void updateView() {
		postInvalidate();
	}

	private void describe() {
		setContentDescription(label + (playing ? " 播放中" : " 已停止"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(getContentDescription().toString(), 20, 50, paint);
	}
}
