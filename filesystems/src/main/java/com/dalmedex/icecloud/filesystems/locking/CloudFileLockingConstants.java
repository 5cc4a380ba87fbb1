package com.dalmedex.icecloud.filesystems.locking;

import net.dirtt.IceApp;

/**
 * This class holds constants having to do with the locking service.
 */
public class CloudFileLockingConstants {

	/**
	 * The address of the file locking server, read from the main state resource bundle.
	 */
	public static final String FILE_LOCKING_SERVER_ADDR = IceApp.getPropertyValue(
			IceApp.MAINSTATE_RESOURCE_BUNDLE, "CloudFileLocking.serverAddress");

	/**
	 * The endpoint url for the file locking service. It is a combination 
	 * of the {@link #FILE_LOCKING_SERVER_ADDR server address} and the name
	 * of the service.
	 */
	public static final String FILE_LOCK_SERVICE_URL = "http://" + FILE_LOCKING_SERVER_ADDR +
			"/ZalvaNo/FileLockService.asmx?wsdl";
	
	/**
	 * The name of the file locking service.
	 */
	public static final String FILE_LOCK_SERVICE_NAME = "FileLockService";

	/**
	 * The namespace of the file locking service.
	 */
	public static final String FILE_LOCK_SERVICE_NAMESPACE = "http://ZalvaNo/FileLockService/";

}
