package app.core;

/**
 * A Function that takes 3 arguments.
 */
public interface TriFunction extends BaseFunction {
    /**
     * Calls the function with the provided arguments.
     *
     * @param t1 the first parameter value
     * @param t2 the second parameter value
     * @param t3 the third parameter value
     * @return the return value
     */
    Object invoke(Object t1, Object t2, Object t3);
}
