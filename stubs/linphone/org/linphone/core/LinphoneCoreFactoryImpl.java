/*
 * A plain stand-in for the customised liblinphone 3.x SDK (org.linphone.core), the SIP/VoIP engine of the
 * app: no audio, no network. It keeps calls, registrations and messages in memory, reports their states to
 * the listeners, and records what the app sends to the box. A test or the start command plays the box side.
 */
package org.linphone.core;

public class LinphoneCoreFactoryImpl extends LinphoneCoreFactory {
    /** The native ABI the engine was loaded for; the stand-in has none. */
    public static String ABI = "java-stand-in";
}
