package com.ixvonia.simbox.data.network;

/**
 * Defines the necessary property and method for determining connection status.
 */
public interface ConnectionStatus {
    /**
     * Determines if connected.
     *
     * @return {@code true} if connected; otherwise, {@code false}
     */
    boolean isConnected();
}
