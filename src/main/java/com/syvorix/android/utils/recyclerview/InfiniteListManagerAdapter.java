/*
 * Shows the elements of an observable paged list manager and appends one extra row for the
 * manager's bottom status: a loading row, or an error row with retry. Changes to the manager's
 * elements, status and end flag, to the external-views flag and to internet state all lead into
 * onSomethingChanges. That method runs on the main thread, feeds the optional external loading and
 * error handlers, hides the RecyclerView when configured and refreshes all rows. Setting a
 * different manager moves the listeners over and starts the first batch if the new manager is
 * empty and idle.
 */
package com.syvorix.android.utils.recyclerview;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.android.utils.InfiniteListManager;
import com.syvorix.android.utils.MetricsUtils;
import com.syvorix.android.utils.ThreadUtils;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.android.utils.application.commonImplementations.InternetApplicationInterface;
import com.syvorix.android.utils.view.ErrorView;
import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.commonfields.EasyFieldWrapper;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InfiniteListManagerAdapter<V extends View, T, I extends InfiniteListManager<T>> extends HideableAdapter<RecyclerView.ViewHolder> implements DataChangeListener<I> {

    /**
     * Negative so they can never collide with subclass item types, which are declared
     * non-negative.
     */
    public static final int VIEWTYPE_ERROR = -1, VIEWTYPE_LOADING = -2;

    @NotNull
    private final Context context;
    private final int batchSize;
    private final EasyFieldWrapper<I> infiniteListManager = new EasyFieldWrapper<>();
    /**
     * How many rows before the end of the loaded elements binding an item starts the next batch;
     * see onBindViewHolder.
     */
    private final int startLoadingOffset;

    @Nullable
    private Consumer<Boolean> externalLoadingHandler;
    @Nullable
    private Consumer<Exception> externalErrorHandler;
    /**
     * Set false by hideFirstLoading or hideFirstError, which lets the matching status row be left
     * out while the list is empty and external views are allowed.
     */
    private boolean showFirstLoading = true, showFirstError = true;

    /**
     * Held in a field so the weak registrations on the manager's fields stay alive for as long as
     * this adapter is reachable.
     */
    private final DataChangeListener<Object> onSomethingChangesListener = (field, oldValue, newValue, changed) -> onSomethingChanges();
    private final IdentityWeakReference<DataChangeListener<Object>> weakOnSomethingChangesListener = new IdentityWeakReference<>(onSomethingChangesListener);
    /**
     * Any internet change calls retryDownload, which only reloads when the manager is in ERROR.
     */
    private final DataChangeListener<Boolean> onInternetChanges = (field, oldValue, newValue, changed) -> retryDownload();

    public InfiniteListManagerAdapter(@NotNull Context context, int batchSize, int startLoadingOffset) {
        this.context = context;
        this.batchSize = batchSize;
        this.startLoadingOffset = startLoadingOffset;
        // The adapter itself is the listener, so onDataChanged runs whenever a different manager
        // is set.
        infiniteListManager.getOnValueChangedListener().addWeakListener(this);
        if (InternetApplicationInterface.has()) {
            //noinspection unchecked
            InternetApplicationInterface.get().isInternetUp().getOnValueChangedListener().addWeakListener(onInternetChanges);
        }
        // allowExternalViews is declared further down, but as an instance field initializer it is
        // already set before this constructor body runs.
        allowExternalViews.getOnValueChangedListener().addWeakListener(onSomethingChangesListener);
    }

    @Nullable
    private Boolean hideRecyclerViewWhenEmpty = null;
    @Nullable
    private RecyclerView currentRecyclerView;

    /**
     * Whether external loading and error views may replace the in-list ones while the list is empty.<br/>
     * Default is true
     */
    private final EasyFieldWrapper<Boolean> allowExternalViews = new EasyFieldWrapper<>(true);

    @NotNull
    public EasyFieldWrapper<Boolean> allowExternalViews() {
        return allowExternalViews;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        currentRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        recomputeRecyclerViewVisibility();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        currentRecyclerView = null;
    }

    /**
     * Set here whether to automatically hide the recyclerView when this adapter has 0 elements<br/>
     * The default value is null, which means hide recyclerview only if this is the only available adapter<br/><br/>
     * <p>
     * Becareful if you have adapter groups, if this is set to true adapters below this one will never be displayed while this one is empty
     */
    public void setHideRecyclerViewWhenEmpty(@Nullable Boolean hideRecyclerViewWhenEmpty) {
        if (this.hideRecyclerViewWhenEmpty != hideRecyclerViewWhenEmpty) {
            this.hideRecyclerViewWhenEmpty = hideRecyclerViewWhenEmpty;
            recomputeRecyclerViewVisibility();
        }
    }

    protected void recomputeRecyclerViewVisibility() {
        if (currentRecyclerView != null) {
            // In automatic mode an adapter inside a group does not touch visibility. When the rule
            // applies, visibility follows getItemCount, so an adapter hidden through
            // HideableAdapter also counts as empty; otherwise visibility is left unchanged.
            boolean b = (hideRecyclerViewWhenEmpty == null ? currentRecyclerView.getAdapter() == this : hideRecyclerViewWhenEmpty);
            if (b) currentRecyclerView.setVisibility(getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private boolean darkTheme = false;

    public void setDarkTheme() {
        this.darkTheme = true;
        notifyDataSetChanged();
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    /**
     * Reloads the next batch only from ERROR status; used by the error row's retry button and by
     * internet changes.
     */
    public void retryDownload() {
        I infiniteListManager = this.infiniteListManager.getValue();
        if (infiniteListManager == null) return;
        if (infiniteListManager.bottomStatus().getValue() != InfiniteListManager.Status.ERROR) return;
        infiniteListManager.loadNext(getContext(), batchSize);
    }

    /**
     * Hands the first-load indicator to the caller. While the list is empty and external views are
     * allowed, the in-list loading row is dropped, and the handler receives true or false from
     * onSomethingChanges.
     */
    public void hideFirstLoading(@NotNull Consumer<Boolean> externalLoadingHandler) {
        this.showFirstLoading = false;
        this.externalLoadingHandler = externalLoadingHandler;
        onSomethingChanges();
    }

    /**
     * The handler receives the last exception while the list is empty and in error, and null
     * otherwise.
     */
    public void hideFirstError(@NotNull Consumer<Exception> externalErrorHandler) {
        this.showFirstError = false;
        this.externalErrorHandler = externalErrorHandler;
        onSomethingChanges();
    }

    public EasyFieldWrapper<I> infiniteListManager() {
        return infiniteListManager;
    }

    @Override
    public int getItemViewType(int position) {
        // The row right after the last element is the status row; with 10 elements, position 10.
        // getRealItemCount adds that row only in LOADING or ERROR, so any other status throws.
        // This needs a manager, but without one the count is 0 and no positions are asked for.
        if (position == infiniteListManager.getValue().elements().getValue().size()) {
            switch (infiniteListManager.getValue().bottomStatus().getValue()) {
                case LOADING:
                    return VIEWTYPE_LOADING;
                case ERROR:
                    return VIEWTYPE_ERROR;
                default:
                    throw new IllegalStateException();
            }
        } else {
            return getItemViewType(getItem(position));
        }
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    @NonNull
    protected abstract View createLoadingView();

    /**
     * Default error row: an ErrorView moved down by 64 dp. bindErrorView casts to ErrorView, so a
     * different view here also needs a different bindErrorView.
     */
    protected View createErrorView() {
        ErrorView errorView = new ErrorView(getContext());
        errorView.setPadding(0, MetricsUtils.dpToPx(64), 0, 0);
        return errorView;
    }

    protected void bindErrorView(@NonNull View view, @NonNull Exception error) {
        ErrorView errorView = (ErrorView) view;
        errorView.setException(error);
        // A retry tap goes through retryDownload, so it only reloads if the status is still ERROR.
        errorView.setOnRetryListener(this::retryDownload);
        errorView.setIsDark(isDarkTheme());
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, @IntRange(from = 0) int viewType);

    protected abstract void bindItem(V itemView, T item);

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the non-negative types from getItemViewType(T) reach createItemViewHolder; the two
        // negative status types are built here.
        switch (viewType) {
            case VIEWTYPE_LOADING:
                return new BaseViewHolder<>(makeFullScreen(parent, createLoadingView()));
            case VIEWTYPE_ERROR:
                return new BaseViewHolder<>(makeFullScreen(parent, createErrorView()));
            default:
                return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Stretches status rows to full width, except in a GridLayoutManager or when the parent is not
     * a RecyclerView; in those cases the view is returned unchanged.
     */
    protected View makeFullScreen(ViewGroup parent, View v) {
        if (!(parent instanceof RecyclerView)) return v;
        RecyclerView recyclerView = (RecyclerView) parent;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) return v;
        return RecyclerViewUtils.setFullWidth(recyclerView.getLayoutManager(), v);
    }

    protected abstract
    @IntRange(from = 0)
    int getItemViewType(T item);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEWTYPE_LOADING:
                // load() only starts a batch if, by then, the status is OK and the end is not
                // reached.
                load();
                break;
            case VIEWTYPE_ERROR:
                bindErrorView(holder.itemView, infiniteListManager.getValue().getLastException());
                break;
            default:
                // Prefetch trigger: with 20 elements and startLoadingOffset 5, binding position 15
                // or later calls load(). With an offset of 0 or less, items never trigger it,
                // because positions stop at 19.
                if (position >= (infiniteListManager.getValue().elements().getValue().size() - startLoadingOffset)) load();
                bindItem((V) holder.itemView, getItem(position));
        }
    }

    /**
     * Checks twice. The first check avoids posting needless tasks. The second runs inside the
     * posted task, because the status or end flag may have changed before it runs.
     */
    private void load() {
        if (infiniteListManager.getValue().bottomStatus().getValue() == InfiniteListManager.Status.OK && //Okay
                !infiniteListManager.getValue().isEndReached().getValue()) { //Never reached end
            BaseApplication.runOnUIThread(() -> {
                if (infiniteListManager.getValue().bottomStatus().getValue() == InfiniteListManager.Status.OK && //Okay
                        !infiniteListManager.getValue().isEndReached().getValue()) { //Never reached end
                    infiniteListManager.getValue().loadNext(context, batchSize);
                }
            }, true);
        }
    }

    /**
     * Status rows get no stable id. Item ids come from the element's hashCode, so equal elements
     * share an id.
     */
    @Override
    public long getItemId(int position) {
        switch (getItemViewType(position)) {
            case VIEWTYPE_ERROR:
            case VIEWTYPE_LOADING:
                return RecyclerView.NO_ID;
            default:
                return getItem(position).hashCode();
        }
    }

    private T getItem(int position) {
        return infiniteListManager.getValue().elements().getValue().get(position);
    }

    /**
     * Examples: 10 elements in LOADING give 11 rows, the last being the loading row. 0 elements in
     * LOADING give 1 row, or 0 after hideFirstLoading while external views are allowed. OK gives
     * exactly the elements.
     */
    @Override
    protected int getRealItemCount() {
        if (infiniteListManager.getValue() == null) {
            return 0;
        }
        InfiniteListManager.Status bottomStatus = infiniteListManager.getValue().bottomStatus().getValue();
        int elementsCount = infiniteListManager.getValue().elements().getValue().size();
        switch (bottomStatus) {
            case ERROR:
                if (elementsCount == 0 && !showFirstError && allowExternalViews.getValue()) {
                    return 0;
                }
                return elementsCount + 1;
            case LOADING:
                if (elementsCount == 0 && !showFirstLoading && allowExternalViews.getValue()) {
                    return 0;
                }
                return elementsCount + 1;
            case OK:
                return elementsCount;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onDataChanged(ReadField<? extends I> field, I oldValue, I newValue, boolean first) {
        // Listeners are moved before the refresh, so later changes of the new manager are seen and
        // the old one no longer triggers updates.
        onNewInfiniteListManager(oldValue, newValue);
        onSomethingChanges();
    }

    protected void onSomethingChanges() {
        // Handlers and adapter notifications are run on the main thread; from any other thread the
        // whole method is reposted there.
        if (ThreadUtils.isMainThread()) {
            I manager = infiniteListManager.getValue();
            if (manager == null) {
                // Without a manager, both external indicators are cleared: no loading and no
                // error.
                if (externalLoadingHandler != null) externalLoadingHandler.accept(false);
                if (externalErrorHandler != null) externalErrorHandler.accept(null);
            } else {
                InfiniteListManager.Status bottomStatus = manager.bottomStatus().getValue();
                int elementsCount = manager.elements().getValue().size();
                if (externalLoadingHandler != null) {
                    // True only for a first load: LOADING with no elements yet and external views
                    // allowed. This is the same case in which getRealItemCount drops the in-list
                    // loading row.
                    externalLoadingHandler.accept(bottomStatus == InfiniteListManager.Status.LOADING && elementsCount == 0 && allowExternalViews.getValue());
                }
                if (externalErrorHandler != null) {
                    if (bottomStatus == InfiniteListManager.Status.ERROR && elementsCount == 0 && allowExternalViews.getValue()) {
                        externalErrorHandler.accept(manager.getLastException());
                    } else {
                        externalErrorHandler.accept(null);
                    }
                }
            }
            // Recomputed before notifying, from the counts that reflect the new state.
            recomputeRecyclerViewVisibility();
            notifyDataSetChanged();
        } else {
            BaseApplication.runOnUIThread(this::onSomethingChanges);
        }
    }

    /**
     * Overrides must call super, which moves the three listeners from the old manager to the new
     * one and may start the first load.
     */
    @CallSuper
    protected void onNewInfiniteListManager(@Nullable I oldInfiniteListManager, @Nullable I newInfiniteListManager) {
        if (oldInfiniteListManager != null) {
            oldInfiniteListManager.elements().getOnValueChangedListener().removeListener(onSomethingChangesListener);
            oldInfiniteListManager.bottomStatus().getOnValueChangedListener().removeListener(onSomethingChangesListener);
            oldInfiniteListManager.isEndReached().getOnValueChangedListener().removeListener(onSomethingChangesListener);
        }
        if (newInfiniteListManager != null) {
            // Registered weakly; the strong onSomethingChangesListener field keeps the listener
            // alive.
            newInfiniteListManager.elements().getOnValueChangedListener().addWeakListener(weakOnSomethingChangesListener);
            newInfiniteListManager.bottomStatus().getOnValueChangedListener().addWeakListener(weakOnSomethingChangesListener);
            newInfiniteListManager.isEndReached().getOnValueChangedListener().addWeakListener(weakOnSomethingChangesListener);
            // A new manager that is empty and idle starts its first batch at once. One that
            // already has data or is loading is left as it is.
            if (newInfiniteListManager.elements().getValue().isEmpty() && newInfiniteListManager.bottomStatus().getValue() == InfiniteListManager.Status.OK)
                newInfiniteListManager.loadNext(getContext(), batchSize);
        }
    }

}
