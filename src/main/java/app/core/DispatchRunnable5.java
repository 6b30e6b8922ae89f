/*
 * Packs a receiver, two arguments and a kind number so that one Runnable can carry any of thirty
 * deferred calls. run switches on kind, casts the three stored objects to the types that branch
 * needs, and passes them on in the order receiver, firstArg, secondArg. Nothing is returned, and
 * an exception from a failed cast or from the callee escapes from run. Kinds 0 to 28 each select
 * one call; every other value, negative ones included, falls through to the default call.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.work.WorkerParameters;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;

import com.android.billingclient.api.BillingResult;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinUserService;
import com.my.target.m;

import java.util.List;

public final class DispatchRunnable5 implements Runnable {

    /**
     * Selects the branch in run; it is fixed at construction, so one instance always makes the
     * same call.
     */
    public final int kind;
    /**
     * Object the call is made on or handed in first; its required type depends on kind.
     */
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Parameter order is receiver, firstArg, kind, secondArg, which differs from the field order;
     * all four values are stored as given.
     */
    public DispatchRunnable5(Object receiver, Object firstArg, int kind, Object secondArg) {

        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;

    }

    @Override public void run() {

       // Casting null to a reference type succeeds in Java, so null arguments reach the callee
       // instead of failing here.
       switch (kind) {

           // Needs a WorkLauncherImpl receiver, a StartStopToken and
           // WorkerParameters.RuntimeExtras.
           case 0:
               WorkerParameters.RuntimeExtras runtimeExtras = (WorkerParameters.RuntimeExtras)secondArg;
               WorkLauncherImpl.a((WorkLauncherImpl)receiver, (StartStopToken)firstArg,runtimeExtras);
               break;
           // Both arguments are cast to String before the static call n.
           case 1:
               String str = (String)secondArg;
               com.applovin.impl.adview.a.n((com.applovin.impl.adview.a) receiver, (String)firstArg, str);
               break;
           // secondArg must be an Exception and firstArg an a7.
           case 2:
               Exception e = (Exception)secondArg;
               com.applovin.impl.a7.a.b((com.applovin.impl.a7.a) receiver, (com.applovin.impl.a7) firstArg, e);
               break;
           // secondArg must be an AppLovinPostbackListener and firstArg a network d.
           case 3:
               AppLovinPostbackListener appLovinPostbackListener = (AppLovinPostbackListener)secondArg;
               com.applovin.impl.sdk.network.b.f((com.applovin.impl.sdk.network.b) receiver, (com.applovin.impl.sdk.network.d) firstArg, appLovinPostbackListener);
               break;
           // secondArg must be a Context and firstArg a w5.
           case 4:
               Context context = (Context)secondArg;
               com.my.target.c3.c((com.my.target.c3) receiver, (com.my.target.w5)firstArg, context);
               break;
           // secondArg must be a ud and firstArg a ce.
           case 5:
               com.applovin.impl.ud ud = (com.applovin.impl.ud)secondArg;
               com.applovin.impl.ce.a.c((com.applovin.impl.ce.a) receiver, (com.applovin.impl.ce) firstArg, ud);
               break;
           // Here the Exception is firstArg rather than secondArg as in kind 2; secondArg is a
           // List.
           case 6:
               List reports = (List)secondArg;
               com.my.tracker.obfuscated.d.d((com.my.tracker.obfuscated.d) receiver, (Exception)firstArg, reports);
               break;
           // Kinds 7 and 8 share the d5 callee and a CustomTabsSession secondArg; this kind takes
           // a List first.
           case 7:
               CustomTabsSession customTabsSession = (CustomTabsSession)secondArg;
               com.applovin.impl.d5.c((com.applovin.impl.d5) receiver, (List)firstArg, customTabsSession);
               break;
           // Takes the same session argument as kind 7, but firstArg is an ad b.
           case 8:
               CustomTabsSession customTabsSession2 = (CustomTabsSession)secondArg;
               com.applovin.impl.d5.a((com.applovin.impl.d5) receiver, (com.applovin.impl.sdk.ad.b)firstArg, customTabsSession2);
               break;
           // Kinds 9 and 10 both call into f0 with a List secondArg; here firstArg is an f0.c.
           case 9:
               List list = (List)secondArg;
               com.my.tracker.obfuscated.f0.F((com.my.tracker.obfuscated.f0) receiver, (com.my.tracker.obfuscated.f0.c)firstArg, list);
               break;
           // Same as kind 9, except that firstArg is an f0.a and the callee is E.
           case 10:
               List entries = (List)secondArg;
               com.my.tracker.obfuscated.f0.E((com.my.tracker.obfuscated.f0) receiver, (com.my.tracker.obfuscated.f0.a)firstArg, entries);
               break;
           // secondArg must be the nested callback type yj.a.
           case 11:
               com.applovin.impl.yj.a callback = (com.applovin.impl.yj.a)secondArg;
               com.applovin.impl.fm.e((com.applovin.impl.fm) receiver, (com.applovin.impl.zj)firstArg, callback);
               break;
           // Kinds 12 to 14 share the mediation g receiver; this kind passes a Runnable.
           case 12:
               Runnable runnable = (Runnable)secondArg;
               com.applovin.impl.mediation.g.v((com.applovin.impl.mediation.g) receiver, (com.applovin.impl.ge)firstArg, runnable);
               break;
           // firstArg is a String here, not a ge as in kind 12.
           case 13:
               Runnable runnable2 = (Runnable)secondArg;
               com.applovin.impl.mediation.g.d((com.applovin.impl.mediation.g) receiver, (String)firstArg, runnable2);
               break;
           // secondArg must be an Activity.
           case 14:
               Activity activity3 = (Activity)secondArg;
               com.applovin.impl.mediation.g.o((com.applovin.impl.mediation.g) receiver, (com.applovin.impl.ge)firstArg, activity3);
               break;
           // The receiver is cast to the MaxAdReviewListener interface rather than to a concrete
           // class.
           case 15:
               MaxAd maxAd = (MaxAd)secondArg;
               com.applovin.impl.gc.m((MaxAdReviewListener) receiver, (String)firstArg, maxAd);
               break;
           // firstArg is the Activity and secondArg an h4.c.
           case 16:
               com.applovin.impl.h4.c config = (com.applovin.impl.h4.c)secondArg;
               com.applovin.impl.h4.b((com.applovin.impl.h4) receiver, (Activity)firstArg, config);
               break;
           // secondArg is an Activity and firstArg a consent-dialog dismiss listener.
           case 17:
               Activity activity = (Activity)secondArg;
               com.applovin.impl.sdk.i.b((com.applovin.impl.sdk.i) receiver, (AppLovinUserService.OnConsentDialogDismissListener)firstArg, activity);
               break;
           // Instance call on the receiver rather than a static helper.
           case 18:
               ((com.my.target.ia)receiver).a((String)firstArg, (Context)secondArg);
               break;
           // secondArg must be a Runnable.
           case 19:
               Runnable runnable3 = (Runnable)secondArg;
               com.applovin.impl.kb.d((com.applovin.impl.kb) receiver, (com.applovin.impl.sdk.ad.b)firstArg, runnable3);
               break;
           // Kinds 20 and 21 call two different instance methods on the same l receiver type.
           case 20:
               ((com.my.target.l)receiver).b((com.my.target.w5)firstArg, (Context)secondArg);
               break;
           case 21:
               ((com.my.target.l)receiver).a((com.my.target.q)firstArg, (m)secondArg);
               break;
           // secondArg is passed uncast, so any type is accepted; firstArg must be a Long.
           case 22:
               com.applovin.impl.sdk.m.b((com.applovin.impl.sdk.m)receiver, (Long)firstArg, (Object) this.secondArg);
               break;
           // secondArg must be a b3 and firstArg an r2.
           case 23:
               com.my.tracker.obfuscated.b3 b3 = (com.my.tracker.obfuscated.b3)secondArg;
               com.my.tracker.obfuscated.m2.a((com.my.tracker.obfuscated.m2) receiver, (com.my.tracker.obfuscated.r2)firstArg, b3);
               break;
           // Kinds 24 and 25 share the mg callee; here firstArg is a View.
           case 24:
               List list2 = (List)secondArg;
               com.applovin.impl.mg.b((com.applovin.impl.mg) receiver, (View) firstArg, list2);
               break;
           // Here firstArg is a String and secondArg a Runnable.
           case 25:
               Runnable runnable4 = (Runnable)secondArg;
               com.applovin.impl.mg.c((com.applovin.impl.mg) receiver, (String)firstArg, runnable4);
               break;
           // firstArg must be a BillingResult and secondArg a List.
           case 26:
               List purchases = (List)secondArg;
               com.my.tracker.obfuscated.n0.f((com.my.tracker.obfuscated.n0) receiver, (BillingResult)firstArg, purchases);
               break;
           // secondArg is an Activity and firstArg a j4.
           case 27:
               Activity activity2 = (Activity)secondArg;
               com.applovin.impl.n4.b((com.applovin.impl.n4) receiver, (com.applovin.impl.j4)firstArg, activity2);
               break;
           // Both arguments are Strings, as in kind 1, but the callee is different.
           case 28:
               String str2 = (String)secondArg;
               com.my.tracker.obfuscated.o0.a((com.my.tracker.obfuscated.o0) receiver, (String)firstArg, str2);
               break;
           // Reached by any kind above 28 or below 0; secondArg must be an InputEvent.
           default:
               InputEvent inputEvent = (InputEvent)secondArg;
               com.applovin.impl.sdk.q.d((com.applovin.impl.sdk.q) receiver, (List)firstArg, inputEvent);
               break;
       }

    }
}
