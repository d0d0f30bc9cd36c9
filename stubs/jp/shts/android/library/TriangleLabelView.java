/*
 * Stand-in for jp.shts.android.library.TriangleLabelView, which is not on Maven Central: written
 * here from PremiumActivity's calls, with only the members it uses. A View that fills its top
 * right corner triangle in the triangle background colour, draws the primary text in white on
 * the triangle and the secondary text, in its own colour, just below the triangle's edge.
 */
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TriangleLabelView extends View {

	private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path triangle = new Path();
	private String primaryText = "";
	private String secondaryText = "";

	public TriangleLabelView(Context context, AttributeSet attrs) {
		// Only View reads the attributes: the library's own label attributes from XML (texts,
		// colours, corner, paddings) are ignored, so everything drawn here comes from the setters.
		super(context, attrs);
		// Both texts are fixed at 11sp, with no attribute or setter to change that size.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics());
		primaryPaint.setTextSize(textSize);
		primaryPaint.setColor(Color.WHITE);
		primaryPaint.setFakeBoldText(true);
		primaryPaint.setTextAlign(Paint.Align.CENTER);
		secondaryPaint.setTextSize(textSize);
		secondaryPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTriangleBackgroundColor(int color) {
		trianglePaint.setColor(color);
		invalidate();
	}

	public void setPrimaryText(String text) {
		primaryText = text;
		invalidate();
	}

	public void setSecondaryText(String text) {
		secondaryText = text;
		invalidate();
	}

	public void setSecondaryTextColor(int color) {
		secondaryPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		triangle.reset();
		triangle.moveTo(0, 0);
		triangle.lineTo(w, 0);
		triangle.lineTo(w, h);
		triangle.close();
		canvas.drawPath(triangle, trianglePaint);
		// Both texts run along the diagonal: the primary one above it, the secondary one below.
		float gap = primaryPaint.getTextSize();
		canvas.save();
		canvas.rotate(45, w / 2, h / 2);
		canvas.drawText(primaryText, w / 2, h / 2 - gap * 0.6f, primaryPaint);
		canvas.drawText(secondaryText, w / 2, h / 2 + gap * 1.4f, secondaryPaint);
		canvas.restore();
	}
}
