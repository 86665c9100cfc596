package com.brivavel.access;

import java.util.Hashtable;

public class ObDiagnostic{

	static
	{
		System.loadLibrary("obaccess");
	}
	/**
	 * Row capacity handed to each native diagnostic call, regardless of how many entries exist.
	 */
	private static int _maxsize = 16;

	protected native static int jni_getServerDiagnosticInfo(String[][] results);

	/**
	 * Returns null, not an empty Hashtable, when the native side reports zero entries.
	 */
	public static Hashtable getServerDiagnosticInfo() throws ObAccessException
	{
		Hashtable res1 = null;
		String[][] params1d1= null;
		int n = 0;
		
		params1d1 = new String[_maxsize][];

		n = jni_getServerDiagnosticInfo(params1d1);

		if (n != 0)
		{
			res1 = new Hashtable();
			for(int i=0; i<n; i++)
				res1.put(params1d1[i][0], params1d1[i][1]);
			return res1;
		}
		return res1;
	}

	protected native static int jni_getClientDiagnosticInfo(String[][] results);

	/**
	 * Same contract as getServerDiagnosticInfo: null when there are no entries.
	 */
	public static Hashtable getClientDiagnosticInfo() throws ObAccessException
	{
		Hashtable res2 = null;
		String[][] params1d2 = null;
		int n = 0;

		params1d2 = new String[_maxsize][];

		n = jni_getClientDiagnosticInfo(params1d2);

		if (n != 0)
		{
			res2 = new Hashtable();
			for(int i=0; i<n; i++)
				res2.put(params1d2[i][0], params1d2[i][1]);
			return res2;
		}
		return res2;
	}

	protected native static int jni_getDirectoryDiagnosticInfo(String[][] results);

	/**
	 * Same contract as getServerDiagnosticInfo: null when there are no entries.
	 */
	public static Hashtable getDirectoryDiagnosticInfo() throws ObAccessException
	{
		Hashtable res3 = null;
		String[][] params1d3 = null;
		int n = 0;
		
		params1d3 = new String[_maxsize][];

		n = jni_getDirectoryDiagnosticInfo(params1d3);

		if (n != 0)
		{
			res3 = new Hashtable();
			for(int i=0; i < n; i++)
				res3.put(params1d3[i][0], params1d3[i][1]);
			return res3;
		}
		return res3;
	}

}
