/*
 * Runnable that performs one of two messaging jobs, chosen by kind. Kind 0 calls f() only when
 * e.g() returns true. Any other kind first initializes proxy notifications with the context. On
 * Android Q and later it then syncs the retention flag from e() to the RPC client. Finally, when
 * e() is true, it requests proxied notification data.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingSyncTask implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;

    public MessagingSyncTask(FirebaseMessaging firebaseMessaging, int i) {
        this.kind = i;
        this.messaging = firebaseMessaging;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                FirebaseMessaging firebaseMessaging = this.messaging;
                if (firebaseMessaging.e.g()) {
                    firebaseMessaging.f();
                    return;
                }
                return;
            default:
                FirebaseMessaging firebaseMessaging2 = this.messaging;
                Context context = firebaseMessaging2.b;
                ProxyNotificationInit.initialize(context);
                boolean e = firebaseMessaging2.e();
                if (PlatformVersion.isAtLeastQ()) {
                    SharedPreferences preferences = ProxyPreferences.get(context);
                    // The RPC call is sent only when no value is stored yet or the stored value
                    // differs from e(). For example, stored true with e() now false sends the
                    // call, while stored false with e() false skips it.
                    if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != e) {
                        ((Rpc) firebaseMessaging2.c.rpc).setRetainProxiedNotifications(e).addOnSuccessListener(new SimpleExecutor(2), new NavigationSelectListener(context, e));
                    }
                }
                // e() is evaluated again here. Its success listener runs on the messaging
                // instance's executor f.
                if (firebaseMessaging2.e()) {
                    ((Rpc) firebaseMessaging2.c.rpc).getProxiedNotificationData().addOnSuccessListener(firebaseMessaging2.f, new ProxiedDataListener(firebaseMessaging2, 1));
                    return;
                }
                return;
        }
    }
}
