/*
 * Abstraction over a surface-backed view: its holder, the view itself, a callback, fixed size, and
 * visibility.
 */
package app.core;

import android.view.SurfaceHolder;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.sAl.NOt.TFq;

public interface SurfaceViewHost {

    SurfaceHolder getHolder();


    View getView();


    void setCallback(TFq callback);


    void setFixedSize(int width, int height);


    void setVisibility(int visibility);
}
