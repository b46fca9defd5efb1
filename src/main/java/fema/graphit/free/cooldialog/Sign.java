/*
 * A text view for one operator sign: it displays the enum's symbol and returns that same symbol
 * from getFunction, so shown and emitted text come from one enum value.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;

/**
 * An operator sign: it shows and emits its symbol.
 */
public class Sign extends StandardTextView implements Functionable {
    public enum SignEnum {
        PLUS("+");

        final String symbol;

        SignEnum(String symbol) {
            this.symbol = symbol;
        }
    }

    private final SignEnum sign;

    public Sign(Context context, SignEnum sign) {
        super(context);
        this.sign = sign;
        setText(sign.symbol);
    }

    @Override
    public String getFunction() {
        return sign.symbol;
    }
}
