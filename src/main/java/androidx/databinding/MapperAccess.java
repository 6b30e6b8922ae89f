package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Lets the app's data-binding mapper (com.example.baseproject.DataBinderMapperImpl, which is not a
 * ViewDataBinding) reach the two protected members of ViewDataBinding it calls: a class of this
 * package may call them.
 */
public final class MapperAccess {
    private MapperAccess() {
    }

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, ViewDataBinding.IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }

    public static void setRootTag(ViewDataBinding binding, View view) {
        binding.setRootTag(view);
    }
}
