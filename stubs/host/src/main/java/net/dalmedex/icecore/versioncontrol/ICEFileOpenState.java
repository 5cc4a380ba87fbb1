/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.icecore.versioncontrol;

public enum ICEFileOpenState {
    FILE_OPENED_SUCCESSFULLY,
    FILE_OPEN_FAILED
}
