// Stands in for the Play services module request that a module call captures.
package moduletasks;

public final class ModuleRequest {
}
