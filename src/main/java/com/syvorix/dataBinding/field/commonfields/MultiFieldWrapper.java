/*
 * Derives one value from a changing list of source fields. This wrapper is added to each source as
 * a weak listener, so a change in any source runs compute over a read-only view of the list and
 * sets the result as the value. List edits happen under the synchronizer, and recomputation runs
 * after the edit. Recomputation can be suppressed, which the bulk methods use so that many edits
 * cause a single recompute.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.AbsField;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A field whose value is computed from multiple fields and recomputed whenever one of them changes.
 */
public abstract class MultiFieldWrapper<T, FT> extends AbsField<T> implements DataChangeListener<FT> {

	/**
	 * fixed is a read-only view over the same list as fields, so compute always sees the current
	 * sources but cannot change them.
	 */
	private final List<ReadField<? extends FT>> fields,fixed;

	@SafeVarargs
	public MultiFieldWrapper(ReadField<? extends FT>... fields){
		this(ListUtils.fromArray(fields));
	}

	/**
	 * The given list is used directly, not copied, so addField and removeField change it; the
	 * Collection constructor passes a fresh ArrayList. The value is computed once at the end of
	 * construction.
	 */
	public MultiFieldWrapper(@NotNull List<ReadField<? extends FT>> fields) {
		this.fields = fields;
		fixed=Collections.unmodifiableList(this.fields);
		for (ReadField<? extends FT> f : this.fields) {
			f.getOnValueChangedListener().addWeakListener(this);
		}
		recomputeValue();
	}

	public MultiFieldWrapper(Collection<? extends ReadField<? extends FT>> fields){
		this(new ArrayList<>(fields));
	}

	public boolean addField(ReadField<? extends FT> field){
		return addField(field, true);
	}

	/**
	 * A field already in the list is ignored and false is returned. The listener is attached
	 * inside the lock, and the recompute runs after the lock is released.
	 */
	public boolean addField(ReadField<? extends FT> field, boolean recomputeValue){
		boolean added;
		synchronized(synchronizer){
			if (added = !fields.contains(field)) {
				fields.add(field);
				field.getOnValueChangedListener().addWeakListener(this);
			}
		}
		if(added && recomputeValue)
			recomputeValue();
		return added;
	}

	@SafeVarargs public final boolean addFields(ReadField<? extends FT>... fields) {
		return addFields(true, fields);
	}

	/**
	 * Adds each field without recomputing, then recomputes at most once if anything was added. The
	 * nested calls lock the same synchronizer again, which Java monitors allow.
	 */
	@SafeVarargs public final boolean addFields(boolean recomputeValue, ReadField<? extends FT>... fields) {
		boolean added = false;
		synchronized (synchronizer) {
			for (ReadField<? extends FT> field : fields)
				added |= addField(field, false);
		}

		if(added){
			if(recomputeValue)
				recomputeValue();
			return true;
		}else
			return false;
	}

	@SafeVarargs
	public final boolean setFields(ReadField<? extends FT>... fields) {
		return setFields(true, fields);
	}

	@SafeVarargs
	public final boolean setFields(boolean recomputeValue, ReadField<? extends FT>... fields) {
		boolean changed = false;
		synchronized (synchronizer) {
			changed |= clearFields(false);
			changed |= addFields(false, fields);
		}

		if(changed){
			if(recomputeValue)
				recomputeValue();
			return true;
		}else
			return false;
	}

	public boolean clearFields() {
		return clearFields(true);
	}

	/**
	 * Always removes the first entry until the list is empty, so each removed field also loses
	 * this listener.
	 */
	public boolean clearFields(boolean recomputeValue) {
		boolean changed = false;
		synchronized (synchronizer) {
			while (!fields.isEmpty())
				changed |= removeField(fields.get(0), false);
		}
		if(changed) {
			if(recomputeValue)
				recomputeValue();
			return true;
		}else
			return false;
	}

	public boolean removeField(ReadField<? extends FT> field){
		return removeField(field, true);
	}

	/**
	 * The listener is detached only when the field really was in the list, and outside the lock.
	 */
	public boolean removeField(ReadField<? extends FT> field, boolean recomputeValue){
		boolean removed;
		synchronized(synchronizer){
			removed=fields.remove(field);
		}
		if(removed){
			field.getOnValueChangedListener().removeListener(this);
			if(recomputeValue)
				recomputeValue();
			return true;
		}else
			return false;
	}

	public T recomputeValue() {
		return recomputeValue(true);
	}

	/**
	 * compute runs under the lock, but the value is set after the lock is released; with setValue
	 * false the result is only returned.
	 */
	public T recomputeValue(boolean setValue){
		T val;
		synchronized (synchronizer) {
			val=compute(fixed);
		}
		if(setValue)
			super.setValue(val);
		return val;
	}

	/**
	 * Any source change recomputes from all sources; the old and new values passed in are not
	 * used.
	 */
	@Override public void onDataChanged(ReadField<? extends FT> field, FT oldValue, FT newValue, boolean valuePoliciesAllowed){
		recomputeValue();
	}

	/**
	 * Computes the value of this field from the fields it depends on.
	 * Called while holding the synchronizer.
	 * @param values an unmodifiable view of the fields this wrapper depends on
	 * @return the computed value
	 */
	protected abstract T compute(@NotNull List<ReadField<? extends FT>> values);

}
