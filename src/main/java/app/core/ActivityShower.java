/*
 * Single-method contract that receives an Activity through show.
 */
package app.core;

import android.app.Activity;

public interface ActivityShower{
    void show(Activity activity);
}
