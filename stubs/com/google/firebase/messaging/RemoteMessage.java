package com.google.firebase.messaging;

/**
 * Stand-in for Firebase's pushed message (a push service with no server here). The app's
 * onMessageReceived reads nothing of it, so it carries nothing.
 */
public class RemoteMessage {
}
