/*
 * Stand-in for Google Play services, which no registry serves in a version with the calls this app
 * makes and which cannot run here: only the members the app calls, doing their work on the
 * platform. See README.md.
 */
package com.google.android.gms.common.api;

/** Names a service that a client is built for. */
public final class Api {
}
