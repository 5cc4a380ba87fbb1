/*
 * Test helper that finds a showing AWT dialog by title and clicks its buttons on the event thread.
 * It runs from a background task, so a test can start the code that opens a modal dialog and still
 * answer it.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the real dialogs the code shows, as a user would: by pressing their buttons.
 */
public final class Dialogs {

	/**
	 * Waits for a dialog with this title, presses the named buttons in order and gives its message.
	 */
	public static CompletableFuture<String> answer(String title, String... buttons) {
		return CompletableFuture.supplyAsync(() -> {
			// Polls every 100 ms for up to 30 seconds. If no dialog with that title appears, the
			// future completes exceptionally with an AssertionError.
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; pause()) {
				Dialog dialog = showing(title);
				if (dialog != null) {
					// The extra pause gives the dialog time to add its components before they are
					// searched.
					pause();
					JOptionPane pane = find(dialog, JOptionPane.class, null);
					String message = pane == null ? "" : String.valueOf(pane.getMessage());
					for (String button : buttons) {
						try {
							SwingUtilities.invokeAndWait(find(dialog, AbstractButton.class, button)::doClick);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
					return message;
				}
			}
			throw new AssertionError("No dialog titled " + title);
		});
	}

	public static Dialog showing(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && (title == null || title.equals(((Dialog) window).getTitle()))) {
				return (Dialog) window;
			}
		}
		return null;
	}

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component child : container.getComponents()) {
			// Depth-first search that returns the first match. A text is only passed when
			// searching for buttons, because the cast to AbstractButton depends on it.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
