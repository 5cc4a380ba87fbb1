/*
 * Limits a Swing file chooser to directories and to files whose names end in ".ice". The match is
 * case-sensitive, so "PLAN.ICE" is hidden.
 */
package com.dalmedex.icecloud.filesystems.gdrive;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lists folders and ICE files only.
 */
public class GoogleDriveFileFilter extends FileFilter {

	@Override
	public boolean accept (File f) {
		return f.isDirectory() || f.getName().endsWith(".ice");
	}

	@Override
	public String getDescription () {
		return "ICE Files (*.ice)";
	}
}
