package com.syvorix.dataBinding.field;

import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.listener.ListenersManager;
import com.syvorix.utils.core.IdentityWeakReference;

/**
 * An implementation of {@link ListenersManager} for {@link DataChangeListener}s.
 * This class also implements {@link DataChangeListener};
 * {@link DataChangeListener#onDataChanged(ReadField, Object, Object, boolean)}
 * will call all the contained listeners.
 * If a {@link RuntimeException} is thrown from a listener, the others won't be ignored,
 * but thrown afterwards once.
 */
public class DataChangeListenerManager<T> extends ListenersManager<DataChangeListener<T>> implements DataChangeListener<T> {

    private static class CountingListener implements DataChangeListener<Object> {
        int i = 0;

        @Override
        public void onDataChanged(ReadField<?> field, Object oldValue, Object newValue, boolean forceUpdate) {
            int i = this.i++ % 10000;
        }
    }

    public static void main(String[] args) {
        DataChangeListenerManager<Object> data = new DataChangeListenerManager<>();
        data.addStrongListener(new CountingListener());
        for (int i = 0; i < 100; i++) {
            data.call().onDataChanged(null, null, null, true);
        }
        {
            long start = System.nanoTime();
            for (int i = 0; i < 10000000; i++) {
                data.call().onDataChanged(null, null, null, true);
            }
            long delta = System.nanoTime() - start;
            System.out.println("New took " + (delta / 1000000f) + "ms");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * If a {@link RuntimeException} is thrown from a listener, the others won't be ignored,
     * but thrown afterwards once.
     */
    @Override
    public void onDataChanged(ReadField<? extends T> field, T oldValue, T newValue, boolean forceUpdate) {
        // Only the last RuntimeException is kept. Earlier ones are overwritten, and the remaining
        // listeners still run.
        RuntimeException error = null;
        //Weak listeners
        {
            // Weak listeners are notified before strong ones.
            Object[] weakListeners = getWeakSnapshot();
            if (weakListeners != null) {
                for (Object weakListenerContainer : weakListeners) {
                    // Snapshot slots may be null and are skipped.
                    if (weakListenerContainer == null) continue;
                    //noinspection unchecked
                    DataChangeListener<T> listener = ((IdentityWeakReference<DataChangeListener<T>>) weakListenerContainer).get();
                    // The listener may already have been collected, so a cleared reference is
                    // skipped.
                    if (listener == null) continue;
                    try {
                        listener.onDataChanged(field, oldValue, newValue, forceUpdate);
                    } catch (RuntimeException e) {
                        error = e;
                    }
                }
            }
        }

        //Strong listeners
        {
            Object[] strongListeners = getStrongSnapshot();
            if (strongListeners != null) {
                for (Object strongListeners_i : strongListeners) {
                    //noinspection unchecked
                    DataChangeListener<T> listener = (DataChangeListener<T>) strongListeners_i;
                    if (listener == null) continue;
                    try {
                        listener.onDataChanged(field, oldValue, newValue, forceUpdate);
                    } catch (RuntimeException e) {
                        error = e;
                    }
                }
            }
        }

        if (error != null) {
            error.printStackTrace();
            // The exception is printed and then rethrown once, after every listener has had its
            // turn.
            throw error;
        }
    }

    @Override
    public void call(DataChangeListener<T> listener, Object... args) throws Exception {
        // Per-listener dispatch is not used here. Notifications go through onDataChanged instead.
        throw new IllegalStateException();
    }

    @Override
    protected DataChangeListener<T> initCall() {
        return this;
    }
}
