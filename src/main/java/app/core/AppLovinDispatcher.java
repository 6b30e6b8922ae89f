/*
 * One object implements several single-method callback interfaces, and the int type fixed at
 * construction chooses its behaviour. The conversion, the two-argument call and the five-int check
 * ignore type and forward straight to static helpers. The Bundle method and accept switch on type.
 * Types 0, 1 and 3 to 11 each pick a different Bundle factory, and any other value, including 2,
 * uses the default factory. accept runs one callback for 12, another for 13 and a third for every
 * other value.
 */
package app.core;

import android.os.Bundle;

import com.applovin.impl.a7;
import com.applovin.impl.b9;
import com.applovin.impl.hc;
import com.applovin.impl.o2;
import com.applovin.impl.qh;
import com.applovin.impl.r0;
import com.applovin.impl.r3;
import com.applovin.impl.r4;
import com.applovin.impl.r6;
import com.applovin.impl.s0;
import com.applovin.impl.td;
import com.applovin.impl.u;
import com.applovin.impl.uo;
import com.applovin.impl.vd;
import com.applovin.impl.we;
import com.applovin.impl.xa;
import com.applovin.impl.xq;
import com.applovin.impl.ye;

public final class AppLovinDispatcher implements o2.a, hc.b, r4, xa.a, we.a {
    public final int type;

    @Override
    public Object a(Object obj) {
        return ye.b((Long) obj);
    }

    @Override
    public void a(Object obj, b9 b9Value) {
        r0.X((s0) obj, b9Value);
    }

    @Override
    public boolean a(int i, int i2, int i3, int i4, int i5) {
        return xa.c(i, i2, i3, i4, i5);
    }

    @Override
    public o2 a(Bundle bundle) {
        switch (this.type) {
            case 0:
                return qh.b.b(bundle);
            case 1:
                return qh.f.b(bundle);
            case 3:
                return r3.b(bundle);
            case 4:
                return r6.b(bundle);
            case 5:
                return td.b(bundle);
            case 6:
                return td.d.b(bundle);
            case 7:
                return td.f.b(bundle);
            case 8:
                return u.b(bundle);
            case 9:
                return u.a.b(bundle);
            case 10:
                return uo.c(bundle);
            case 11:
                return vd.b(bundle);
            default:
                return xq.b(bundle);
        }
    }

    public AppLovinDispatcher(int i) {
        this.type = i;
    }

    @Override
    public void accept(Object obj) {
        int i = this.type;
        // The cast runs before the switch, so an argument of another type fails whatever type
        // holds.
        a7.a callback = (a7.a) obj;
        switch (i) {
            case 12:
                callback.b();
                return;
            case 13:
                callback.a();
                return;
            default:
                callback.c();
                return;
        }
    }
}
