/*
 * Subclass of the support-library FragmentTabHost with only the context-and-attributes
 * constructor, so it can be created from a layout but not with a context alone.
 */
package com.quamelia.ysmj.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页的标签页管理, 每个标签页为一个 Fragment
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
