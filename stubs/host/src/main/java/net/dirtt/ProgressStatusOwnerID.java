/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt;

/**
 * Identifies the owner of a progress status; compared by identity.
 */
public interface ProgressStatusOwnerID {
}
