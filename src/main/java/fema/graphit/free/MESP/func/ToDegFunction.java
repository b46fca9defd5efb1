/*
 * Converts its first argument from radians to degrees with Math.toDegrees. It reports a domain
 * running from negative to positive infinity and accepts exactly one parameter.
 */
package fema.graphit.free.MESP.func;

import static java.lang.Double.NEGATIVE_INFINITY;
import static java.lang.Double.POSITIVE_INFINITY;
import static java.lang.Math.toDegrees;

public class ToDegFunction implements Function, Dominio {

    @Override
    public double of(double[] val, int index) {
        // Only val[0] is read and index is ignored, so val must hold at least one element.
        return toDegrees(val[0]);
    }

    /**
     * Static, so getDominio hands every caller the same object.
     */
    static final Intervallo dominio = new Intervallo(NEGATIVE_INFINITY, POSITIVE_INFINITY);

    @Override
    public Intervallo getDominio() {
        return dominio;
    }

    @Override
    public boolean acceptNumParam(int numPar) {
        return numPar == 1;
    }

    @Override
    public String toString() {
        return "deg(x)";
    }
}
