/*
 * Holds a volatile array of client configs that starts empty, plus one shared config built with
 * 29.
 */
package app.core;

import java.util.ArrayList;

public abstract class PoolHolder {

    public static volatile ClientConfig[] configs;


    public static final ClientConfig sharedConfig = new ClientConfig(29);


    static {
        new ArrayList();
        configs = new ClientConfig[0];
    }


}
