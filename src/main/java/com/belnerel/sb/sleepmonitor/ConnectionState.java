/*
 * Connection phases that BaseBleActivity stores in BaseApplication while searching and connecting.
 */
package com.belnerel.sb.sleepmonitor;

public enum ConnectionState {
        DISECONNECT, SEARCHING, CONNECTING, CONNECTED;
}
