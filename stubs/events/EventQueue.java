// Stand-in for Crashlytics' store of analytics events: an EventLogger that keeps what it is given.
package events;

public interface EventQueue extends EventLogger {
}
