/*
 * Holds one observable value that can be read, replaced under a lock and validated by an optional
 * policy. Every value, the initial one included, goes through manipulateValue, so the policy can
 * reject it before it is stored. setValue swaps the value inside the synchronizer block and then
 * notifies listeners outside it. The listener manager is created lazily, so a field nobody
 * observes carries none.
 */
package com.syvorix.dataBinding.field;

import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.field.policies.Policy;
import com.syvorix.dataBinding.listener.PublicListenerManager;

/**
 * An abstract implementation of {@link ReadField}.
 **/
public abstract class AbsField<T> implements ReadField<T> {
    /**
     * Guards value writes and the lazy creation of onValueChanged; it is protected so subclasses
     * can share the same lock.
     */
    protected final Object synchronizer = new Object();

    private DataChangeListenerManager<T> onValueChanged = null;

    private final Policy<? super T> policy;
    private final boolean isFinal;

    private T value;

    public AbsField() {
        this(null, null, false);
    }

    public AbsField(T initialValue) {
        this(initialValue, null, false);
    }

    public AbsField(Policy<? super T> policy) {
        this(null, policy, false);
    }

    public AbsField(T initialValue, boolean isFinal) {
        this(initialValue, null, isFinal);
    }

    public AbsField(T initialValue, Policy<? super T> policy) {
        this(initialValue, policy, false);
    }

    public AbsField(T initialValue, Policy<? super T> policy, boolean isFinal) {
        this.policy = policy;
        // policy must already be assigned here, because manipulateValue validates the initial
        // value against it.
        this.value = manipulateValue(initialValue);
        this.isFinal = isFinal;
    }

    public boolean isFinal() {
        return isFinal;
    }

    protected boolean setValue(T newValue) {
        return setValue(newValue, true, true);
    }

    protected boolean setValue(T newValue, boolean checkEquality, boolean doNotifyListeners) {
        T oldValue;
        synchronized (synchronizer) {
            if (!isFinal) {
                newValue = manipulateValue(newValue);
                oldValue = value;
                // Stores only a real change. The same reference always counts as unchanged, and
                // with checkEquality an equal value is rejected too: replacing "a" with a new,
                // equal "a" returns false. A null newValue over a non-null old value is always
                // stored, while null over null is not.
                if (newValue != oldValue && (newValue == null || !checkEquality || !newValue.equals(oldValue))) {
                    value = newValue;
                } else {
                    return false;
                }
            } else {
                throw new IllegalStateException("The field is final, thus its value can't be changed!");
            }
        }

        // Listeners run after the lock is released, so a concurrent write may already have
        // replaced value before they see it.
        if (doNotifyListeners) {
            callListeners(oldValue);
        }
        return true;
    }

    /**
     * The newValue passed on is the field's current value at call time, not a captured copy of the
     * value just stored.
     */
    protected void callListeners(T oldValue) {
        if (onValueChanged != null) {
            onValueChanged.onDataChanged(this, oldValue, value, false);
        }
    }

    protected T manipulateValue(T val) {
        if (policy != null) {
            policy.checkValidity(val);
        }
        return val;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public PublicListenerManager<DataChangeListener<? super T>> getOnValueChangedListener() {
        return (PublicListenerManager<DataChangeListener<? super T>>) (PublicListenerManager) ensureListenerManager();
    }

    @Override
    public int getNumberOfExternalListeners() {
        // Reports zero until someone has asked for the listener manager.
        return onValueChanged == null ? 0 : onValueChanged.getTotalNumberOfActiveListeners((DataChangeListener[]) null);
    }

    protected DataChangeListenerManager<T> ensureListenerManager() {
        synchronized (synchronizer) {
            if (onValueChanged == null) {
                onValueChanged = new DataChangeListenerManager<T>();
            }
            return onValueChanged;
        }
    }

    /**
     * Sends the current value as both old and new with forceUpdate true, so listeners are notified
     * even though nothing was replaced.
     */
    public void notifyPropertyChanged() {
        if (onValueChanged != null) {
            onValueChanged.onDataChanged(this, value, value, true);
        }
    }

}
