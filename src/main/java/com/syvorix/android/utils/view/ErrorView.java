/*
 * Builds on the icon-and-message layout by showing an error icon and adding a borderless retry
 * button as a third child under the message. setException picks the message text from the
 * exception's type. setOnRetryListener shows or hides the button, and setIsDark extends the
 * parent's colour switch to the button text.
 */
package com.syvorix.android.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvorix.android.utils.ErrorStringException;
import com.syvorix.android.utils.R;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.responseParsers.exceptions.ResponseException;

import org.jetbrains.annotations.Nullable;

public class ErrorView extends BigIconMessageView {
	
	private final Button retry;
	
	public ErrorView(Context context) {
		super(context);
		icon.setImageResource(R.drawable.ic_error_black_72dp);
		
		retry = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
		retry.setText(R.string.utils_common_retry);
		retry.setTextColor(DARK_COLOR);
		// The button's enabled and clickable states copy this view's enabled state at construction
		// time.
		retry.setEnabled(isEnabled());
		retry.setClickable(isEnabled());
		// The button is visible by default until setOnRetryListener(null) hides it.
		addView(retry);
		setEnabled(isEnabled());
	}
	
	public ErrorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		icon.setImageResource(R.drawable.ic_error_black_72dp);
		
		retry = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
		retry.setText(R.string.utils_common_retry);
		retry.setTextColor(DARK_COLOR);
		retry.setEnabled(isEnabled());
		retry.setClickable(isEnabled());
		addView(retry);
		setEnabled(isEnabled());
	}
	
	public ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		icon.setImageResource(R.drawable.ic_error_black_72dp);
		
		retry = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
		retry.setText(R.string.utils_common_retry);
		retry.setTextColor(DARK_COLOR);
		retry.setEnabled(isEnabled());
		retry.setClickable(isEnabled());
		addView(retry);
		setEnabled(isEnabled());
	}
	
	public void setException(Exception exception){
		String msg;
		// The checks run in order: an ErrorStringException supplies its own string, then a
		// ResponseException that carries an error uses that error's message, and anything else
		// gets the generic error string. Strings come from the BaseApplication instance rather
		// than this view's context.
		if(exception instanceof ErrorStringException)
			msg = ((ErrorStringException) exception).toErrorString(BaseApplication.get());
		else if(exception instanceof ResponseException && ((ResponseException) exception).hasError())
			msg = ((ResponseException) exception).getError().getMessage();
		else
			msg = BaseApplication.get().getString(R.string.utils_common_error);
		setMessage(msg);
	}
	
	public void setOnRetryListener(@Nullable Runnable listener){
		if(listener != null){
			retry.setVisibility(VISIBLE);
			// Each call replaces the button's click listener with one that runs the given
			// Runnable.
			retry.setOnClickListener(v -> listener.run());
		}else{
			// GONE hides the button and also removes the space it took in the column.
			retry.setVisibility(GONE);
		}
	}
	
	@Override
	public void setIsDark(boolean isDark) {
		super.setIsDark(isDark);
		// Keeps the retry text in the same colour as the message.
		if(isDark)
			retry.setTextColor(0xFFFFFFFF);
		else
			retry.setTextColor(DARK_COLOR);
	}
}
