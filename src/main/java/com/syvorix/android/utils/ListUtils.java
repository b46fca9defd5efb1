/*
 * Provides a shared pool of raw ArrayLists; each list is cleared before it goes back into the
 * pool.
 */
package com.syvorix.android.utils;

import com.syvorix.utils.core.ObjectPool;

import java.util.ArrayList;

public class ListUtils {

    public static final ObjectPool<ArrayList> ARRAY_LIST_POOL = new ObjectPool<ArrayList>(ArrayList::new) {
        @Override
        public void recycle(ArrayList list) {
            list.clear();
            super.recycle(list);
        }
    };
}
