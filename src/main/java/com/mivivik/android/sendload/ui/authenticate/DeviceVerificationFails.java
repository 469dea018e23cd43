package com.mivivik.android.sendload.ui.authenticate;

/**
 * Shown when the server refuses this device: the same message screen as a failed PIN check.
 */
public class DeviceVerificationFails extends AuthenticationFailActivity {
}
