/*
 * Holds one MutableLiveData per process, created empty at class load.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

public abstract class LiveDataHolder {

    public static final MutableLiveData liveData = new MutableLiveData();


}
