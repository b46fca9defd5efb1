/*
 * Groups small derived fields: four summers that add the numeric values of several source fields
 * into an int, long, float or double, and a boolean negation of a single field. Null fields and
 * null values count as zero in the sums, and a null boolean stays null under negation. The class
 * itself cannot be instantiated.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommonFieldWrappers {

    private CommonFieldWrappers() {
    }

    public static class IntSummer<T extends Number> extends MultiFieldWrapper<Integer, T> {
        @SafeVarargs
        public IntSummer(ReadField<? extends T>... fields) {
            super(fields);
        }

        public IntSummer(Collection<ReadField<? extends T>> fields) {
            super(fields);
        }

        /**
         * An empty list yields 0; otherwise the first value seeds the running total and the rest
         * are added in order, so values 3, null and 4 give 7. The total wraps silently on int
         * overflow.
         */
        @Override
        public Integer compute(@NotNull List<ReadField<? extends T>> fields) {
            if (fields.isEmpty()) {
                return 0;
            } else {
                int res = opt(fields.get(0));
                for (int i = 1; i < fields.size(); i++) {
                    res += opt(fields.get(i));
                }
                return res;
            }
        }

        /**
         * Reads through intValue, so fractional inputs truncate toward zero: a Double 2.7
         * contributes 2.
         */
        protected int opt(ReadField<? extends T> field) {
            return field == null || field.getValue() == null ? 0 : field.getValue().intValue();
        }
    }

    public static class LongSummer<T extends Number> extends MultiFieldWrapper<Long, T> {
        @SafeVarargs
        public LongSummer(ReadField<? extends T>... fields) {
            super(fields);
        }

        public LongSummer(Collection<ReadField<? extends T>> fields) {
            super(fields);
        }

        /**
         * Uses the same folding as IntSummer but in long, so larger totals fit before wrapping.
         */
        @Override
        public Long compute(@NotNull List<ReadField<? extends T>> fields) {
            if (fields.isEmpty()) {
                return 0L;
            } else {
                long res = opt(fields.get(0));
                for (int i = 1; i < fields.size(); i++) {
                    res += opt(fields.get(i));
                }
                return res;
            }
        }

        protected long opt(ReadField<? extends T> field) {
            return field == null || field.getValue() == null ? 0 : field.getValue().longValue();
        }
    }

    public static class FloatSummer<T extends Number> extends MultiFieldWrapper<Float, T> {
        @SafeVarargs
        public FloatSummer(ReadField<? extends T>... fields) {
            super(fields);
        }

        public FloatSummer(Collection<ReadField<? extends T>> fields) {
            super(fields);
        }

        /**
         * Sums in float precision, which can drop low-order digits of large or many-digit inputs.
         */
        @Override
        public Float compute(@NotNull List<ReadField<? extends T>> fields) {
            if (fields.isEmpty()) {
                return 0f;
            } else {
                float res = opt(fields.get(0));
                for (int i = 1; i < fields.size(); i++) {
                    res += opt(fields.get(i));
                }
                return res;
            }
        }

        /**
         * floatValue rounds wider inputs such as long or double to the nearest float.
         */
        protected float opt(ReadField<? extends T> field) {
            return field == null || field.getValue() == null ? 0 : field.getValue().floatValue();
        }
    }

    public static class DoubleSummer<T extends Number> extends MultiFieldWrapper<Double, T> {
        @SafeVarargs
        public DoubleSummer(ReadField<? extends T>... fields) {
            super(fields);
        }

        public DoubleSummer(Collection<ReadField<? extends T>> fields) {
            super(fields);
        }

        /**
         * Sums in double; an empty list gives 0.0.
         */
        @Override
        public Double compute(@NotNull List<ReadField<? extends T>> fields) {
            if (fields.isEmpty()) {
                return 0.0;
            } else {
                double res = opt(fields.get(0));
                for (int i = 1; i < fields.size(); i++) {
                    res += opt(fields.get(i));
                }
                return res;
            }
        }

        protected double opt(ReadField<? extends T> field) {
            return field == null || field.getValue() == null ? 0 : field.getValue().doubleValue();
        }
    }

    /**
     * Tracks the logical negation of a Boolean field; a null source value maps to null rather than
     * to true or false.
     */
    public static class Not extends Field<Boolean> implements DataChangeListener<Boolean> {
        public Not(ReadField<Boolean> field) {
            // Subscribes before reading the initial value, so a change arriving in between still
            // reaches onDataChanged.
            field.getOnValueChangedListener().addWeakListener(this);
            Boolean value = field.getValue();
            setValue(value == null ? null : !value);
        }

        /**
         * Negates the reported new value directly instead of rereading the source field.
         */
        @Override
        public void onDataChanged(ReadField<? extends Boolean> field, Boolean oldValue, Boolean newValue, boolean notifyOnly) {
            setValue(newValue == null ? null : !newValue);
        }
    }

}
