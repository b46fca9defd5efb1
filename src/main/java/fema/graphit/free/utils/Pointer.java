package fema.graphit.free.utils;

/**
 * A mutable holder, so that listeners created in a method can change a value the method reads.
 */
public class Pointer<T> {
    public T value;
}
