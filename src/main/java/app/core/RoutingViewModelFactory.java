/*
 * ViewModel factory that routes each request by class. Classes that are keys in delegateClasses
 * are built by an InjectingViewModelFactory created from the given component; all other classes go
 * to the fallback factory. Both create overloads use the same rule, so adding a class to the map
 * moves it to the injecting path for either call.
 */
package app.core;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import core.DelegateClassMap;

public final class RoutingViewModelFactory implements ViewModelProvider.Factory {

    public final DelegateClassMap delegateClasses;


    public final ViewModelProvider.Factory fallbackFactory;


    public static final FactoryKey defaultInstance = new FactoryKey();


    public final InjectingViewModelFactory primaryFactory;


    public RoutingViewModelFactory(DelegateClassMap delegateClasses, ViewModelProvider.Factory fallbackFactory, AppComponent dispatcher) {
        this.delegateClasses = delegateClasses;
        this.fallbackFactory = fallbackFactory;
        // Built once per routing factory, so every routed class shares one injecting factory.
        primaryFactory = new InjectingViewModelFactory(dispatcher);
    }


    @Override
    public final ViewModel create(Class modelClass) {
        if (delegateClasses.containsKey(modelClass)) {
            return primaryFactory.create(modelClass);
        } else {
            return fallbackFactory.create(modelClass);
        }
    }


    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        // extras are passed on unchanged to whichever factory is chosen.
        if (delegateClasses.containsKey(modelClass)) {
            return primaryFactory.create(modelClass, extras);
        } else {
            return fallbackFactory.create(modelClass, extras);
        }
    }
}
