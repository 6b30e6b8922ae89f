/*
 * Static wrappers around platform APIs. They register tint-related property names with a view
 * inspector PropertyMapper, build an accessibility TouchDelegateInfo from a map, and turn on TLS
 * session tickets for an SSL socket.
 */
package app.core;

import java.util.Map;

public abstract class ViewCompatHelper {
    public static int mapDrawableTint(android.view.inspector.PropertyMapper propertyMapper, int i) {
        // mapObject registers the named property against the given attribute id and returns the id
        // used later to read it back.
        return propertyMapper.mapObject("drawableTint", i);
    }

    public static int mapDrawableTintMode(android.view.inspector.PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("drawableTintMode", i);
    }

    public static int mapBackgroundTint(android.view.inspector.PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("backgroundTint", i);
    }

    public static android.view.accessibility.AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map map) {
        return new android.view.accessibility.AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static void enableSessionTickets(javax.net.ssl.SSLSocket socket) {
        // Passing true turns session tickets on; the platform SSLSockets call rejects sockets it
        // does not support with IllegalArgumentException.
        android.net.ssl.SSLSockets.setUseSessionTickets(socket, true);
    }

    public static int mapBackgroundTintMode(android.view.inspector.PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("backgroundTintMode", i);
    }
}
