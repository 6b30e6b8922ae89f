/*
 * Bottom sheet dialog base that ties the comment sheet to a dependency injection component.
 * Attaching builds a context bound to the fragment and, the first time, fetches the component and
 * checks that it is non-null, setting no fields on CommentBottomSheetFragment. getContext, the
 * layout inflater and the default ViewModel factory all hand out objects linked to that component.
 */
package com.example.baseproject.presentation.screen.trending.comment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import app.core.CommentBottomSheetFragmentInjector;
import app.core.ComponentHolder;
import app.core.EntryPointResolver;
import app.core.FragmentBoundContext;
import app.core.FragmentComponentImpl;
import app.core.FragmentComponentSource;
import app.core.GetContextFix;
import app.core.RoutingViewModelFactory;
import app.core.ViewModelFactoryEntryPoint;
import app.core.ViewModelFactorySource;

public abstract class Hilt_CommentBottomSheetFragment extends BottomSheetDialogFragment implements ComponentHolder {
    public FragmentBoundContext componentContext;
    public boolean disableGetContextFix;
    /**
     * Created on demand in generatedComponent; volatile so that a manager written under
     * componentLock is seen fully built by other threads.
     */
    public volatile FragmentComponentSource componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override // app.core.ComponentHolder
    public final Object generatedComponent() {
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
        // Before the fragment has a host, super.getContext is null and this returns null too; the
        // disableGetContextFix flag, set in inject, lets the call go on to the wrapper instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        inject();
        return componentContext;
    }

    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory delegateFactory = super.getDefaultViewModelProviderFactory();
        // The factory keys and component builder come from the activity component, reached through
        // this fragment's entry point.
        ViewModelFactorySource factories = ((FragmentComponentImpl) EntryPointResolver.resolve(ViewModelFactoryEntryPoint.class, this)).activityComponent.viewModelFactorySource();
        Objects.requireNonNull(delegateFactory);
        return new RoutingViewModelFactory(factories.keys, delegateFactory, factories.componentBuilder);
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext keeps the inflater's settings but gives inflated views a context that
        // wraps this fragment.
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
            // Walking the ContextWrapper bases stops at the first Activity; if that is not the
            // activity being attached, the same instance is being attached to a new host and the
            // call throws.
            if (baseContext != activity) {
                sameActivity = false;
            }
        }
        if (!sameActivity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        inject();
        // Guarded by injected, so the component lookup happens once per instance whichever
        // onAttach overload runs first.
        if (!injected) {
            injected = true;
            CommentBottomSheetFragmentInjector injector = (CommentBottomSheetFragmentInjector) generatedComponent();
            CommentBottomSheetFragment commentBottomSheetFragment = (CommentBottomSheetFragment) this;
            // Injection here only checks that the component exists.
            Objects.requireNonNull(injector);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            CommentBottomSheetFragmentInjector injector = (CommentBottomSheetFragmentInjector) generatedComponent();
            CommentBottomSheetFragment commentBottomSheetFragment = (CommentBottomSheetFragment) this;
            Objects.requireNonNull(injector);
        }
    }

    public final void inject() {
        if (componentContext == null) {
            // Built only once; super.getContext is used because this class's getContext calls
            // inject.
            componentContext = new FragmentBoundContext(super.getContext(), this);
            disableGetContextFix = GetContextFix.isDisabled(super.getContext());
        }
    }
}
