/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller with a much
 * shorter time per pixel. Targets are still reached along the manager's own scroll vector.
 */
package com.solrivex.utility;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedyLinearLayoutManager extends LinearLayoutManager{
	public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }
	
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) { return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition); }
			
			//time spent per pixel, scaled by screen density
			@Override
			public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				// That gives 0.25 ms per inch. At 480 dpi it is 0.25/480 ≈ 0.00052 ms per pixel,
				// so a 1000 px scroll is paced at about 0.52 ms before the scroller's own
				// deceleration.
				return 0.25f / displayMetrics.densityDpi;
			}
		};
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}
}
