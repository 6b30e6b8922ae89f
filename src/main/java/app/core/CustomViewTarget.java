/*
 * Lets an image request learn a view's size and keeps that request on the view. getSize answers at
 * once when width and height are known. Otherwise it queues the callback on a SizeDetector and
 * registers one pre-draw listener; onLoadCleared later removes that listener together with the
 * queued callbacks. The request is stored in the view's tag under a fixed id.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.R;

public final class CustomViewTarget implements Destroyable {
    public static final int viewTagId = R.id.glide_custom_view_target_tag;
    public final View view;
    public final SizeDetector sizeDetector;

    public CustomViewTarget(View view) {
        this.view = view;
        this.sizeDetector = new SizeDetector(view);
    }

    /**
     * Only drops the callback from the queue; any registered pre-draw listener stays until
     * onLoadCleared.
     */
    @Override
    public final void removeCallback(com.bumptech.glide.request.a callback) {
        this.sizeDetector.callbacks.remove(callback);
    }

    @Override
    public final void setRequest(Request3 request3) {
        this.view.setTag(viewTagId, request3);
    }

    @Override
    public final String toString() {
        return "Target for: " + this.view;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        SizeDetector sizeDetector = this.sizeDetector;
        ViewTreeObserver viewTreeObserver = sizeDetector.view.getViewTreeObserver();
        // Removing from a dead observer would throw, so that step is skipped. The field is still
        // nulled, so the next getSize registers a fresh listener.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(sizeDetector.preDrawListener);
        }
        sizeDetector.preDrawListener = null;
        sizeDetector.callbacks.clear();
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object obj) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void getSize(com.bumptech.glide.request.a callback) {
        SizeDetector sizeDetector = this.sizeDetector;
        // Each dimension comes from computeSize, using the current view size, the layout-param
        // size (0 when there are no layout params) and the padding on that axis.
        int computeSize = sizeDetector.computeSize(sizeDetector.view.getWidth(), sizeDetector.view.getLayoutParams() != null ? sizeDetector.view.getLayoutParams().width : 0, sizeDetector.view.getPaddingRight() + sizeDetector.view.getPaddingLeft());
        SizeDetector sizeDetector2 = this.sizeDetector;
        int computeSize2 = sizeDetector2.computeSize(sizeDetector2.view.getHeight(), sizeDetector2.view.getLayoutParams() != null ? sizeDetector2.view.getLayoutParams().height : 0, sizeDetector2.view.getPaddingBottom() + sizeDetector2.view.getPaddingTop());
        // A size counts as known when it is positive or Integer.MIN_VALUE. If either axis fails,
        // the callback waits for a later pre-draw pass.
        if ((computeSize > 0 || computeSize == Integer.MIN_VALUE) && (computeSize2 > 0 || computeSize2 == Integer.MIN_VALUE)) {
            callback.m(computeSize, computeSize2);
            return;
        }
        SizeDetector sizeDetector3 = this.sizeDetector;
        // A duplicate callback is queued only once, and one listener serves however many callbacks
        // wait.
        if (!sizeDetector3.callbacks.contains(callback)) {
            sizeDetector3.callbacks.add(callback);
        }
        if (sizeDetector3.preDrawListener == null) {
            ViewTreeObserver viewTreeObserver = sizeDetector3.view.getViewTreeObserver();
            PreDrawListener preDrawListener = new PreDrawListener(sizeDetector3);
            sizeDetector3.preDrawListener = preDrawListener;
            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public final Request3 getRequest() {
        Object tag = this.view.getTag(viewTagId);
        if (tag != null) {
            if (!(tag instanceof Request3)) {
                throw new IllegalArgumentException("You must not pass non-R.id ids to setTag(id)");
            }
            return (Request3) tag;
        }
        return null;
    }
}
