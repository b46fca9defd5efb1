package fema.graphit.free.MESP.func;

/**
 * A function that knows the interval of x where it is defined.
 */
public interface Dominio {
    Intervallo getDominio();
}
