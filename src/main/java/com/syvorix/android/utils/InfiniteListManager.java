/*
 * Keeps a paged list that grows at the bottom. loadNext asks the subclass's doLoad for items after
 * the current end, while reloadAll asks again from index 0 for as many items as are shown. The
 * subclass reports back through onResultOK or onResultError. Observable fields expose the list,
 * the bottom loading status and whether the end was reached. Each load takes a fresh token from a
 * counter, and results carrying an older token are dropped, so only the latest request can change
 * state.
 */
package com.syvorix.android.utils;

import android.content.Context;
import android.support.annotation.UiThread;

import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.commonfields.ListField;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.field.policies.PolicyNotNull;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InfiniteListManager<T> {

    private final ListField<T> elements = new ListField<>(new ArrayList<>(), PolicyNotNull.INSTANCE);
    private final Field<Status> bottomStatus = new Field<>(Status.OK, PolicyNotNull.INSTANCE);
    private final Field<Boolean> isEndReached = new Field<>(false, PolicyNotNull.INSTANCE);

    /**
     * Incremented once per load, and only its current value passes isValidToken. tokenIsFromStart
     * records whether that latest load was a reload.
     */
    private int loadToken = 0;
    private boolean tokenIsFromStart;

    private Exception lastException;

    public InfiniteListManager() {
    }

    public ReadField<List<T>> elements() {
        return elements;
    }

    public ReadField<InfiniteListManager.Status> bottomStatus() {
        return bottomStatus;
    }

    public ReadField<Boolean> isEndReached() {
        return isEndReached;
    }

    public void reloadAll(@NotNull Context context) {
        // Math.max asks for at least one item when the list is empty; with 25 items shown it asks
        // for 25 from index 0, so the refreshed list keeps its length.
        load(context, Math.max(1, elements.size()), true);
    }

    public void loadNext(@NotNull Context context, int amount) {
        load(context, amount, false);
    }

    private int newLoadToken(boolean fromStart) {
        tokenIsFromStart = fromStart;
        return ++loadToken;
    }

    private boolean loadTokenFromStart(int token) {
        if (!isValidToken(token))
            throw new IllegalArgumentException("Token not valid!");
        else
            return tokenIsFromStart;
    }

    private void load(@NotNull Context context, int amount, boolean fromStart) {
        // A reload skips these guards and, by taking a new token, makes any pending bottom load's
        // answer be ignored.
        if (!fromStart) {
            if (bottomStatus.getValue() == Status.LOADING)
                throw new IllegalStateException("Already loading");
            if (isEndReached.getValue())
                throw new IllegalStateException("End of block");
        }
        bottomStatus.setValue(Status.LOADING);
        // A reload starts at 0; a bottom load starts at the current size, so with 40 items it
        // starts at 40.
        doLoad(context, fromStart ? 0 : elements.size(), amount, newLoadToken(fromStart));
    }

    /**
     * Performs the real loading. When complete must call either {@link #onResultOK(int, boolean, int, List)}
     * or {@link #onResultError(int, Exception)} with its start index and its token
     */
    @UiThread
    protected abstract void doLoad(@NotNull Context context, int start, int amount, int token);

    protected boolean isValidToken(int token) {
        return token == loadToken;
    }

    protected void onResultOK(int token, boolean isEndReached, int start, List<T> newElements) {
        if (!isValidToken(token))
            return;
        // For a reload the list is emptied first, so items beyond the reloaded range disappear.
        if (loadTokenFromStart(loadToken))
            elements.clear();
        setResult(isEndReached, start, newElements);
    }

    protected void setResult(boolean isEndReached, int start, List<T> newElements) {
        this.isEndReached.setValue(isEndReached);
        elements.transaction(elements -> {
            // Overlapping positions are overwritten and the rest appended. With 10 items, start 8
            // and 5 new items, positions 8 and 9 are replaced and 3 are added, giving 13.
            int edited = Math.min(elements.size() - start, newElements.size());
            for (int i = 0; i < edited; i++)
                elements.set(i + start, newElements.get(i));
            while (edited < newElements.size())
                elements.add(newElements.get(edited++));
            return elements;
        }, elements -> {
            // Rejects a start beyond the list size, which the loops above could not fill without
            // leaving a gap; bottom loads must therefore complete in order.
            if (start > elements.size())
                throw new IllegalStateException("start is > than count! Fatti qualche domanda. " +
                        "Il download degli explore block deve essere sequenziale.");
            return true;
        });

        // A success clears the error left by an earlier failed load.
        lastException = null;
        bottomStatus.setValue(Status.OK);
    }

    protected void onResultError(int token, Exception e) {
        if (!isValidToken(token))
            return;
        // The items and the end flag are left as they were, and the status is no longer LOADING,
        // so a later loadNext may retry from the same start.
        lastException = e;
        bottomStatus.setValue(Status.ERROR);
    }

    @Nullable
    public Exception getLastException() {
        return lastException;
    }

    public enum Status {
        LOADING, OK, ERROR
    }
}
