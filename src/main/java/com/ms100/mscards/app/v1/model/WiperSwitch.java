/*
 * Draws a rounded on/off switch and flips its state on tap. A tap goes through performClick, which
 * toggles, tells the listener and redraws. Setting the state in code only redraws.
 */
package com.ms100.mscards.app.v1.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener.
 */
public class WiperSwitch extends View {
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean checked;
	private OnChangedListener listener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the view would not receive taps, and performClick would never run.
		setClickable(true);
	}

	/**
	 * Does not call the listener; only taps do.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Flipped before the listener is called, so the listener receives the new state.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(checked ? 0xFF43A047 : 0xFFB0BEC5);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// Knob sits at the left end when off and the right end when on: for 120 x 60, centre (30,
		// 30) or (90, 30), radius 30 - 3 = 27.
		canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 3, paint);
	}
}
