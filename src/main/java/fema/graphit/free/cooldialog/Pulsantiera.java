/*
 * Row of buttons that edit an expression through the Container passed to setContainer. "+" adds a
 * Sign, ">" and "<" move the cursor, "sin" adds a function element through addFunction, and "^"
 * adds a Power. Each of the three constructors builds the same five buttons in the same order.
 * Every listener reads the container field at click time, so clicks before setContainer do
 * nothing.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class Pulsantiera extends LinearLayout {
    /**
     * Target for every button. It stays null until setContainer runs, which CoolDialog does right
     * after construction.
     */
    private Container container;

    public Pulsantiera(Context context) {
        super(context);

        // Each click builds a new Sign, because one View cannot be inserted into two places.
        addView(new Button(getContext()) {{
            setText("+");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons exist before setContainer can run, so a click with no container
                    // is ignored.
                    if (container != null)
                        container.addElement(new Sign(getContext(), Sign.SignEnum.PLUS));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Moving right or left changes only the cursor; addElement is not involved, so the
        // function-changed listener is not called.
        addView(new Button(getContext()) {{
            setText(">");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveRight();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(new Button(getContext()) {{
            setText("<");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveLeft();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Added between "<" and "^", so the button order is +, >, <, sin, ^.
        addFunction("sin");

        // addElement links the new Power back to the target container and moves the cursor to
        // position 0 of the Power's own row.
        addView(new Button(getContext()) {{
            setText("^");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.addElement(new Power(getContext()));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Constructor used when the bar is inflated from layout attributes; it builds the same buttons
     * as the first constructor.
     */
    public Pulsantiera(Context context, AttributeSet attrs) {
        super(context, attrs);

        addView(new Button(getContext()) {{
            setText("+");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.addElement(new Sign(getContext(), Sign.SignEnum.PLUS));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(new Button(getContext()) {{
            setText(">");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveRight();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(new Button(getContext()) {{
            setText("<");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveLeft();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addFunction("sin");

        addView(new Button(getContext()) {{
            setText("^");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.addElement(new Power(getContext()));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Constructor that also takes a default style attribute; it builds the same five buttons.
     */
    public Pulsantiera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new Button(getContext()) {{
            setText("+");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.addElement(new Sign(getContext(), Sign.SignEnum.PLUS));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(new Button(getContext()) {{
            setText(">");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveRight();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(new Button(getContext()) {{
            setText("<");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.moveLeft();
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addFunction("sin");

        addView(new Button(getContext()) {{
            setText("^");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null)
                        container.addElement(new Power(getContext()));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Can be called again to point every button at another container, since listeners read the
     * field on each click.
     */
    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * Adds a button labelled name after the buttons already present; each press inserts a
     * FunctionContainer drawn as name( … ) at the cursor.
     */
    public void addFunction(final String name) {
        addView(new Button(getContext()) {{
            setText(name);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new FunctionContainer per click; the captured name serves as both its
                    // label and its text prefix.
                    if (container != null)
                        container.addElement(new FunctionContainer(getContext(), name));
                }
            });
        }}, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
