/*
 * Abstract base for JSON values: subclasses supply compact and indent-based text, and the other
 * toString forms route to those two methods.
 */
package com.syvorix.json;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsonElement {

	@NotNull
	@Override
	public String toString() {
		return this.toCompactString();
	}

	@NotNull
	public String toString(int indent) {
		// Turns the count into an indent string first.
		return toString(Utils.getIndent(indent));
	}

	@NotNull
	public String toStringTab() {
		return toString("\t");
	}

	@NotNull
	public abstract String toCompactString();

	@NotNull
	public abstract String toString(@Nullable String indent);
}
