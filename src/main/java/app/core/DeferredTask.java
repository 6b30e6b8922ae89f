/*
 * Captures a Context and three arguments so that one of two static calls can run later as a
 * Runnable. Each constructor fixes the kind: the one taking the Context first sets kind 1, and the
 * one ending with the Context sets kind 0. run switches on the kind, casts the stored objects back
 * to the types that constructor took and passes them on.
 */
package app.core;

import android.content.Context;

public final class DeferredTask implements Runnable {
	public final int kind;
	public final Object target;
	public final Object arg1;
	public final Object arg2;
	public final Context context;

	public DeferredTask(Context context, com.my.tracker.obfuscated.z2 target, com.my.tracker.obfuscated.f0 arg1,
			com.my.tracker.obfuscated.x1 arg2) {
		this.kind = 1;
		this.context = context;
		this.target = target;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public DeferredTask(com.my.target.va target, String arg1, com.my.target.j5.a arg2, Context context) {
		this.kind = 0;
		this.target = target;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.context = context;
	}

	@Override
	public final void run() {
		// Any kind other than 0 takes the second path, which expects the argument types of the
		// kind-1 constructor.
		switch (this.kind) {
			case 0:
				com.my.target.va.b((com.my.target.va) this.target,
						(String) this.arg1, (com.my.target.j5.a) this.arg2, this.context);
				return;
			default:
				com.my.tracker.obfuscated.x0.b(this.context, (com.my.tracker.obfuscated.z2) this.target,
						(com.my.tracker.obfuscated.f0) this.arg1, (com.my.tracker.obfuscated.x1) this.arg2);
				return;
		}
	}
}
