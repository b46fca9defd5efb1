package fema.graphit.free.MESP.func;

/**
 * A closed interval of the real line; its ends may be infinite.
 */
public class Intervallo {
    public final double da;
    public final double a;

    public Intervallo(double da, double a) {
        this.da = da;
        this.a = a;
    }
}
