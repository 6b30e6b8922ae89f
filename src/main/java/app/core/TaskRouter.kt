/*
 * Implements many single-method callback interfaces around one captured target. On each call it
 * casts the target and delegates to a method on it, or to a static helper that takes it. Where one
 * interface method serves several call sites, kind picks the branch, and any kind not listed goes
 * to that method's else branch. Only execute and two onComplete branches act directly: execute
 * reads inside a transaction the transport contexts that still have events and schedules each, and
 * onComplete either completes a task source or cancels a scheduled future.
 */
package app.core

import android.database.sqlite.SQLiteDatabase
import android.view.View

import androidx.arch.core.util.Function
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.applovin.mediation.adapter.MaxAdapter
import com.chartboost.sdk.impl.b2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.unity3d.services.core.webview.WebView

import java.util.concurrent.ScheduledFuture

// Forwards callbacks to the captured target; kind selects the call where several call sites share an interface.
class TaskRouter(val target: Any?, val kind: Int) :
    OnApplyWindowInsetsListener,
    OnCompleteListener<Any?>,
    GuardedSection,
    com.applovin.impl.vb.a,
    Function<Any?, Any?>,
    OnSuccessListener<Any?>,
    com.my.target.z0.a,
    com.applovin.impl.zh.a,
    com.my.target.d6.b.a,
    MaxAdapter.OnCompletionListener,
    com.my.target.e0.e.a,
    com.applovin.impl.zg.a,
    com.my.target.v.a,
    com.my.target.hb.a,
    com.applovin.impl.h4.c,
    com.my.target.r0.a,
    com.my.tracker.obfuscated.q,
    com.my.target.w7,
    SkuDetailsResponseListener,
    com.my.target.f1,
    com.my.tracker.obfuscated.f0.c,
    com.my.target.r2.b,
    com.applovin.impl.j2.c {

    override fun a_6(): com.applovin.impl.zh {
        return com.applovin.impl.bi.b.b(target as com.applovin.impl.o8?)
    }

    override fun a_5(): Any? {
        return com.applovin.impl.adview.a.q(target as com.applovin.impl.adview.a?)
    }

    override fun a() {
        // Kind 10 calls a static d6 helper, kind 12 an e0 instance, kind 14 an f7 instance, and
        // any other kind a static h8 helper.
        when (kind) {
            10 -> com.my.target.d6.g(target as com.my.target.d6?)
            12 -> (target as com.my.target.e0).g()
            14 -> (target as com.my.target.f7).b()
            else -> com.my.target.h8.a(target as com.my.target.h8?)
        }
    }

    override fun a(view: View) {
        com.applovin.impl.p9.b(target as com.applovin.impl.p9?, view)
    }

    override fun a(view: View, i: Int) {
        (target as com.my.target.m8).a(view, i)
    }

    override fun a(state: com.applovin.impl.h4.b) {
        com.applovin.impl.h4.d(target as com.applovin.impl.h4?, state)
    }

    override fun a(source: com.applovin.impl.zg) {
        // Both branches cast source to sl; kind 13 sends it to an ek helper and any other kind to
        // an i8 helper.
        when (kind) {
            13 -> com.applovin.impl.ek.n(target as com.applovin.impl.ek?, source as com.applovin.impl.sl?)
            else -> com.applovin.impl.i8.a(target as com.applovin.impl.i8?, source as com.applovin.impl.sl?)
        }
    }

    override fun a(o: Any?) {
        (target as com.my.target.n7).a(o as com.my.target.n5?)
    }

    override fun a(value: Any?, extra: Any?) {
        val event = value as com.my.tracker.obfuscated.r2?
        val params = extra as com.my.tracker.obfuscated.b3?
        (target as com.my.tracker.obfuscated.m2).b(event, params)
    }

    override fun a(list: List<*>) {
        (target as com.my.tracker.obfuscated.o0).b(list)
    }

    override fun a(value: Boolean) {
        // Kind 15 targets fb, kind 26 targets o7, and any other kind targets r2.
        when (kind) {
            15 -> (target as com.my.target.fb).a(value)
            26 -> (target as com.my.target.o7).a(value)
            else -> (target as com.my.target.r2).a(value)
        }
    }

    override fun apply(p0: Any?): Any? {
        // Every branch passes p0 as tl to a static helper along with the target: an aq for kind 5,
        // an AdSource for kind 6, and a ge for any other kind.
        return when (kind) {
            5 -> com.applovin.impl.aq.i1(target as com.applovin.impl.aq?, p0 as com.applovin.impl.tl?)
            6 -> com.applovin.impl.sdk.ad.b.V(target as AdSource?, p0 as com.applovin.impl.tl?)
            else -> com.applovin.impl.ge.w(target as com.applovin.impl.ge?, p0 as com.applovin.impl.tl?)
        }
    }

    override fun c() {
        // Kind 8 calls a on b6.e, and any other kind calls h on q4.
        when (kind) {
            8 -> (target as com.my.target.b6.e).a()
            else -> (target as com.my.target.q4).h()
        }
    }

    override fun execute(): Any? {
        val startupScheduler = target as StartupScheduler
        val database: SQLiteDatabase = (startupScheduler.store as EventStore).getDatabase()
        database.beginTransaction()
        val list: List<*>?
        try {
            // The distinct join keeps only contexts that have at least one event, and lists each
            // of them once however many events it has.
            list = EventStore.tryWithCursor(
                database.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                ),
                CursorFunction(23)
            ) as List<*>?
            database.setTransactionSuccessful()
        } finally {
            // The transaction is marked successful only after the query returns, so an exception
            // ends it without that mark and skips all scheduling.
            database.endTransaction()
        }
        // Scheduling happens after the transaction has ended; each context is passed to schedule
        // with the same fixed arguments.
        for (item in list!!) {
            startupScheduler.scheduler.schedule(item as TransportTarget?, 1, false)
        }
        return null
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return WebView.a(target as WebView?, view, insets)
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 1 completes the task source with null whatever the outcome of the finished task,
        // and trySetResult does nothing if that source is already complete. Kind 2 cancels the
        // future without interrupting it if it is running. Any other kind forwards the task to a
        // j0 helper.
        when (kind) {
            1 -> {
                (target as CompletionHolder).taskSource.trySetResult(null)
            }

            2 -> {
                (target as ScheduledFuture<*>).cancel(false)
            }

            else -> com.my.tracker.obfuscated.j0.b.b(target as com.my.tracker.obfuscated.j0.c?, task)
        }
    }

    override fun onCompletion(status: MaxAdapter.InitializationStatus?, s: String?) {
        com.applovin.impl.mediation.e.b(target as com.applovin.impl.fi?, status, s)
    }

    /**
     * The billing result and the possibly null details list are passed unchanged to an n0 helper
     * together with the target.
     */
    override fun onSkuDetailsResponse(result: BillingResult, list: List<SkuDetails>?) {
        com.my.tracker.obfuscated.n0.g(target as com.my.tracker.obfuscated.n0?, result, list)
    }

    /**
     * The success value is passed straight to the target's invoke.
     */
    override fun onSuccess(o: Any?) {
        (target as b2.c).invoke(o)
    }
}
