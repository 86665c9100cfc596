/*
 * Describes an operation on a typed resource and mirrors it as a native request object reached
 * through an integer handle. The constructors keep the type, resource, operation and optional
 * parameters in Java fields and pass them to native construction, with the parameters flattened to
 * name-value rows. isProtected and the authorization-parameter calls then go through the handle.
 * Other objects borrow the handle with getNativeHandle and pair each borrow with
 * releaseNativeHandle, which only adjusts a use count.
 */
package com.brivavel.access;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObResourceRequest implements ObResourceRequestInterface, Cloneable {
    static
	{
		System.loadLibrary("obaccess");
	} 

	private String _resourceType;
	private String _resource;
	private String _operation;
	private Hashtable _parameters;
	private int _nativeHandle;
	private int _nativeRefCount;

	/**
	 * Each call raises the use count, and callers pair it with releaseNativeHandle, as the scheme
	 * constructor does.
	 */
	public int getNativeHandle()
	{
		_nativeRefCount++;
		return _nativeHandle;
	}
	
	public void releaseNativeHandle()
	{
		_nativeRefCount--;
	}


	private native boolean jni_isProtected(int handle);

	public boolean isProtected()
    throws ObAccessException
	{
		return jni_isProtected(_nativeHandle);
	}

	public String getResourceType()
	{
		return _resourceType;
	}

	public String getResource()
	{
		return _resource;
	}

	public String getOperation()
	{
		return _operation;
	}

	public Hashtable getParameters()
	{
		return _parameters;
	}

	private native int jni_getNumberOfAuthorizationParameters(int handle);
	private native int jni_getAuthorizationParameters(String[][] results, int handle);

	/**
	  * This method gets All the parameters that were sent with the resource 
	  * request.
	  * @return results Hashtable containing all the attributes required for   
	  * authorization 
	  */
     public Hashtable getAuthorizationParameters() {
		Hashtable results = null;
		String[][] params = null;
		int size ;
		size = jni_getNumberOfAuthorizationParameters(_nativeHandle);
		// A zero count returns null without calling the fill method. Otherwise only the n rows the
		// native call reports are copied.
		if (size != 0) {
			params = new String[size][];
			int n = 0;
			n = jni_getAuthorizationParameters(params, _nativeHandle);
			results = new Hashtable();
			for (int i = 0; i < n; i++)
				results.put(params[i][0], params[i][1]);
			return results;
		}
		return results;
	}
	public int getNumberOfAuthorizationParameters()
	{
		return jni_getNumberOfAuthorizationParameters(_nativeHandle);
	}

///////////////////////////////////////////////////////////////////
// Constructors and Init methods
///////////////////////////////////////////////////////////////////

	private native int initCppSide(String resourceType, String resource, 
	                               String operation, String[][] params)
	                      throws ObAccessException;

	public ObResourceRequest(String resourceType, String resource, 
	                         String operation) throws ObAccessException
	{
		_resourceType = resourceType;
		_resource = resource;
		_operation = operation;

		_nativeHandle = initCppSide(_resourceType, _resource, 
		                            _operation, null);
		_nativeRefCount = 0;
	}

	public ObResourceRequest(String resourceType, String resource, String operation, Hashtable parameters) throws ObAccessException
	{
		String[][] params2d = null;

		_resourceType = resourceType;
		_resource = resource;
		_operation = operation;
		_parameters = parameters;


		// Null parameters reach native construction as a null array, just as in the three-argument
		// constructor.
		if(parameters != null)
		{
			params2d = hashtableToArr(parameters);
		}
				
		_nativeHandle = initCppSide(_resourceType, _resource, _operation, params2d);
		_nativeRefCount = 0;
	}
	
	/**
	 * Rows follow the Hashtable's key enumeration order, and each key and value is cast to String.
	 * The size bound keeps the loop from indexing past the array.
	 */
	public String[][] hashtableToArr(Hashtable hashParams)
	{
		String[][] myData;
		int size = hashParams.size();
		myData = new String[size][2];
		Enumeration theKeys = hashParams.keys();
		int i = 0;
		while(theKeys.hasMoreElements() && i < size)
		{
			myData[i][0] = (String) theKeys.nextElement();
			myData[i][1] = (String) hashParams.get(myData[i][0]);
			i++;
		}

		return myData;
	}

	private native void jni_delete(int handle);

	public void finalize()
	{
		jni_delete(_nativeHandle);
	}

	    private native int jni_clone(ObResourceRequest copy, int handle);

    public Object clone() throws CloneNotSupportedException
    {
        ObResourceRequest clone = (ObResourceRequest)super.clone();

        // The copy gets a new native object from jni_clone in place of the copied handle, and its
        // use count starts again at zero.
        clone._nativeHandle = jni_clone(clone, _nativeHandle);
        clone._nativeRefCount = 0;
        
        return clone;
    }   
     
}
