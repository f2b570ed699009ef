// A stand-in for the OpenVPN engine's ConnectionStatus: the levels the stand-in service reports.
package de.blinkt.openvpn.core;

/**
 * Only two levels; the engine's enum also has connecting, paused, no-network and auth-failed
 * levels.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
