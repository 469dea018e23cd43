package com.mivivik.android.sendload.data.model;

/**
 * Answer of pinAuthenticate: a status and a message, like GlobalServerResponse.
 */
public class PinAuthenticateUser extends GlobalServerResponse {
}
