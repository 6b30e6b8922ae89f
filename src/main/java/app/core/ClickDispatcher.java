/*
 * Routes view clicks to one of three handler methods, chosen by a kind number that is fixed at
 * construction.
 */
package app.core;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final com.my.target.m8 handler;

    public ClickDispatcher(com.my.target.m8 handler, int kind) {
        this.kind    = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 calls a and kind 1 calls b. Every other value, including negatives, calls c.
        switch (kind) {
            case 0: handler.a(view); break;
            case 1: handler.b(view); break;
            default: handler.c(view); break;
        }
    }
}
