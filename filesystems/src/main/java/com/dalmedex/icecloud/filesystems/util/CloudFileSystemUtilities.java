package com.dalmedex.icecloud.filesystems.util;

import com.dalmedex.icecloud.filesystems.CloudFileSystemConstants;
import com.dalmedex.icecloud.filesystems.beans.CloudUser;
import com.dalmedex.icecloud.filesystems.queue.CloudFileSystemQueue;
import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.dirtt.IceApp;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.constants.IceBoxConfiguration;
import net.dirtt.icelib.filehandling.UserConfigurationProperties;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.icebox.utilities.IceProgressManager;

import org.apache.commons.io.FileUtils;

public class CloudFileSystemUtilities
{
	public static boolean isCloudFile(File file)
	{
		return isCloudFile(file, true);
	}

	public static boolean isCloudFile(File file, boolean testExists)
	{
		// This is a substring match, so any path containing the sync directory's path qualifies.
		// Pass testExists false to accept files not yet on disk.
		return file != null && file.getPath().contains(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY.getPath()) && (!testExists || file.exists());
	}

	public static boolean isCloudPath(String path)
	{
		// Same test as isCloudFile without the existence check; a null or empty path is never a
		// cloud path.
		return (path != null && !path.isEmpty() && path.contains(CloudFileSystemConstants.CLOUD_FILESYSTEM_SYNC_DIRECTORY.getPath()));
	}

	public static void cleanDirectory(File directory)
	{
		try
		{
			// Deletes the contents but keeps the directory itself.
			FileUtils.cleanDirectory(directory);
		}
		catch (IOException e)
		{
			// Cleanup failures are ignored
		}
	}

	public static CloudUser getCurrentUser()
	{
		CloudUser user = new CloudUser();
		user.setName(IceBoxConfiguration.getName());
		user.setCompany(IceBoxConfiguration.getCompany());
		user.setEmail(IceBoxConfiguration.getEmail());
		user.setComputerName(getComputerName());

		return user;
	}

	private static String getComputerName()
	{
		Map<String, String> env = System.getenv();
		// COMPUTERNAME is checked before HOSTNAME; the first one present wins.
		if (env.containsKey("COMPUTERNAME")) return env.get("COMPUTERNAME");
		if (env.containsKey("HOSTNAME")) return env.get("HOSTNAME");

		return "Unknown Computer";
	}

	/**
	 * Show confirm dialog asking if the user wants to logout of the requested service
	 * 
	 * @return true if the user wants to logout
	 */
	public static boolean promptForLogout(String serviceName)
	{
		// Starts true, so any result other than NO or CLOSED counts as yes.
		boolean result = true;

		// Show dialog to user - yes or no
		int res = IceOptionPane.showConfirmDialog(IceBoxApp.getMainPanel(), String.format("Would you like to logout of %s?", serviceName), "Logout", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (res == JOptionPane.YES_OPTION) result = true; // Yes
		if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) result = false; // No or closed

		return result;
	}

	public static void waitForCloudSynchronizeCompletion()
	{
		// The progress thread starts before the blocking wait and is released only after the queue
		// completes.
		WaitForSynchronizeUpdaterThread thread = new WaitForSynchronizeUpdaterThread();
		thread.setWaiting(true);
		thread.start();

		// Blocks this thread until the queue reports completion.
		CloudFileSystemQueue.getInstance().waitForCompletion();
		thread.setWaiting(false);
	}

	private static class WaitForSynchronizeUpdaterThread extends Thread
	{
		private volatile boolean waiting;

		public WaitForSynchronizeUpdaterThread()
		{
			super("WaitForSynchronizeUpdaterThread");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{
			super.run();

			IceProgressManager.startProgressStatus("Synchronizing with cloud...", 100, CloudFileSystemConstants.CLOUD_FILESYSTEM_STATUS_ID);

			int progressPercent = CloudFileSystemQueue.getInstance().getProgressPercent();
			// Runs until the caller clears waiting and progress reaches 100, polling every 250 ms;
			// reaching 100 alone does not end it.
			while (waiting || progressPercent < 100)
			{
				IceProgressManager.updateProgressStatus(progressPercent, CloudFileSystemConstants.CLOUD_FILESYSTEM_STATUS_ID);
				try
				{
					Thread.sleep(250);
				}
				catch (InterruptedException e)
				{
					// Interruption is printed and polling continues.
					e.printStackTrace();
				}
				progressPercent = CloudFileSystemQueue.getInstance().getProgressPercent();
			}
			IceProgressManager.hideStatusWindow(CloudFileSystemConstants.CLOUD_FILESYSTEM_STATUS_ID);
		}

		public boolean isWaiting()
		{
			return waiting;
		}

		public void setWaiting(boolean waiting)
		{
			this.waiting = waiting;
		}
	}

