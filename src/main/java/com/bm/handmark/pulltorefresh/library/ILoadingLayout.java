/*
 * Styling contract for the pull-to-refresh loading header or footer: setters for the pull,
 * refreshing and release labels, the last-updated text, the progress drawable and the text
 * typeface.
 */
package com.bm.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 控制下拉/上拉刷新ListView的样式接口  
 */
public interface ILoadingLayout {

	// 设置label文本  
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Text shown while a refresh is in progress, alongside the pull and release labels.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置LastUpdateTime字符串  
	 *  
	 * @param label
	 *            label  
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置ProgressBar的样式  
	 *  
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Typeface for the text this layout shows.
	 */
	public void setTextTypeface(Typeface tf);

}
