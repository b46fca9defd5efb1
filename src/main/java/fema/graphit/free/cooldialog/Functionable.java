/*
 * Supplies the text that an element contributes to the built function.
 */
package fema.graphit.free.cooldialog;

public interface Functionable {
    String getFunction();
}
