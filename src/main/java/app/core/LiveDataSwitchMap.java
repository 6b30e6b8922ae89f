/*
 * Adapts a MediatorLiveData into a one-argument function for LiveData switch-map wiring. Action
 * code 0 forwards each value to Transformations.c, and any other code forwards it to
 * Transformations$switchMap$2.a, both with the same mediator.
 */
package app.core;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.Transformations$switchMap$2;

import kotlin.jvm.functions.Function1;

public final class LiveDataSwitchMap implements Function1 {
    public final int action;
    public final MediatorLiveData liveData;

    public LiveDataSwitchMap(MediatorLiveData mediatorLiveData, int i) {
        this.action = i;
        this.liveData = mediatorLiveData;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Every code other than 0 takes the second path, so only 0 is special.
        switch (this.action) {
            case 0:
                return Transformations.c(this.liveData, obj);
            default:
                return Transformations$switchMap$2.a(this.liveData, obj);
        }
    }
}
