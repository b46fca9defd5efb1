package fema.graphit.free.MESP.func;

/**
 * A function of this app's own, registered with the expression parser like its built-in ones.
 */
public interface Function extends com.graphbuilder.math.func.Function {
}
