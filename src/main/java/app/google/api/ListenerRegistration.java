package app.google.api;

/**
 * A listener registered with a client, kept under its ListenerKey.
 */
public class ListenerRegistration {
}
