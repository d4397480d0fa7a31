// Stand-in for Crashlytics' settings provider, handed to the controller's work.
package settings;

public class CrashlyticsSettings {
}
