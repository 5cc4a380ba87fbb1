/*
 * Runs the installed-app OAuth2 flow with the consent page shown in an embedded browser dialog.
 * onAuthorization opens a modal dialog on the authorization URL. The receiver, which this class
 * listens on, reports when the redirect arrives, and the dialog is then closed. authorize
 * delegates to the library flow and disposes the dialog when the flow ends, whether it succeeds or
 * fails. Closing the dialog by hand stops the receiver, so the pending wait for a code ends.
 */
package com.dalmedex.icecloud.filesystems.gdrive.auth;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import net.dirtt.icebox.IceBoxApp;
import net.dalmedex.icebrowser.BrowserThread;
import net.dalmedex.icebrowser.IceBrowser;

public class EmbeddedBrowserAuthorizationCodeInstalledApp extends AuthorizationCodeInstalledApp implements InterruptableLocalServerReceiver.CallbackReceivedListener {

	/**
	 * The dialog for the current authorization; null until onAuthorization runs.
	 */
	EmbeddedBrowserWindow window;
	
	public EmbeddedBrowserAuthorizationCodeInstalledApp(AuthorizationCodeFlow flow, InterruptableLocalServerReceiver receiver) {
		super(flow, receiver);
		receiver.addCallbackReceivedListener(this);
	}
	
	@Override
	public Credential authorize(String userId) throws IOException {
		Credential result = null;
		try {
			result = super.authorize(userId);
		} catch (IOException e) {
			// The failure is rethrown wrapped in a new IOException, and the finally block still
			// disposes the window.
			throw new IOException(e);
		}
		finally
		{
			if (window != null)
			{
				window.dispose();
			}
		}
		return result;
	}

	@Override
	protected void onAuthorization(AuthorizationCodeRequestUrl authorizationUrl) throws IOException {

		window = new EmbeddedBrowserWindow(authorizationUrl.build());
		// Because the dialog is modal, this call blocks the authorizing thread until the callback
		// disposes the dialog or the user closes it.
		window.setVisible(true);
	}
	
	@Override
	public void onCallbackReceived() {
		if (window != null)
		{
			window.dispose();
		}
		
	}
	
	private class EmbeddedBrowserWindow extends JDialog
	{
		private IceBrowser browser = new IceBrowser();
		private Thread browserThread;
		private String url;
		
		public EmbeddedBrowserWindow(String url)
		{
			super(IceBoxApp.getAAppFrame(), "Google Drive Authentication");
			
			this.url = url;
			
			initComponents();
			registerListeners();
			
			setLocationRelativeTo(IceBoxApp.getMainPanel());
		}
		
		private void initComponents()
		{
			setModal(true);
			// Keeps other application-modal dialogs from blocking this one and its browser.
			setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setSize(800, 600);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(browser, BorderLayout.CENTER);
		}
		
		private void registerListeners()
		{
			addWindowListener(new WindowAdapter()
			{

				@Override
				public void windowOpened(WindowEvent e) {
					// The browser runs on its own daemon thread, so it cannot keep the JVM alive;
					// the URL is set once that thread has started.
					browserThread = new Thread(new BrowserThread(browser));
					browserThread.setDaemon(true);
					browserThread.start();
					browser.setURL(url);
				}
				
				@Override
				public void windowClosing(WindowEvent e) {
					try {
						// Stopping the receiver ends the flow's wait for a code that will now
						// never arrive; the browser thread is then interrupted.
						getReceiver().stop();
						browserThread.interrupt();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void windowClosed(WindowEvent e) {
					// A dispose from code, once the callback arrives, fires no windowClosing.
					browserThread.interrupt();
				}
				
			});
		}
	}
	
}
