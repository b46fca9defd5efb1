/*
 * Cursor navigation: step left or right, and report whether a cursor is inside.
 */
package fema.graphit.free.cooldialog;

public interface Cursorable {
    boolean moveLeft();

    boolean moveRight();

    boolean hasCursor();
}
