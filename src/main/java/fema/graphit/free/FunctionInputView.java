/*
 * Provides a formula text field that suggests built-in function names and constants once one
 * character is typed. A custom tokenizer treats the text between operators or separators as the
 * word being completed, so a suggestion can be picked in the middle of an expression. After a
 * completion is inserted, a text watcher selects the argument placeholder inside its parentheses
 * so typing replaces it.
 */
package fema.graphit.free;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

class FunctionInputView extends MultiAutoCompleteTextView {

	/**
	 * Suggestion entries are inserted verbatim, including placeholder arguments such as x or
	 * x1,...,xN, which the text watcher then selects.
	 */
	private final static String[] funzioni = {"abs(x)", "acos(x)", "acosh(x)",
			"asin(x)", "asinh(x)", "atan(x)", "avg(x1,x2,...,xN)", "ceil(x)",
			"combin(x,y)", "cos(x)", "cosh(x)", "e", "exp(x)", "fact(x)",
			"floor(x)", "lg(x)", "ln(x)", "log(x,y)", "max(x1,x2,...,mN)",
			"min(x1,x2,...,xN)", "mod(x,y)", "pi", "pow(x,y)", "rnd()",
			"sign(x)", "sin(x)", "sinh(x)", "sqrt(x)", "sum(x1,x2,...,xN)",
			"tan(x)", "tanh(x)", "deg(x)", "rad(x)"};

	public FunctionInputView(final Context context) {
		super(context);
		setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line,
				funzioni));
		setThreshold(1);

		setTokenizer(new Tokenizer() {
			@Override
			public int findTokenStart(CharSequence text, final int cursor) {
				// Walks left until the preceding character is a delimiter, then skips spaces; for
				// "2*si" with the cursor at 4 the token starts at 2, giving "si". Spaces and ')'
				// are not delimiters.
				int start = cursor;
				while (start > 0 && !match(text.charAt(start - 1)))
					start--;
				while (start < cursor && text.charAt(start) == ' ') {
					start++;
				}

				return start;
			}

			@Override
			public int findTokenEnd(CharSequence text, final int cursor) {
				int len = text.length();
				// Ends at the first delimiter at or after the cursor, or at the end of the text.
				for (int i = cursor; i < len; i++) {
					if (match(text.charAt(i))) {
						return i;
					}
				}
				return len;
			}

			@Override
			public CharSequence terminateToken(CharSequence text) {
				// No separator is ever appended: text ending in x (ignoring trailing spaces) comes
				// back unchanged, and other spanned text is copied with its spans.
				int i = text.length();

				while (i > 0 && text.charAt(i - 1) == ' ') {
					i--;
				}

				if (i > 0 && text.charAt(i - 1) == 'x') {
					return text;
				} else {
					if (text instanceof Spanned) {
						SpannableString sp = new SpannableString(text);
						TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
								Object.class, sp, 0);

						return sp;
					} else {
						return text;
					}
				}
			}

			// Operators and separators that delimit a token
			private boolean match(final char c) {
				return c == '+' || c == '(' || c == '-' || c == '/'
						|| c == '*' || c == ',' || c == '^';

			}
		});
		addTextChangedListener(new TextWatcher() {
			boolean selectionPending = false;
			int changeEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Two or more extra characters mark a completion: replacing "si" with "sin(x)"
				// gives before 2 and count 6, so changeEnd is start+6. Completing "p" to "pi" (1
				// vs 2) does not qualify, while a multi-character paste does.
				if (before < count - 1) {
					selectionPending = true;
					changeEnd = start + count;
				} else {
					selectionPending = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// After a completion is inserted, select the arguments inside its parentheses
			@Override
			public void afterTextChanged(Editable s) {
				if (selectionPending)
					try {
						// pos is the closing parenthesis; scanning back finds the opening one, so
						// "sin(x)" selects just "x". With no '(' the scan passes index 0 and the
						// caught exception leaves the selection alone.
						int pos = changeEnd - 1;
						int start = changeEnd - 2;
						while (s.charAt(start) != '(')
							start--;

						setSelection(start + 1, pos);
					} catch (IndexOutOfBoundsException ignored) {

					}
			}

		});
		setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, final int actionId, KeyEvent e) {
				// Every action is consumed; only IME_NULL also drops focus.
				if (actionId == EditorInfo.IME_NULL) {
					clearFocus();
				}
				return true;
			}
		});
	}

}
