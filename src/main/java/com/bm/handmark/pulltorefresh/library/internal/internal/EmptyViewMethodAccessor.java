package com.bm.handmark.pulltorefresh.library.internal.internal;

import android.view.View;

/**
 * A separate type from the accessor in the parent package, so implementing one does not satisfy
 * the other.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the underlying AdapterView's setEmptyView() function. Is used in the
	 * case when the PullToRefresh is going to be "filling" the AdapterView
	 * 
	 * @param emptyView
	 *            - Empty View to set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View to be used by the Pull-to-Refresh View.
	 * 
	 * @param emptyView
	 *            - Empty View to set
	 */
	public void setEmptyView(View emptyView);

}
