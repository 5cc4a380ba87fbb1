/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icebox.canvas2d.ICEEventQueue;

/**
 * The console that runs the host's commands, one after another on the event queue.
 */
public class CommandModule {

    private static final CommandModule CONSOLE = new CommandModule();

    public static CommandModule getIceConsole() {
        return CONSOLE;
    }

    void schedule(OpenCommand command) {
        ICEEventQueue.scheduleEvent(command::execute);
    }
}
