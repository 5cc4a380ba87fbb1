/*
 * A queued job that releases a cloud file lock through the locking service. When the task is
 * saved, its LockEntry is encoded with java.beans XMLEncoder and stored as Base64 text in the
 * task's XML element, and loadFields reverses those steps when the task is reloaded.
 */
package com.dalmedex.icecloud.filesystems.tasks;

import com.dalmedex.icecloud.filesystems.locking.CloudFileLockingService;
import com.dalmedex.jobqueue.base.Task;
import com.ixtazo.LockEntry;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CloudFileSystemUnlockTask extends Task
{

	private LockEntry lockEntry;

	/**
	 * Leaves lockEntry null, so loadFields must run before executeTask.
	 */
	public CloudFileSystemUnlockTask(String id, String name)
	{
		super(id, name);
	}

	/**
	 * The task id is the lock's file key, and a null lockEntry fails here.
	 */
	public CloudFileSystemUnlockTask(LockEntry lockEntry)
	{
		this(lockEntry.getFileKey(), "Unlock: " + lockEntry.getFileName());
		this.lockEntry = lockEntry;
	}

	@Override
	protected void executeTask()
	{
		setProgressPercent(0);
		// If unlockFile throws, progress stays at 0.
		CloudFileLockingService.getInstance().unlockFile(lockEntry.getFileKey());
		setProgressPercent(100);
	}

	@Override
	protected void persistFields(Document doc, Element taskElement)
	{
		taskElement.appendChild(createTextElement(doc, "LockEntry", lockEntryToBase64(lockEntry)));
	}

	@Override
	protected void loadFields(Document doc, Element taskElement)
	{
		this.lockEntry = lockEntryFromBase64(loadTextElement(taskElement, "LockEntry"));
	}
	
	private String lockEntryToBase64(LockEntry lockEntry)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(baos);

		// Any BigDecimal property is written with the delegate registered for Integer.
		encoder.setPersistenceDelegate(BigDecimal.class, encoder.getPersistenceDelegate(Integer.class));
		encoder.writeObject(lockEntry);
		// close flushes the encoded XML into baos, so it must come before toByteArray.
		encoder.close();
		return new String(Base64.encodeBase64(baos.toByteArray()));
	}

	private LockEntry lockEntryFromBase64(String base64String)
	{
		// A missing LockEntry element gives a null string and fails here.
		ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(base64String.getBytes()));
		XMLDecoder decoder = new XMLDecoder(bais);
		return (LockEntry) decoder.readObject();
	}
}
