/*
 * Base for the notification fragment that hooks dependency injection into its lifecycle. On attach
 * it builds a context bound to the fragment, creates the fragment's component on demand and, once,
 * copies a video repository from it into NotificationFragment. getContext, onGetLayoutInflater and
 * getDefaultViewModelProviderFactory hand out objects tied to that component. The fields
 * componentContext, injected and componentManager are the state these calls share.
 */
package com.example.baseproject.presentation.screen.notification;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.example.baseproject.base.BaseFragment;

import java.util.Objects;

import app.core.ComponentHolder;
import app.core.EntryPointResolver;
import app.core.FragmentBoundContext;
import app.core.FragmentComponentImpl;
import app.core.FragmentComponentSource;
import app.core.GetContextFix;
import app.core.NotificationFragmentInjector;
import app.core.RoutingViewModelFactory;
import kotlin.jvm.functions.Function3;
import app.core.ViewModelFactoryEntryPoint;
import app.core.ViewModelFactorySource;

public abstract class Hilt_NotificationFragment<BD extends ViewBinding> extends BaseFragment<BD> implements ComponentHolder {
    public FragmentBoundContext componentContext;
    public boolean disableGetContextFix;
    /**
     * volatile so that the double-checked creation in generatedComponent shows other threads a
     * fully built manager.
     */
    public volatile FragmentComponentSource componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_NotificationFragment(Function3 viewBindingProvider) {
        super(viewBindingProvider);
    }

    @Override // app.core.ComponentHolder
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the locked check stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentSource(this);
                }
            }
        }
        return componentManager.getComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Returns null while there is no host context, unless the flag read in inject says to go
        // on; otherwise it hands out the component-bound wrapper, creating it on first use.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        inject();
        return componentContext;
    }

    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory delegateFactory = super.getDefaultViewModelProviderFactory();
        ViewModelFactorySource factories = ((FragmentComponentImpl) EntryPointResolver.resolve(ViewModelFactoryEntryPoint.class, this)).activityComponent.viewModelFactorySource();
        Objects.requireNonNull(delegateFactory);
        // Requests go through RoutingViewModelFactory, which gets the component's keys and builder
        // with the default factory as its delegate; requireNonNull throws a NullPointerException
        // if the default factory is null.
        return new RoutingViewModelFactory(factories.keys, delegateFactory, factories.componentBuilder);
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment get a context that wraps the inflater's own context
        // together with this fragment.
        return result.cloneInContext(new FragmentBoundContext(result, this));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context baseContext = componentContext;
        boolean sameActivity = true;
        if (baseContext != null) {
            // Unwrap down to the activity the component context was created for
            while ((baseContext instanceof ContextWrapper) && !(baseContext instanceof Activity)) {
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
            // If the context was built earlier and unwraps to a different activity, attaching
            // throws IllegalStateException; on first attach componentContext is null and the check
            // passes.
            if (baseContext != activity) {
                sameActivity = false;
            }
        }
        if (!sameActivity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        inject();
        // The injected flag makes this block run at most once per instance, even though both
        // onAttach overloads contain it.
        if (!injected) {
            injected = true;
            NotificationFragmentInjector injector = (NotificationFragmentInjector) generatedComponent();
            NotificationFragment notificationFragment = (NotificationFragment) this;
            notificationFragment.videoRepository = ((FragmentComponentImpl) injector).singletonComponent.videoRepository();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            NotificationFragmentInjector injector = (NotificationFragmentInjector) generatedComponent();
            NotificationFragment notificationFragment = (NotificationFragment) this;
            notificationFragment.videoRepository = ((FragmentComponentImpl) injector).singletonComponent.videoRepository();
        }
    }

    public final void inject() {
        if (componentContext == null) {
            // Uses super.getContext because the overridden getContext calls inject and would
            // recurse.
            componentContext = new FragmentBoundContext(super.getContext(), this);
            disableGetContextFix = GetContextFix.isDisabled(super.getContext());
        }
    }
}
