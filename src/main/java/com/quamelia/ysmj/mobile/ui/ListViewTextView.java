/*
 * Replaces the measured height of a TextView with an estimate from line count times font line
 * height, keeping the width the parent measured.
 */
package com.quamelia.ysmj.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.TextView;

import so.laji.android.core.BaseConfigure;
import so.laji.android.utils.DipUtils;

/**
 * 可以自适应高度的TextView
 */
public class ListViewTextView extends TextView {

	public ListViewTextView(Context context) {
		super(context);
	}

	public ListViewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("FloatMath")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final Layout layout = this.getLayout();
		// The estimate is applied only once a Layout exists; before that the standard measurement
		// stands.
		if (layout != null) {
			// set measured TextView height
			final int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString()))
					+ this.getCompoundPaddingTop() + this.getCompoundPaddingBottom();
			this.setMeasuredDimension(this.getMeasuredWidth(), height);
		}
	}

	private float getMaxLineHeight(String text) {
		final float paddingLeft = DipUtils.dip2px(getContext(), 55);
		final float paddingRight = DipUtils.dip2px(getContext(), 55);
		// Line count is the text's one-line pixel width divided by BaseConfigure.WIDTH minus two
		// 55-unit paddings, rounded up: 1200 px of text over 500 px gives ceil(2.4) = 3 lines.
		// Empty text gives 0 lines, so only the compound padding remains.
		final int line = (int) Math.ceil(getPaint().measureText(text) / (BaseConfigure.WIDTH - paddingLeft - paddingRight));
		return ((getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * line);
	}

}
