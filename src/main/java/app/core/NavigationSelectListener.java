/*
 * Serves two unrelated callbacks with one object. It reads target as a NavController for menu
 * selections and as a Context for task success. A target of the wrong type for the callback
 * invoked throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationBarView;

public final class NavigationSelectListener implements NavigationBarView.OnItemSelectedListener, OnSuccessListener {
    public final Object target;
    public final boolean proxyRetention;

    public NavigationSelectListener(Object target, boolean proxyRetention) {
        this.target = target;
        this.proxyRetention = proxyRetention;
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return NavigationUI.b((NavController) this.target, this.proxyRetention, menuItem);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        Void result = (Void) obj;
        Context ctx = (Context) this.target;
        boolean proxyRetention = this.proxyRetention;

        // Saves the constructor flag under proxy_retention. apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = PreferenceUtil.getSharedPreferences(ctx).edit();
        editor.putBoolean("proxy_retention", proxyRetention);
        editor.apply();
    }
}
