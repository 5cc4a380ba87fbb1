/*
 * Provides the single Google Drive client for the app: it builds OAuth2 credentials, hands out
 * authorized Drive API clients and tears the login down again. getInstance creates the service
 * once. Its constructor registers the Drive lock mapper, subscribes to the app's logout topic and
 * sets up the shared HTTP transport and on-disk credential store. getDriveService authenticates on
 * first use and caches the credential. logout, called directly or by the logout subscriber, clears
 * both the stored and the cached credential, so the next getDriveService signs in again.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.DataStoreCredentialRefreshListener;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.User;
import com.dalmedex.icebox.icecore.events.IceBoxEventBroadcaster;
import com.dalmedex.icecloud.filesystems.CloudFileSystemException;
import com.dalmedex.icecloud.filesystems.CloudFileSystemService;
import com.dalmedex.icecloud.filesystems.gdrive.auth.EmbeddedBrowserAuthorizationCodeInstalledApp;
import com.dalmedex.icecloud.filesystems.gdrive.auth.InterruptableLocalServerReceiver;
import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.Collections;

import net.dirtt.IceApp;
import net.dalmedex.icebox.utilities.FileUtilities;
import net.dalmedex.pubsub.IceSubscriber;

public class GoogleDriveService implements CloudFileSystemService {

	/**
	 * Application name reported to the Drive API.
	 */
	private static final String APPLICATION_NAME = "ICE Google Drive Integration";

	/**
	 * Directory to store user credentials.
	 */
	private static final File DATA_STORE_DIR = new File(FileUtilities.getUserRegistrationDirectory(), ".credentials/google-drive");

	/**
	 * Global instance of the {@link FileDataStoreFactory}.
	 */
	private static FileDataStoreFactory DATA_STORE_FACTORY;

	/**
	 * Global instance of the JSON factory.
	 */
	private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

	/**
	 * Global instance of the HTTP transport.
	 */
	private static HttpTransport HTTP_TRANSPORT;

	/**
	 * Created lazily by getInstance; building it also fills the static transport and data store
	 * fields that authenticate and logout use.
	 */
	private static GoogleDriveService instance;
	
	/**
	 * Cached by getDriveService after the first authenticate and set back to null by logout.
	 */
	private Credential credential;
	/**
	 * True once authenticate has returned in this process, and reset by logout. A credential
	 * reused from disk still passes through authenticate, so it sets this too.
	 */
	private boolean loggedIn = false;
	
	private GoogleDriveService()
	{
		CloudFileLockingService.getInstance().addLockMapperForService(GoogleDriveConstants.SERVICE_NAME, new GoogleDriveLockMapper());
		
		IceBoxEventBroadcaster.get().subscribe("ICE User Logged Out", new InvalidateCredentialOnLogoutHandler());
		
		// A failure in either step is only printed; the constructor still completes and the
		// instance is still returned.
		try {
			HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
			DATA_STORE_FACTORY = new FileDataStoreFactory(DATA_STORE_DIR);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static GoogleDriveService getInstance()
	{
		// The first call builds the service and every later call returns that same object.
		if (instance == null)
		{
			instance = new GoogleDriveService();
		}
		return instance;
	}

	/**
	 * Creates an authorized Credential object.
	 * @return an authorized Credential object.
	 * @throws IOException
	 */
	public Credential authenticate() throws IOException {
		// Reads the OAuth client secrets from the root of the classpath; the try-with-resources
		// reader below closes the stream.
		InputStream in = getClass().getResourceAsStream("/client_secret.json");
		
		
		GoogleClientSecrets clientSecrets;
		try (InputStreamReader reader = new InputStreamReader(in)) {
			clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, reader);
		}

		// set up authorization code flow
		GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, Collections.singleton("https://www.googleapis.com/auth/drive")).setDataStoreFactory(DATA_STORE_FACTORY)
				.addRefreshListener(new DataStoreCredentialRefreshListener("user", DATA_STORE_FACTORY))
				.setAccessType("offline")
				.setApprovalPrompt("auto")
				.setAuthorizationServerEncodedUrl(getSetting("GoogleDrive.authorizationUrl", GoogleOAuthConstants.AUTHORIZATION_SERVER_URL))
				.setTokenServerUrl(new GenericUrl(getSetting("GoogleDrive.tokenUrl", GoogleOAuthConstants.TOKEN_SERVER_URL)))
				.build();

		// Local server that receives the browser redirect carrying the authorization code; the app
		// built below also listens on it so it can close its window.
		InterruptableLocalServerReceiver receiver = new InterruptableLocalServerReceiver();
		
		// authorize
		EmbeddedBrowserAuthorizationCodeInstalledApp authFlow = new EmbeddedBrowserAuthorizationCodeInstalledApp(flow, receiver);
		// authorize first tries a credential already saved under "user" in the data store and
		// opens the consent page only when none can be used. It blocks until a code arrives or the
		// flow fails, and a thrown exception leaves loggedIn unchanged.
		Credential credential = authFlow.authorize("user");
		loggedIn = true;
		return credential;
	}
	
	public Drive getDriveService() throws IOException {
		// Authenticates only on the first call or after logout; afterwards each call builds a
		// fresh Drive client over the same cached credential.
		if (credential == null)
		{
			credential = authenticate();
		}
		
		if (credential != null) {
			// The root URL can be redirected through the settings bundle like the OAuth endpoints;
			// otherwise the library default is used.
			return new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName(APPLICATION_NAME)
					.setRootUrl(getSetting("GoogleDrive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
		}

		return null;
	}
	
	/**
	 * A Google endpoint named in the main-state bundle, or Google's own where the key is absent.
	 */
	private static String getSetting(String key, String googleDefault) {
		String value = IceApp.getPropertyValue(IceApp.MAINSTATE_RESOURCE_BUNDLE, key);
		return value != null ? value : googleDefault;
	}
	
	public boolean isLoggedIn()
	{
		return loggedIn;
	}
	
	public void logout() throws CloudFileSystemException
	{
		try {
			// Clears the store the flow keeps credentials in under its default name, so the next
			// authenticate finds nothing saved and prompts again.
			DATA_STORE_FACTORY.getDataStore("StoredCredential").clear();
			credential = null;
			loggedIn = false;
		} catch (IOException e) {
			throw new CloudFileSystemException("Failed to logout of Google Drive", e);
		}
	}
	
	public User getCurrentUser()
	{
		User user = null;
		try {
			// Calls the Drive about endpoint; an I/O failure, including a failed sign-in, is
			// printed and the method returns null.
			user = getDriveService().about().get().execute().getUser();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Subscribed in the constructor, so a logout of the app's user also logs out of Drive.
	 */
	private class InvalidateCredentialOnLogoutHandler implements IceSubscriber
	{
		public void receive(String topic, Object message) {
			if (topic.equals("ICE User Logged Out"))
			{
				logout();
			}
		}
		
	}
	
	
}
