/*
 * Runs a glow loop on the label's UI thread. The constructor posts the first frame. Each run sets
 * the shadow at the current radius, moves the radius one step and posts itself again 80 ms later.
 * The loop ends when stop clears running and removes the pending post, or when the activity is
 * finishing.
 */
package com.belvinex.callblocker.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/**
 * Makes an offer label glow: its text shadow grows from minRadius to maxRadius by step on each
 * frame and shrinks back, until stop() or until the activity finishes. The shadow is offset by
 * offsetDp on both axes.
 */
public class LabelAnimator implements Runnable {

	private static final long FRAME_MS = 80;

	private final Activity activity;
	private final TextView label;
	private final float minRadius;
	private final float maxRadius;
	private final int color;
	private final float offset;
	private float radius;
	private float step;
	private boolean running = true;

	public LabelAnimator(Activity activity, Context context, TextView label, float minRadius,
			float step, float maxRadius, int color, int offsetDp) {
		this.activity = activity;
		this.label = label;
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
		this.color = color;
		// The offset is given in dp and turned into pixels here; at density 2, an offsetDp of 3
		// becomes 6 px.
		this.offset = offsetDp * context.getResources().getDisplayMetrics().density;
		this.step = step;
		this.radius = minRadius;
		label.post(this);
	}

	@Override
	public void run() {
		if (!running || activity.isFinishing()) {
			return;
		}
		label.setShadowLayer(radius, offset, offset, color);
		// The step reverses before the radius would pass a bound. With min 2, max 6 and step 2,
		// the drawn radii go 2, 4, 6, 4, 2, 4 and so on.
		if (radius + step > maxRadius || radius + step < minRadius) {
			step = -step;
		}
		radius += step;
		label.postDelayed(this, FRAME_MS);
	}

	public void stop() {
		running = false;
		label.removeCallbacks(this);
		// Zero radius and colour remove the shadow, so the label is left with no glow.
		label.setShadowLayer(0, 0, 0, 0);
	}
}
