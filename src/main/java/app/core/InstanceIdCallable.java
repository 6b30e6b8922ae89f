/*
 * Builds a MessagingTopicsHelper from the messaging instance and its collaborators, after first
 * obtaining a shared AppIdStore. The store is held only through a weak reference, and it is looked
 * up or created under the AppIdStore class lock. Concurrent calls therefore either reuse the live
 * instance or one of them creates it. Once the previous store has been garbage-collected, the next
 * call builds a fresh one over the same shared preferences file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class InstanceIdCallable implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final TrailPoints registrar;
    public final AdSessionContext store;

    public InstanceIdCallable(Context context, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, FirebaseMessaging firebaseMessaging, TrailPoints trailPoints, AdSessionContext adSessionContext) {
        this.context = context;
        this.executor = scheduledThreadPoolExecutor;
        this.messaging = firebaseMessaging;
        this.registrar = trailPoints;
        this.store = adSessionContext;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AppIdStore appIdStore;
        Context context = this.context;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = this.executor;
        FirebaseMessaging firebaseMessaging = this.messaging;
        TrailPoints trailPoints = this.registrar;
        AdSessionContext adSessionContext = this.store;
        // The class-level lock guards instanceRef, so two threads cannot each create and publish
        // their own store.
        synchronized (AppIdStore.class) {
            Reference reference = AppIdStore.instanceRef;
            if (reference != null) {
                appIdStore = (AppIdStore) reference.get();
            } else {
                appIdStore = null;
            }
            if (appIdStore == null) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                appIdStore = new AppIdStore(sharedPreferences, scheduledThreadPoolExecutor);
                // The queue is assigned while holding the store's own monitor, so code that
                // synchronizes on the store sees it set.
                synchronized (appIdStore) {
                    appIdStore.queue = PreferenceQueueFactory.create(sharedPreferences, scheduledThreadPoolExecutor);
                }
                // The weak reference lets the store be collected when nothing else holds it. The
                // next call then rebuilds it.
                AppIdStore.instanceRef = new WeakReference(appIdStore);
            }
        }
        return new MessagingTopicsHelper(firebaseMessaging, trailPoints, appIdStore, adSessionContext, context, scheduledThreadPoolExecutor);
    }
}
