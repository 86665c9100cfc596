/*
 * Wraps a native authentication-scheme object, held as an integer handle and built from a resource
 * request's handle. Each query passes the stored handle to a native method, and the scheme-type
 * checks all read one native bit mask and test single bits of it. The constructor borrows the
 * request's handle with getNativeHandle and hands it back with releaseNativeHandle. The static
 * block loads the native library before any native method can run.
 */
package com.brivavel.access;

import java.util.Hashtable;

public class ObAuthenticationScheme implements ObAuthenticationSchemeInterface, Cloneable {

	/**
	 * Bit values tested against the native mask, where NONE means no bits are set: a mask of 9
	 * makes isBasic and requiresSecureTransport true and isNone false.
	 */
	private final static int NONE = 0;
	private final static int BASIC = 1;
	private final static int X509 = 2;
	private final static int FORM = 4;
	private final static int SSL = 8;

	/**
	 * -1 means there is no native object, and finalize skips deletion while the handle still holds
	 * it.
	 */
	private int _nativeHandle = -1;
	private int _nativeRefCount;

	static
	{
		System.loadLibrary("obaccess");
	}

	///////////////////////////////////////////////////////////////////
	// Methods for initializing and deleting the native (C++) side
	///////////////////////////////////////////////////////////////////
	protected native int initCppSide(int requestHandle);

	public ObAuthenticationScheme(ObResourceRequest request) throws ObAccessException
	{
		// A null request passes -1 to the native constructor in place of a request handle.
		int handle = -1;
		if (request != null)
		{
			handle = request.getNativeHandle();
		}

		_nativeHandle = initCppSide(handle);
		_nativeRefCount = 0;
		if (request != null)
		{
			// Balances the getNativeHandle call above, so the request's use count goes back to its
			// earlier value.
			request.releaseNativeHandle();
		}
	}
	
	protected native void jni_delete(int handle);

	public void finalize()
	{
		if (_nativeHandle != -1)
		{
				jni_delete(_nativeHandle);
		}
	}
	
	//////////////////////////////////////////////////////////
	// Implementation of ObAuthenticationSchemeInterface
	//////////////////////////////////////////////////////////
	
	protected native String jni_getName(int handle);

	public String getName()
	{
		return jni_getName(_nativeHandle);
	}

	public boolean requiresSecureTransport()
	{
		return (getMask() & SSL) != 0;
	}

	public boolean isBasic()
	{
	        return (getMask() & BASIC) != 0;
	}

	public boolean isCertificate()
	{
		return (getMask() & X509) != 0;
	}

	public boolean isForm()
	{
	   	return (getMask() & FORM) != 0;
	}
    
    public boolean isNone()
    {
        return getMask() == NONE;
    }    
	
	protected native int jni_getMask(int handle);

	private int getMask()
	{
		return jni_getMask(_nativeHandle);
	}

	protected native int jni_getLevel(int handle);

    public int getLevel()
	{
		return jni_getLevel(_nativeHandle);
	}

	protected native String jni_getRedirectUrl(int handle);

    public String getRedirectUrl()
    {
		return jni_getRedirectUrl(_nativeHandle);
	}

	protected native int jni_getNumberOfChallengeParameters(int handle);

	public int getNumberOfChallengeParameters()
	{
		return jni_getNumberOfChallengeParameters(_nativeHandle);
	}

	protected native String jni_getChallengeParameter(String name, int handle);

	public String getChallengeParameter(String name)
	{
		return jni_getChallengeParameter(name, _nativeHandle);
	}

	protected native int jni_getAllChallengeParameters(String[][] results, int handle);

	/**
	  * This method gets all the parameters that were sent with the challenge in a single call.
	  * We pass in an array that will be filled with the name and value of each parameter.
	  * @return results Hashtable containing all the attributes required to be sent in the challenge
	  */
	public Hashtable getAllChallengeParameters()
	{
		Hashtable results = null;
		int n = 0;
		results = new Hashtable();

		// The array is sized by a separate native count call. The native fill returns how many
		// rows it wrote, and only those rows are copied, each as name then value. A count of zero
		// gives an empty Hashtable, not null.
		String[][] params2d = new String[getNumberOfChallengeParameters()][];
		n = jni_getAllChallengeParameters(params2d, _nativeHandle);

		if (n != 0)
		{
			for (int i = 0; i < n; i++)
				results.put(params2d[i][0], params2d[i][1]);
			return results;
		}

		return results;
	}    

	/**
	 * Replaces the handle without deleting the earlier native object, and resets the use count.
	 */
	public void setNativeHandle(int handle)
	{
		_nativeHandle = handle;
		_nativeRefCount = 0;
	}

	private native int jni_clone(ObAuthenticationScheme copy, int handle);

		public Object clone() throws CloneNotSupportedException
		{
			ObAuthenticationScheme clone = (ObAuthenticationScheme)super.clone();

			// super.clone copies the handle field, so the copy is given a new handle from
			// jni_clone instead of keeping the original's.
			clone._nativeHandle = jni_clone(clone, _nativeHandle);
			clone._nativeRefCount = 0;

			return clone;
		}
}
