/*
 * Wraps the base Ignite service connection and changes its behaviour according to a fixed mode. In
 * mode 1 the connection is inert: callbacks and lifecycle calls return without acting, boolean
 * queries answer false, and the context and service getters answer null. In mode 0, the SDK
 * version, app id and availability queries are answered by the inherited delegate instead of the
 * base class. Every other call in mode 0, and every call in any other mode, goes to the base
 * class.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public final class IgniteServiceConnection extends BaseIgniteServiceConnection {

    /**
     * Set once in the constructor. A value of 1 silences the connection, 0 reroutes three queries
     * to the delegate, and any other value keeps all base behaviour.
     */
    public final int mode;

    @Override
    public void bindService(ComponentName componentName, IBinder iBinder) {
        // In mode 1 the binder is dropped before the base sees it.
        switch (mode) {
            case 1:
                break;
            default:
                super.bindService(componentName, iBinder);
                break;
        }
    }

    @Override
    public void onStatus(String status) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onStatus(status);
                break;
        }
    }

    @Override
    public void notifyFailure(String reason) {
        switch (mode) {
            case 1:
                break;
            default:
                super.notifyFailure(reason);
                break;
        }
    }

    /**
     * Mode 1 reports not connected without asking the base class.
     */
    @Override
    public boolean isConnected() {
        switch (mode) {
            case 1:
                return false;
            default:
                return super.isConnected();
        }
    }

    @Override
    public boolean isReady() {
        switch (mode) {
            case 1:
                return false;
            default:
                return super.isReady();
        }
    }

    /**
     * The base constructor runs before mode is assigned. Any overridden method it calls during
     * construction therefore sees the default 0 and takes the mode 0 branch.
     */
    public IgniteServiceConnection(IgniteClient client, com.fyber.inneractive.sdk.ignite.c ignite, int mode) {
        super(client, ignite);
        this.mode = mode;
    }

    private final void onConnectedInternal(ComponentName componentName, IBinder iBinder) {
    }

    private final void logMessage(String message) {
        // no-op
    }

    private final void logWarning(String message) {
        // no-op
    }

    private final void logError(String message) {
        // no-op
    }

    private final void reset() {
        // no-op
    }

    private final void storeToken(String token) {
    }

    private final void storeCredentials(String acc, String pass) {
    }

    private final void handleBinding(ComponentName componentName, IBinder iBinder) {
    }

    private final void handleUnbinding(ComponentName componentName) {
    }

    @Override
    public void onDataReceived(String data) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onDataReceived(data);
                break;
        }
    }

    @Override
    public boolean isBound() {
        switch (mode) {
            case 1:
                return false;
            default:
                return super.isBound();
        }
    }

    /**
     * This override switches on mode 0 rather than 1, so in mode 1 the version still comes from
     * the base class. Mode 2 also reaches super.
     */
    @Override
    public String getSdkVersion() {
        switch (mode) {
            case 0:
                return delegate.getSdkVersion();
            default:
                return super.getSdkVersion();
        }
    }

    /**
     * In mode 1 the base release logic never runs.
     */
    @Override
    public void release() {
        switch (mode) {
            case 1:
                break;
            default:
                super.release();
                break;
        }
    }

    @Override
    public String getAppId() {
        switch (mode) {
            case 0:
                return delegate.getAppId();
            default:
                return super.getAppId();
        }
    }

    /**
     * Callers must handle a null context when mode is 1.
     */
    @Override
    public Context getContext() {
        switch (mode) {
            case 1:
                return null;
            default:
                return super.getContext();
        }
    }

    @Override
    public boolean isInitialized() {
        switch (mode) {
            case 1:
                return false;
            default:
                return super.isInitialized();
        }
    }

    /**
     * Like getSdkVersion and getAppId, mode 1 falls through to the base class here, so
     * availability is not forced to false.
     */
    @Override
    public boolean isAvailable() {
        switch (mode) {
            case 0:
                return delegate.isAvailable();
            default:
                return super.isAvailable();
        }
    }

    /**
     * A null service in mode 1 is consistent with the dropped bind and connect events.
     */
    @Override
    public IIgniteServiceAPI getService() {
        switch (mode) {
            case 1:
                return null;
            default:
                return super.getService();
        }
    }

    /**
     * Both credential callbacks are swallowed in mode 1, so the base class never learns of success
     * or failure.
     */
    @Override
    public void onCredentialsRequestFailed(String token) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onCredentialsRequestFailed(token);
                break;
        }
    }

    @Override
    public void onCredentialsRequestSuccess(String token, String agent) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onCredentialsRequestSuccess(token, agent);
                break;
        }
    }

    /**
     * Connect and disconnect events from the system are ignored in mode 1. In other modes the base
     * class handles them.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onServiceConnected(componentName, iBinder);
                break;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        switch (mode) {
            case 1:
                break;
            default:
                super.onServiceDisconnected(componentName);
                break;
        }
    }
}
