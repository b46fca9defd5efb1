package com.syvorix.utils.core.holder;

/**
 * An object that can be used to contain some data.
 */
public interface Holder<T> extends ReadOnlyHolder<T>, SetOnlyHolder<T> {


}
