/*
 * Exposes the Container that holds a composite element's editable children.
 */
package fema.graphit.free.cooldialog;

public interface Containerable {
    Container getContainer();
}
