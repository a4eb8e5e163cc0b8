package com.brasavan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children are drawn scaled around its centre, so carousel pages can grow
 * and shrink while the pager scrolls.
 */
public class MyLinearLayout extends LinearLayout {

	private float scale = 1.0f;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only dispatchDraw reads scale, so a redraw is needed for the change to show.
	 */
	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Scaling about the centre keeps a shrunken page centred in its slot; save and restore
		// keep the scale off whatever is drawn after the children.
		canvas.save();
		canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
