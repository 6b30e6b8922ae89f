/*
 * Empty final class in the network package; it declares no fields or methods.
 */
package com.example.baseproject.network;

public final class NetworkPlaceholder {
}
