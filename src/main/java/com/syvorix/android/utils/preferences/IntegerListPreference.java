/*
 * ListPreference whose selected value is persisted as an int while the list UI keeps working with
 * strings; each read and write converts between the two with String.valueOf and Integer.parseInt.
 */
package com.syvorix.android.utils.preferences;

import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

public class IntegerListPreference extends ListPreference{

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public IntegerListPreference(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public IntegerListPreference(Context context){
		super(context);
	}

	// Values are stored as ints but exposed to ListPreference as strings
	@Override protected String getPersistedString(String defaultReturnValue){
		// A null default becomes 0, and a default or entry value that is not a decimal integer
		// makes parseInt throw NumberFormatException; a stored 3 comes back as "3".
		return String.valueOf(super.getPersistedInt(defaultReturnValue==null?0:Integer.parseInt(defaultReturnValue)));
	}

	@Override protected boolean persistString(String value){
		return persistInt(Integer.parseInt(value));
	}
}
