/*
 * Derives a value from two source fields by applying a two-argument function to their current
 * values. It keeps that value current by subscribing to both sources and recomputing whenever
 * either reports a change. Each result is stored through the inherited setValue.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.androidSupport.java8.util.function.BiFunction;
import com.syvorix.dataBinding.field.AbsField;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.NotNull;

public class BiFieldTransformer<O, I1, I2> extends AbsField<O> implements DataChangeListener<Object> {
    private final BiFunction<? super I1, ? super I2, ? extends O> transformer;
    private final ReadField<? extends I1> fieldA;
    private final ReadField<? extends I2> fieldB;

    public BiFieldTransformer(@NotNull ReadField<? extends I1> fieldA, @NotNull ReadField<? extends I2> fieldB, @NotNull BiFunction<? super I1, ? super I2, ? extends O> transformer) {
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.transformer = transformer;

        // raw type: the same reference is registered on both fields
        final IdentityWeakReference w = new IdentityWeakReference(this);
        fieldA.getOnValueChangedListener().addWeakListener(w);
        fieldB.getOnValueChangedListener().addWeakListener(w);

        // Computes the initial value, because the listeners only fire on later changes.
        recomputeValue();
    }

    public void recomputeValue() {
        O newValue = transformer.apply(fieldA.getValue(), fieldB.getValue());
        setValue(newValue);
    }

    /**
     * Ignores which source changed, the passed values and notifyOnly, and reads both sources
     * afresh.
     */
    @Override
    public void onDataChanged(ReadField<?> field, Object oldValue, Object newValue, boolean notifyOnly) {
        recomputeValue();
    }
}
