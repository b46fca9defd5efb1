/*
 * Boolean operators, each carrying a display symbol and an associativity flag. doOperation
 * combines two values, and doOperations folds an array from the right by recursion. The
 * non-associative NAND and NOR evaluate the whole array with AND or OR and then negate the result.
 */
package com.syvorix.dataBinding.field;

public enum LogicalOperator {

	AND("∧", true),
	OR("∨", true),
	XOR("⊕", true),
	NAND("⊼", false),
	NOR("⊽", false)

	;

	private final String rappresentation;
	private final boolean associative;

	LogicalOperator(String rappresentation, boolean associative) {
		this.rappresentation = rappresentation;
		this.associative = associative;
	}

	public boolean isAssociative() {
		return associative;
	}

	public String getRappresentation() {
		return rappresentation;
	}

	public boolean doOperation(boolean v1, boolean v2) {
		switch (this) {
			default:
				throw new IllegalArgumentException("Unsupported logical operator!");
			case AND:
				return v1 && v2;
			case OR:
				return v1 || v2;
			case XOR:
				return v1 ^ v2;
			case NAND:
				return !v1 || !v2;
			case NOR:
				return !v1 && !v2;
		}
	}

	public boolean doOperations(boolean[] values) {
		if (values == null) throw new IllegalArgumentException("array can't be null!");
		if (values.length == 0) throw new IllegalArgumentException("array can't be empty!");
		// For example, NAND over {true, true, false} takes AND, which gives false, and negates it
		// to true.
		if (!isAssociative()) {
			switch (this) {
				default:
					throw new IllegalStateException("Unsupported not associative logical opertator!");
				case NAND:
					return !doOperations(AND, values, 0);
				case NOR:
					return !doOperations(OR, values, 0);
			}
		} else {
			return doOperations(this, values, 0);
		}
	}

	private static boolean doOperations(LogicalOperator op, boolean[] values, int index) {
		// The last element ends the recursion, so a one-element array returns that element: XOR
		// over {true} gives true.
		if (index >= values.length - 1) {
			return values[index];
		}
		// Right fold, so {a, b, c} becomes op(a, op(b, c)), and recursion depth grows with the
		// array length.
		return op.doOperation(values[index], doOperations(op, values, index + 1));
	}
}
