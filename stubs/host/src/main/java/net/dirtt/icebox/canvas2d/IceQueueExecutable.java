/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icebox.canvas2d;

public interface IceQueueExecutable {

    void executeTask();
}
