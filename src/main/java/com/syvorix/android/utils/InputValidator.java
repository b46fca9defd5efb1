/*
 * Validates user input on the UI thread when possible, otherwise asynchronously, caching results
 * and notifying listeners. validate first looks in an insertion-ordered cache, then calls the
 * subclass's validateObject. If that throws UnableToValidateException, listeners get
 * onValidityLoading and the input goes to validateObjectAsync. That happens immediately, or
 * through a debouncer thread that validates only the last input of each batch. The returned
 * AsyncTask is expected to report through onResult, which caches and notifies. After destroy,
 * validate, setEditText and the listener accessor throw InputValidatorDestroyedException.
 */
package com.syvorix.android.utils;

import android.os.AsyncTask;
import android.support.annotation.IntRange;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syvorix.dataBinding.listener.ListenersManager;
import com.syvorix.dataBinding.listener.ReflectionListenerManager;
import com.syvorix.utils.thread.DebouncerThread;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InputValidator<V, E> {

    /**
     * The raw Class cast is needed because a class literal cannot name Listener<V, E>.
     */
    private final ListenersManager<Listener<V, E>> validityChangeListenerManager = new ReflectionListenerManager<Listener<V, E>>((Class) Listener.class);
    private final DebouncerThread<V> debouncerThread;

    /**
     * validate re-inserts each hit, so iteration runs from least to most recently used, and
     * putInCache evicts from the front.
     */
    private final LinkedHashMap<V, E> cache;
    private final int maxAmountOfCache;

    private boolean destroyed = false;

    private SoftReference<AsyncTask<?, ?, ?>> previousTask = null;

    /**
     * A debounce time of 0 creates no debouncer thread, so asynchronous validation starts at once.
     * A cache size of 0 disables caching.
     */
    public InputValidator(@IntRange(from = 0) long debounceTimeMillis, @IntRange(from = 0) int maxAmountOfCache) {
        if (debounceTimeMillis == 0)
            debouncerThread = null;
        else {
            debouncerThread = new DebouncerThread<V>(debounceTimeMillis, null) {
                @Override
                public void executeOperation(List<V> list) {
                    // Cancels the task from the previous batch and validates only the newest
                    // value; earlier values in the batch are skipped.
                    interruptAsyncTask();
                    final V inputObj = list.get(list.size() - 1);
                    _validateObjectAsync(inputObj);
                }
            };
            debouncerThread.start();
        }

        this.maxAmountOfCache = maxAmountOfCache;
        if (this.maxAmountOfCache > 0)
            cache = new LinkedHashMap<>(maxAmountOfCache);
        else
            cache = null;
    }

    public void destroy() {
        // Only the flag and the debouncer thread are affected; a running task is not cancelled
        // here, but onResult stops notifying listeners.
        destroyed = true;
        if (debouncerThread != null)
            debouncerThread.interrupt();
    }

    protected void checkDestroyed() {
        if (destroyed)
            throw new InputValidatorDestroyedException();
    }

    /**
     * Manager delle callback onValidityChange
     */
    public ListenersManager<Listener<V, E>> getValidityChangeListenerManager() {
        checkDestroyed();
        return validityChangeListenerManager;
    }

    /**
     * Se l'oggetto è validabile sullo UiThread allora viene validato e la relativa validityCallback è richiamata.
     * Qualora l'oggetto non sia validabile sull'UiThread, viene avviata la validazione asincrona e la validityCallback
     * viene chiamata quando la validazione è conclusa (sullo UiThread)
     */
    @UiThread
    public void validate(V in) {
        checkDestroyed();
        // A hit is removed and put back so it moves to the most recently used end.
        if (cache != null && cache.containsKey(in)) {
            final E out = cache.remove(in);
            cache.put(in, out);
            getValidityChangeListenerManager().call().onValidityResponse(in, out);
        } else {
            try {
                final E out = validateObject(in);
                putInCache(in, out);
                getValidityChangeListenerManager().call().onValidityResponse(in, out);
            } catch (UnableToValidateException e) {
                validityChangeListenerManager.call().onValidityLoading();
                if (debouncerThread == null)
                    _validateObjectAsync(in);
                else
                    debouncerThread.debounce(in);
            }
        }
    }

    private void putInCache(V in, E out) {
        if (cache != null && canCacheObject(out)) {
            // Trimming begins only once 150 entries are held. It then removes the oldest size
            // minus maxAmountOfCache entries: with a limit of 100, 50 entries go before the new
            // one is added. With a limit of 150 or more the count is not positive and nothing is
            // removed.
            if (cache.size() >= 150) {
                int removingObjects = cache.size() - maxAmountOfCache;
                final Iterator<V> it = cache.keySet().iterator();
                while (removingObjects-- > 0 && it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
            cache.put(in, out);
        }
    }

    /**
     * Returning false keeps a result out of the cache, so the same input is validated again next
     * time.
     */
    protected boolean canCacheObject(E out) {
        return true;
    }

    /**
     * Async results are cached even after destroy, but listeners hear of them only while the
     * validator is not destroyed.
     */
    protected void onResult(V in, E out) {
        putInCache(in, out);

        if (!destroyed)
            getValidityChangeListenerManager().call().onValidityResponse(in, out);
    }

    /**
     * Valida l'oggetto sullo UiThread. Se l'oggetto è talmente grande da bloccare l'UiThread deve
     * lanciare una {@link UnableToValidateException} e successivamente validare in maniera asincrona
     */
    @Nullable
    @UiThread
    protected abstract E validateObject(V in) throws UnableToValidateException;

    @UiThread
    private void _validateObjectAsync(V in) {
        // Only one asynchronous task is tracked; starting a new one cancels the previous one.
        interruptAsyncTask();
        final AsyncTask<?, ?, ?> task = validateObjectAsync(in);
        // The task is held through a SoftReference, so once it is collected it can no longer be
        // cancelled from here.
        if (task != null)
            previousTask = new SoftReference<>(task);
    }

    private void interruptAsyncTask() {
        AsyncTask<?, ?, ?> task = previousTask == null ? null : previousTask.get();
        if (task != null)
            task.cancel(true);
        previousTask = null;
    }

    @Nullable
    protected abstract AsyncTask<?, ?, ?> validateObjectAsync(V in);

    /**
     * Callback chiamata quando la validità degli oggetti in questione è cambiata
     */
    public interface Listener<V, E> {
        /**
         * onValidityLoading fires only when validateObject gave up and async validation was
         * queued. onValidityResponse follows for cache hits, synchronous results and results
         * passed to onResult.
         */
        @UiThread
        void onValidityLoading();

        @UiThread
        void onValidityResponse(V in, E out);
    }

    public static class UnableToValidateException extends Exception {
    }

    public static class InputValidatorDestroyedException extends IllegalStateException {
        public static final String DEFAULT_MESSAGE = "This InputValidator has been destroyed and cannot be used!";

        public InputValidatorDestroyedException() {
            super(DEFAULT_MESSAGE);
        }

        public InputValidatorDestroyedException(String s) {
            super(s);
        }

        public InputValidatorDestroyedException(String message, Throwable cause) {
            super(message, cause);
        }

        public InputValidatorDestroyedException(Throwable cause) {
            super(DEFAULT_MESSAGE, cause);
        }
    }

    public static abstract class StringInputValidator<E> extends InputValidator<String, E> {

        public StringInputValidator(@IntRange(from = 0) long debounceTimeMillis, @IntRange(from = 0) int amountOfCache) {
            super(debounceTimeMillis, amountOfCache);
        }

        /**
         * Each call adds another watcher, so attaching the same EditText twice validates every
         * change twice.
         */
        public void setEditText(@NotNull EditText editText) {
            checkDestroyed();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Converted to a String so the cache key is not the live CharSequence passed
                    // to the watcher.
                    validate(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
}
