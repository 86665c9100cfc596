package com.brivavel.access;

import java.util.Hashtable;

 /**
  * Static access to the process-wide native configuration. shutdown releases it through
  * jni_delete.
  */
 public class ObConfig{

	static
	{
		System.loadLibrary("obaccess");
	}    

	protected native static void jni_delete();

    public static void shutdown()
    {
		jni_delete();
    }    

	protected native static int jni_getNumberOfItems();

	public static int getNumberOfItems() throws ObAccessException
	{
		return jni_getNumberOfItems();
	}

	protected native static int jni_getAllItems(String[][] items);

	/**
	  * Returns a Hashtable containing the information in the configuration file
	  * in a single call.
	  * We pass in an array to be filled with the (name, value) pairs.
	  * @return Hashtable containing the information in the configuration file.
	  */
	public static Hashtable getAllItems() throws ObAccessException
	{
		Hashtable result = null;
		String[][] params2d = null; 
		int n = 0;

		result = new Hashtable();
		// The array is sized from the native item count, and rows are {name, value} pairs. An
		// empty configuration yields an empty Hashtable.
		params2d = new String[getNumberOfItems()][] ;
		n = jni_getAllItems(params2d);

		if (n != 0)
		{
			for(int i = 0; i < n; i++)
				result.put(params2d[i][0], params2d[i][1]);
			return result;
		}
		else
			return result;
	}

	protected native static String jni_getItem(String name);

	public static String getItem(String name) throws ObAccessException
	{
		return jni_getItem(name);
	}

	protected native static void jni_initialize(String file);

	public static void initialize(String configFileName) throws ObAccessException
	{
		jni_initialize(configFileName);
	}

	/**
	 * Passes a null file name, so the native side decides which configuration to read.
	 */
	public static void initialize() throws ObAccessException
	{
		jni_initialize(null);
	}

	protected native static String jni_getSDKVersion();

	public static String getSDKVersion()
	{
		return jni_getSDKVersion();
	}

	protected native static String jni_getNAPVersion();

	public static String getNAPVersion()
	{
		return jni_getNAPVersion();
	}
}
