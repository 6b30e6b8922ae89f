/*
 * Supplies a saved-state Bundle by passing the stored target to one of six static methods chosen
 * by kind. Kinds 0 to 4 each select one method and cast the target to that method's parameter
 * type. Any other kind uses the SavedStateHandleImpl method. A target that does not match its kind
 * fails the cast with ClassCastException.
 */
package app.core;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.internal.SavedStateHandleImpl;
import androidx.navigation.NavHostController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateProviderImpl implements SavedStateRegistry.SavedStateProvider {
	public final int kind;
	public final Object target;

	public SavedStateProviderImpl(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Bundle saveState() {
		switch (this.kind) {
			case 0:
				return ComponentActivity.c((ComponentActivity) target);
			case 1:
				return FragmentActivity.g((FragmentActivity) target);
			case 2:
				return FragmentManager.b((FragmentManager) target);
			case 3:
				return NavHostFragment.d((NavHostController) target);
			case 4:
				return NavHostFragment.c((NavHostFragment) target);
			default:
				return SavedStateHandleImpl.a((SavedStateHandleImpl) target);
		}
	}
}
