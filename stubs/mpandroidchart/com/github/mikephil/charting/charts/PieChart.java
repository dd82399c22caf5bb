// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): draws one plain arc per entry in
// its colour, sized by its share of the total, with the hole in the background colour. The transparent
// circle, value texts, description, legend, touch and rotation are accepted and not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Keeps the settings the app passes and paints the slices itself in onDraw; with no data set it
 * draws nothing, where MPAndroidChart shows its no-data text.
 */
public class PieChart extends View {
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] offsets = new float[4];
	private float holeRadius = 50f;
	private PieData data;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
	}

	public Description getDescription() {
		return description;
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		offsets[0] = left;
		offsets[1] = top;
		offsets[2] = right;
		offsets[3] = bottom;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setData(PieData data) {
		this.data = data;
	}

	public PieData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<PieEntry> entries = set.getEntries();
		List<Integer> colors = set.getColors();
		float total = 0;
		for (PieEntry e : entries) {
			total += e.getValue();
		}
		if (total <= 0 || colors.isEmpty()) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + offsets[0] * density;
		float top = getPaddingTop() + offsets[1] * density;
		float right = getWidth() - getPaddingRight() - offsets[2] * density;
		float bottom = getHeight() - getPaddingBottom() - offsets[3] * density;
		float radius = Math.min(right - left, bottom - top) / 2;
		if (radius <= 0) {
			return;
		}
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = -90f;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = 360f * entries.get(i).getValue() / total;
			paint.setColor(colors.get(i % colors.size()));
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
		// The hole takes the view's plain background colour, else white; MPAndroidChart fills it
		// with its own hole colour, white unless setHoleColor changes it.
		paint.setColor(getBackground() instanceof ColorDrawable
				? ((ColorDrawable) getBackground()).getColor() : Color.WHITE);
		canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
	}
}
