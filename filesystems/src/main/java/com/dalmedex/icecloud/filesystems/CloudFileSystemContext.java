/*
 * Per-service hooks for the transfer handler: the service name and an upload task factory.
 */
package com.dalmedex.icecloud.filesystems;

import com.dalmedex.icecloud.filesystems.tasks.CloudFileSystemUploadTask;

import java.io.File;

public interface CloudFileSystemContext {

    String getServiceName();

    CloudFileSystemUploadTask createUploadTask(File cloudFile, File iceFile);

}
