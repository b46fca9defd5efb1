/*
 * Picks the element that orders first, the minimum, either by a given comparator or by natural
 * order. best is replaced only when it compares strictly greater than the current element, so
 * among equal elements the earliest one wins. For example, [3, 1, 1] yields the 1 at index 1. An
 * empty input returns null. The List overloads walk by index with get(i) instead of an iterator.
 */
package com.syvorix.android.utils;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ComparatorUtils {

	private ComparatorUtils(){
	}

	public static <T> T getBest(@NotNull Collection<T> c, @NotNull Comparator<T> comparator){
		T best = null;
		for (T cur : c) {
			if (best == null || comparator.compare(best, cur) > 0) {
				best = cur;
			}
		}
		return best;
	}

	public static <T> T getBest(@NotNull List<T> c, @NotNull Comparator<T> comparator){
		T best = null;
		for (int i = 0; i < c.size(); i++) {
			T cur = c.get(i);
			if (best == null || comparator.compare(best, cur) > 0) {
				best = cur;
			}
		}
		return best;
	}

	public static <T extends Comparable<T>> T getBest(@NotNull Collection<T> c){
		T best = null;
		for (T cur : c) {
			if (best == null || best.compareTo(cur) > 0) {
				best = cur;
			}
		}
		return best;
	}

	public static <T extends Comparable<T>> T getBest(@NotNull List<T> c){
		T best = null;
		for (int i = 0; i < c.size(); i++) {
			T cur = c.get(i);
			if (best == null || best.compareTo(cur) > 0) {
				best = cur;
			}
		}
		return best;
	}
	
}
