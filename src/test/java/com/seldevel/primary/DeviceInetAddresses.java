/*
 * Replaces Android's numeric-address check under Robolectric with one that accepts only literal
 * addresses.
 */
package com.seldevel.primary;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the app's host set-up (named in robolectric.properties): Robolectric counts every host name it can resolve
 * as a numeric address ("localhost" too); a device counts only literal addresses, so there the OSS client sends to an
 * endpoint host such as localhost as it is.
 */
@Implements(InetAddresses.class)
public class DeviceInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        // Digits and dots (IPv4) or any colon (IPv6) match, so "localhost" returns false.
        return address.matches("[0-9.]+|.*:.*");
    }
}
