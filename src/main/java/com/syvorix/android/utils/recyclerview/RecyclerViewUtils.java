package com.syvorix.android.utils.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

/**
 * A class containing utility methods related to {@link RecyclerView}s
 */
public class RecyclerViewUtils {

	private RecyclerViewUtils() {
	}

	/**
	 * true when the items flow from top to bottom; a RecyclerView without a linear or staggered
	 * layout manager counts as vertical.
	 */
	public static boolean isFlowVertical(@NotNull RecyclerView recyclerView) {
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager)
			return ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
		if (lm instanceof StaggeredGridLayoutManager)
			return ((StaggeredGridLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
		return true;
	}

	/**
	 * The number of spans of a grid layout; 1 for any other layout.
	 */
	public static int getSpanCount(@NotNull RecyclerView recyclerView) {
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof GridLayoutManager)
			return ((GridLayoutManager) lm).getSpanCount();
		if (lm instanceof StaggeredGridLayoutManager)
			return ((StaggeredGridLayoutManager) lm).getSpanCount();
		return 1;
	}

	/**
	 * Gives the view layout params of the layout manager that fill the parent's width, and a
	 * staggered grid's full span. Returns the view.
	 */
	@NotNull
	public static View setFullWidth(@NotNull RecyclerView.LayoutManager layoutManager, @NotNull View view) {
		RecyclerView.LayoutParams params = layoutManager.generateDefaultLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (params instanceof StaggeredGridLayoutManager.LayoutParams)
			((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
		view.setLayoutParams(params);
		return view;
	}
}
