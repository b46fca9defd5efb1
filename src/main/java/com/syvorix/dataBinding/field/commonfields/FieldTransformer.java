package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.androidSupport.java8.util.function.Function;
import com.syvorix.dataBinding.field.AbsField;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

/**
 * Holds transformer applied to the current value of field, and recomputes it whenever the field
 * reports a change. It listens weakly, so it lives only as long as its own users keep it.
 */
public class FieldTransformer<O, I> extends AbsField<O> implements DataChangeListener<I> {
    private final Function<? super I, ? extends O> transformer;
    private final ReadField<? extends I> field;

    public FieldTransformer(@NotNull ReadField<? extends I> field, @NotNull Function<? super I, ? extends O> transformer) {
        this.field = field;
        this.transformer = transformer;
        field.getOnValueChangedListener().addWeakListener(this);
        recomputeValue();
    }

    public void recomputeValue() {
        setValue(transformer.apply(field.getValue()));
    }

    @Override
    public void onDataChanged(ReadField<? extends I> field, I oldValue, I newValue, boolean notifyOnly) {
        recomputeValue();
    }
}
