/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dirtt.utilities;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IceOptionPane extends JOptionPane {

    /**
     * A message dialog whose message may be a component, such as a panel of options.
     */
    public static void showMessageDialog(Component parent, String title, int messageType, Object message) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
