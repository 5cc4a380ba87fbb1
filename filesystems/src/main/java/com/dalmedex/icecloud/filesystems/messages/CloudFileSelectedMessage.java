package com.dalmedex.icecloud.filesystems.messages;

import com.dalmedex.icecloud.filesystems.CloudFileSystemContext;

import java.io.File;

/**
 * The message of the "Cloud File Selected" event: the local file chosen and the context of the
 * cloud service it belongs to.
 */
public class CloudFileSelectedMessage {

	private final File file;
	private final CloudFileSystemContext context;

	public CloudFileSelectedMessage(File file, CloudFileSystemContext context) {
		this.file = file;
		this.context = context;
	}

	public File getFile() {
		return file;
	}

	public CloudFileSystemContext getContext() {
		return context;
	}

}
