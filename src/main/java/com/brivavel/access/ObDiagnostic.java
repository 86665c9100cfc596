/*
 * Gives static access to three sets of native diagnostic information, for server, client and
 * directory, each returned as a Hashtable of name-value pairs. Every method hands the native side
 * a fixed-size array of rows, then copies the first n rows it reports as filled.
 */
package com.brivavel.access;

import java.util.Hashtable;

public class ObDiagnostic{

	static
	{
		System.loadLibrary("obaccess");
	}
	/**
	 * Row capacity of the arrays passed to each native diagnostic call.
	 */
	private static int _maxsize = 16;

	protected native static int jni_getServerDiagnosticInfo(String[][] results);

	public static Hashtable getServerDiagnosticInfo() throws ObAccessException
	{
		Hashtable results = null;
		String[][] params2d= null;
		int n = 0;
		
		params2d = new String[_maxsize][];

		n = jni_getServerDiagnosticInfo(params2d);

		// A count of zero returns null here, not an empty Hashtable as the configuration and
		// challenge fill methods return.
		if (n != 0)
		{
			results = new Hashtable();
			for(int i=0; i<n; i++)
				results.put(params2d[i][0], params2d[i][1]);
			return results;
		}
		return results;
	}

	protected native static int jni_getClientDiagnosticInfo(String[][] results);

	public static Hashtable getClientDiagnosticInfo() throws ObAccessException
	{
		Hashtable results = null;
		String[][] params2d = null;
		int n = 0;

		params2d = new String[_maxsize][];

		n = jni_getClientDiagnosticInfo(params2d);

		if (n != 0)
		{
			results = new Hashtable();
			for(int i=0; i<n; i++)
				results.put(params2d[i][0], params2d[i][1]);
			return results;
		}
		return results;
	}

	protected native static int jni_getDirectoryDiagnosticInfo(String[][] results);

	public static Hashtable getDirectoryDiagnosticInfo() throws ObAccessException
	{
		Hashtable results = null;
		String[][] params2d = null;
		int n = 0;
		
		params2d = new String[_maxsize][];

		n = jni_getDirectoryDiagnosticInfo(params2d);

		if (n != 0)
		{
			results = new Hashtable();
			for(int i=0; i < n; i++)
				results.put(params2d[i][0], params2d[i][1]);
			return results;
		}
		return results;
	}

}
