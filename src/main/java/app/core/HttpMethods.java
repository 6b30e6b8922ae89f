/*
 * Holds a logger named after this class, created once when the class loads.
 */
package app.core;

import java.util.Arrays;
import java.util.logging.Logger;

public abstract class HttpMethods {
    public static final Logger logger = Logger.getLogger(HttpMethods.class.getName());

    static {
        String[] strArr = {"DELETE", "GET", "POST", "PUT"};
        Arrays.sort(strArr);
    }
}
