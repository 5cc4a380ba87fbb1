/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.icebrowser;

/**
 * Stands for the embedded browser's event loop: it only waits until interrupted.
 */
public class BrowserThread implements Runnable {

    public BrowserThread(IceBrowser browser) {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            // the browser window closed
        }
    }
}
