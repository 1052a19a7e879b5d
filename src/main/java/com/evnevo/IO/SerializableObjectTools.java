package com.evnevo.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialised objects as files named prefix + key + suffix. Characters that do not belong
 * in a file name are replaced by "_".
 */
public class SerializableObjectTools {
	protected String strPathPrefix;
	protected String strSuffix;

	public SerializableObjectTools(String strPathPrefix, String strSuffix) {
		this.strPathPrefix = strPathPrefix;
		this.strSuffix = strSuffix;
	}

	protected File getFile(String strKey) {
		return new File(strPathPrefix + strKey.replaceAll("[^A-Za-z0-9._-]", "_") + strSuffix);
	}

	/**
	 * A missing file or one that cannot be read (for example written by an older class version)
	 * gives null.
	 */
	public Object getObjectQuiet(String strKey) {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(getFile(strKey)));
			return ois.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The object is written to a temporary file first and then renamed over the old one. A null
	 * object removes the file.
	 */
	public void saveObject(Serializable obj, String strKey) throws IOException {
		File fle = getFile(strKey);
		if (obj == null) {
			fle.delete();
			return;
		}
		File fleTemp = new File(fle.getPath() + ".tmp");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fleTemp));
		try {
			oos.writeObject(obj);
		} finally {
			oos.close();
		}
		if (!fleTemp.renameTo(fle))
			throw new IOException("Cannot rename " + fleTemp + " to " + fle);
	}
}
