/*
 * Declares the storage contract that loads, saves and clears one ILocalObject by file name.
 */
package com.lorlalix.local;

public abstract class BaseFileManager {
	public abstract void loadObject(ILocalObject object, String fileName);

	public abstract void saveObject(ILocalObject object, String fileName);
	public abstract void clearAll(String fileName);
}
