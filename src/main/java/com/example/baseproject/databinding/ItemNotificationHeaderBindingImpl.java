/*
 * Concrete binding for item_notification_header whose only state is a dirty flag guarded by this
 * object's monitor. invalidateAll sets the flag and requests a rebind, and executeBindings clears
 * it without touching headerText. hasPendingBindings stays true between those two calls.
 */
package com.example.baseproject.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemNotificationHeaderBindingImpl extends ItemNotificationHeaderBinding {
    public long dirtyFlags;

    public ItemNotificationHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
            TextView headerText) {
        super(bindingComponent, root, headerText);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Accepts any variableId and value, stores nothing, and still reports true.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
