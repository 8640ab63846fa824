/*
 * Holds a single object in a static slot; each saveData overwrites the previous value, and getData
 * returns it, or null before any save.
 */
package co.wellafen.famous.utils;

public class ActivityDataStorage {
	private static Object mData = null;
	
	private ActivityDataStorage() {
		
	}
	
	public static void saveData(Object data) {
		mData = data;
	}
	
	public static Object getData() {
		return mData;
	}
}
