/*
 * Zero-argument function that in mode 0 runs the wrapped function and returns Unit.a, and in any
 * other mode returns NavControllerImpl.h applied to it.
 */
package app.core;

import androidx.navigation.internal.NavControllerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final public class ModeFunction0 implements Function0 {
    public final int mode;
    public final Function0 f;
    public ModeFunction0(int mode,Function0 f){
        this.mode = mode;
        this.f = f;
    }
    @Override
    public Object invoke() {
        Object returnObject = null;
        if(mode==0) {
            f.invoke();
            returnObject = Unit.a;
        }
        else{
            returnObject = NavControllerImpl.h(f);
        }
        return returnObject;
    }
}
