/* Stand-in for the host (ICE/IceBox): not its code, only what this plug-in calls of it. */
package net.dalmedex.icebrowser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A minimal browser: loads the given URL, following its redirects, and shows the page it ends on.
 */
public class IceBrowser extends JPanel {

    private final JEditorPane page = new JEditorPane("text/html", "");

    public IceBrowser() {
        super(new BorderLayout());
        page.setEditable(false);
        add(new JScrollPane(page), BorderLayout.CENTER);
    }

    public void setURL(String url) {
        Thread loader = new Thread(() -> {
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    text = in == null ? "" : new String(in.readAllBytes());
                }
            } catch (IOException e) {
                text = "Cannot load " + url + ": " + e;
            }
            String shown = text;
            SwingUtilities.invokeLater(() -> page.setText(shown));
        }, "IceBrowser loader");
        loader.setDaemon(true);
        loader.start();
    }
}
