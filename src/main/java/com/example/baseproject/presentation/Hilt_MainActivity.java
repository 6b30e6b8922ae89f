/*
 * Abstract activity base that lazily creates one ActivityComponentManager per instance and exposes
 * its generated component. It also replaces the default view model factory with a
 * RoutingViewModelFactory built from the activity component. In onCreate, when the application is
 * a GeneratedComponentOwner, it fetches a ViewModelImpl's creationState and fills its extras if
 * they are empty. onDestroy clears those extras again.
 */
package com.example.baseproject.presentation;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.baseproject.base.BaseActivity;

import core.ActivityComponent;
import core.ActivityComponentManager;
import core.ActivityComponentProvider;
import core.ActivityEntryPoint;
import core.ActivityHolder;
import app.core.ActivityViewModelFactory;
import app.core.AppComponent;
import core.ContextListener;
import app.core.CreationState;
import core.DelegateClassMap;
import app.core.EntryPointResolver;
import core.GeneratedComponentOwner;
import app.core.RoutingViewModelFactory;
import app.core.ViewModelImpl;

public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentOwner {
  /**
   * Lock for the double-checked creation in getComponentManager.
   */
  public final Object componentLock = new Object();

  /**
   * volatile so that a manager published inside the synchronized block is fully visible to threads
   * that read it without taking the lock.
   */
  public volatile ActivityComponentManager componentManager;

  public boolean injected = false;

  /**
   * Stays null until onCreate runs with a GeneratedComponentOwner application.
   */
  public CreationState viewModelHolder;

  public Hilt_MainActivity() {
    // Registered in the constructor so the listener is in place before any context becomes
    // available.
    addOnContextAvailableListener(new ContextListener(this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed into the routing factory, together with the component's
    // delegate class map and its AppComponent.
    ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();

    // 1. Resolve the Entry Point
    ActivityEntryPoint entryPoint =
        (ActivityEntryPoint) EntryPointResolver.resolve(ActivityEntryPoint.class, this);

    // 2. Extract the Component
    ActivityComponentProvider componentProvider = (ActivityComponentProvider) entryPoint;
    ActivityComponent component = componentProvider.activityComponent();
    AppComponent commentDao = component.commentDao;
    DelegateClassMap delegateClasses = component.delegateClasses;

    // 3. Return the Routing Factory
    return new RoutingViewModelFactory(
      delegateClasses,
      superFactory,
      commentDao
    );
  }

  /**
   * Double-checked locking: the unlocked read skips synchronization once the manager is set, and
   * the second check inside the lock stops two threads from both creating one.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getApplication() instanceof GeneratedComponentOwner) {
      ActivityHolder holder = getComponentManager().activityHolder;
      ComponentActivity owner = holder.owner;
      ComponentActivity activity = holder.activity;
      // ViewModelProvider reuses an existing ViewModelImpl in the owner's store instead of
      // creating a new one, so the creationState it returns may already carry extras.
      viewModelHolder = new ViewModelProvider(owner,
          new ActivityViewModelFactory(activity)).get(
          ViewModelImpl.class).creationState;
      // Extras are filled only when empty, so a reused creationState keeps the extras it already
      // holds.
      if (viewModelHolder.extras == null) {
        viewModelHolder.extras = getDefaultViewModelCreationExtras();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers applications that are not a GeneratedComponentOwner, where onCreate
    // never set viewModelHolder.
    if (viewModelHolder != null) {
      viewModelHolder.extras = null;
    }
  }
}