	/**
	 * Prompt user for whether they should be able to work within the file that is currently open
	 * while the file is saving in the background
	 * 
	 * @param serviceName
	 * @return true if they should be able to work, false if they should have to wait for the save
	 *         to go to the cloud.
	 */
	public static boolean promptForSaveInBackground(String serviceName)
	{
		// Once the skip flag is stored, the saved choice is returned without a dialog.
		if (!UserConfigurationProperties.getInstance().getBooleanValue("Upload_cloud_files_in_background_(skip_prompt)"))
		{
			JPanel panel = new JPanel(new GridLayout(4, 1));

			panel.add(new JLabel(String.format("<html>Do you want to continue working in the currently<br>open file while it is saving to %s?</html>", serviceName)));

			JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
			JRadioButton option1 = new JRadioButton("Yes, continue working in the open file");
			// Both radios reflect the stored choice, so exactly one starts selected.
			option1.setSelected(UserConfigurationProperties.getInstance().getBooleanValue("Upload_cloud_files_in_background"));

			JRadioButton option2 = new JRadioButton("No, save the file first");
			option2.setSelected(!UserConfigurationProperties.getInstance().getBooleanValue("Upload_cloud_files_in_background"));
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(option1);
			buttonGroup.add(option2);

			// No is added first, so it appears above Yes.
			buttonPanel.add(option2);
			buttonPanel.add(option1);

			panel.add(buttonPanel);

			panel.add(new JLabel("<html>PLEASE NOTE:<br>You will only be able to work in the file currently open.<br>You will not be able to open a different file or start a<br>new file.</html>"));

			JCheckBox checkbox = new JCheckBox(String.format("Always use this setting when saving to %s", serviceName));
			panel.add(checkbox);

			IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(), String.format("Work While Saving to %s", serviceName), JOptionPane.QUESTION_MESSAGE, panel);

			// Both values are saved however the dialog is closed; a ticked box skips the prompt
			// next time.
			UserConfigurationProperties.getInstance().setBooleanValue("Upload_cloud_files_in_background_(skip_prompt)", checkbox.isSelected());
			UserConfigurationProperties.getInstance().setBooleanValue("Upload_cloud_files_in_background", option1.isSelected());
		}

		return UserConfigurationProperties.getInstance().getBooleanValue("Upload_cloud_files_in_background");
	}

	/**
	 * Check Internet availability
	 * 
	 * @return true if the internet is connected
	 */
	public static boolean isInternetConnected()
	{
		try
		{
			Socket socket = new Socket();
			// The main-state bundle may name another host and port to probe.
			String host = IceApp.getPropertyValue(IceApp.MAINSTATE_RESOURCE_BUNDLE, "CloudFileSystem.connectivityCheckHost");
			String port = IceApp.getPropertyValue(IceApp.MAINSTATE_RESOURCE_BUNDLE, "CloudFileSystem.connectivityCheckPort");
			// Connects with a 1000 ms timeout; refusal, timeout or lookup failure all report
			// false.
			socket.connect(new InetSocketAddress(host != null ? host : "www.connectivity-check.example", port != null ? Integer.parseInt(port) : 80), 1000);
			socket.close();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Prompt user to indicate that the cloud service is not available
	 */
	public static void promptForCloudServicesUnavailable()
	{
		IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(), "Cloud services are currently unavailable. Please try again later.", "Filesystem Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void promptForCloudServicesUnavailableOnSave()
	{
		IceOptionPane.showMessageDialog(IceBoxApp.getMainPanel(), "Cloud services are currently unavailable. Please save your work locally.", "Filesystem Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Prompt user if they would like to open a recovered file from an interrupted upload
	 * 
	 * @param uploadTask
	 * @return true if the user wants to open the recovered file
	 */
	public static boolean promptForUploadRecovery(CloudFileSystemUploadTask uploadTask)
	{
		// Starts true, so only NO or CLOSED make this return false.
		boolean result = true;

		// Show dialog to user - yes or no
		int res = IceOptionPane.showConfirmDialog(IceBoxApp.getMainPanel(), String.format("ICE crashed while uploading '%s' to %s - Would you like to open the recovered file?", uploadTask.getFileName(), uploadTask.getServiceName()), "File Recovery", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (res == JOptionPane.YES_OPTION) result = true; // Yes
		if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) result = false; // No or closed

		return result;
	}
}
