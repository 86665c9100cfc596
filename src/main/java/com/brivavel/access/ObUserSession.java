package com.brivavel.access;

import java.util.Hashtable;

/**
  * This object describes the user session. It includes the user name, the type of action previously performed
  * by the user on this session, the current status of the session and the type of error (if any) that occurred
  * during the creation or re-authentication of the session.
  */

public class ObUserSession implements ObUserSessionInterface, Cloneable {

    /**
     * Session status codes, values 0 through 4.
     */
    public static final int AWAITINGLOGIN = 0;
    public static final int LOGGEDIN      = 1;
    public static final int LOGGEDOUT     = 2;
    public static final int LOGINFAILED   = 3;
    public static final int EXPIRED       = 4;

    /**
     * OK is 0, and error codes run from ERR_UNKNOWN = 100 to ERR_INCONCLUSIVE = 115. For example,
     * ERR_DENY is 100 + 10 = 110.
     */
    public static final int OK                          = 0;                             
    public static final int ERR_UNKNOWN                 = (OK+100);    
    public static final int ERR_NO_USER                 = (ERR_UNKNOWN+1);
    public static final int ERR_USER_REVOKED            = (ERR_UNKNOWN+2);
    public static final int ERR_WRONG_PASSWORD          = (ERR_UNKNOWN+3);
    public static final int ERR_INVALID_CERTIFICATE     = (ERR_UNKNOWN+4);
    public static final int ERR_AUTHN_PLUGIN_DENIED     = (ERR_UNKNOWN+5);
    public static final int ERR_INSUFFICIENT_LEVEL      = (ERR_UNKNOWN+6);
    public static final int ERR_NOT_LOGGED_IN           = (ERR_UNKNOWN+7);
    public static final int ERR_SESSION_TIMEOUT         = (ERR_UNKNOWN+8);
    public static final int ERR_IDLE_TIMEOUT            = (ERR_UNKNOWN+9);    
    public static final int ERR_DENY                    = (ERR_UNKNOWN+10);   
    public static final int ERR_PASSWORD_EXPIRED        = (ERR_UNKNOWN+11);     
    public static final int ERR_PASSWORD_CHANGE_ON_RESET = (ERR_UNKNOWN+12);
    public static final int ERR_USER_LOCKED_OUT         = (ERR_UNKNOWN+13);
    public static final int ERR_NEED_MORE_DATA          = (ERR_UNKNOWN+14);  
    public static final int ERR_INCONCLUSIVE            = (ERR_UNKNOWN+15);

    // native handle to the UserSession object on the C++ side
	private int _nativeHandle;

    // count of the times this object is used by the Java side
    private int _nativeRefCount;
    static
    {
        System.loadLibrary("obaccess");
    }    
    ///////////////////////////////////////////////////////////////////
    // Implementation of ObUserSessionInterface
    ///////////////////////////////////////////////////////////////////

    protected native String jni_getUserIdentity(int handle)
                    throws ObAccessException;
            
    /**
      * Returns the user name of the user associated with this session.
      * @return userIdentity String that represents the identity of the user.
      */
    public String getUserIdentity()
    throws ObAccessException
    {
        return jni_getUserIdentity(_nativeHandle);
    }
    
    protected native int jni_getLevel(int handle)
                 throws ObAccessException;
                 
    /**
      * Returns the access level of the session.
      * @return accessLevel int that represents the access level of the user.
      */
    public int getLevel()
    throws ObAccessException
    {
        return jni_getLevel(_nativeHandle);
    }
    
    protected native String jni_getLocation(int handle)
                     throws ObAccessException;
                     
    /**
      * Returns the location of the user.
      * The location of the user can be set by calling setLocation()
      * @return location String that represent the location of the user.
      */
    public String getLocation()
    throws ObAccessException
    {
        return jni_getLocation(_nativeHandle);
    }
    
    
    protected native void jni_setLocation(int handle, String loc);
    /**
      * Sets the location for the user object.
      * @param loc String to which the location of the user will be set.
      */
    public void setLocation(String loc)
    {
        jni_setLocation(_nativeHandle, loc);
    }
    
    
    protected native int jni_getStartTime(int handle)
                    throws ObAccessException;
                    
    /**
      * Returns the time that the session was started.
      * @return time int that represents the time when the session was created.
      */
    public int getStartTime()
    throws ObAccessException
    {
        return jni_getStartTime(_nativeHandle);
    }
    
    
    protected native int jni_getLastUseTime(int handle)
                       throws ObAccessException;

    /** 
      * Returns the time that the session was last used.
      * @return time int that represents the time when the session was last used.
      */
    public int getLastUseTime()
    throws ObAccessException
    {
        return jni_getLastUseTime(_nativeHandle);
    }    

    protected native int jni_getNumberOfActions(String type, int handle);

    /** 
      * Returns the number of Actions available for this action type.
      * @param type Type of action whose number of actions we want to find.
      * @return num The number of Actions available for this Action type.
      */
    public int getNumberOfActions(String type)
    {
        return jni_getNumberOfActions(type, _nativeHandle);
    }

	protected native int jni_getActions(String type, String[][] results, int handle); 
       
    /**
      * This method returns the available Actions for a given action type.
      * A missing action value is stored as an empty string.
      * @param type: the type of action whose Actions we need.
      * @return Hashtable of name-value pairs of the Actions of this type.
      */

    public Hashtable getActions(String type){

		// The array is sized from getNumberOfActions(type), so it matches what jni_getActions
		// fills. Null action values are stored as "" because Hashtable rejects null values. No
		// actions yields an empty Hashtable.
		Hashtable results = null;
		String[][] params2d = null;
		int n = 0;

		results = new Hashtable();

		params2d = new String[getNumberOfActions(type)][] ;
		n = jni_getActions(type, params2d, _nativeHandle);

		if(n != 0){
			for(int i = 0; i < n; i++)
				results.put(params2d[i][0], 
				            params2d[i][1] == null ? "" :params2d[i][1] );
			return results;
		}
		else
			return results;
    }

	protected native String jni_getAction(String type, String name, int handle);
    
    /**
      * This method gets an action.
      * Given the action type and the name of the Action, this obtains the value of the action.
      * @param type: the name of the action type whose 
      * value we need.
      * @param name: the name of the action.
      */
    public String getAction(String type, String name)
	{
		return jni_getAction(type, name, _nativeHandle);
	}

    protected native String[] jni_getActionTypes(int handle);

    /**
      * This method returns an array of strings which describes which Action types
      * are available.
      * @return the available Action types
      */
    public String[] getActionTypes()
    {
    	return jni_getActionTypes(_nativeHandle); 
    }

    protected native void jni_clearActions(int handle);
    
    /**
      * This method clears the action set.
      */
    public void clearActions()
	{
		jni_clearActions(_nativeHandle);
	}	
    
    protected native int jni_getStatus(int handle);
        
    /**
      * This returns a status code indicating status of the session.
      * @return Status code.
      */
    public int getStatus()
    {
        return jni_getStatus(_nativeHandle);
    }
       
    protected native int jni_getError(int handle);    
    
    /**
      * This returns an error code indicating an error that occured recently.
      * @return error code
      */
    public int getError()
    {
        return jni_getError(_nativeHandle);
    }
    
    protected native String jni_getErrorMessage(int handle); 
       
    /**
      * Returns an error message in string format.
      * @return error message
      */
    public String getErrorMessage()
    {
    	return jni_getErrorMessage(_nativeHandle);
    }

	///////////////////////////////////////////////////////////////////
	// Constructors and Init methods
	///////////////////////////////////////////////////////////////////
	public void setNativeHandle(int handle)
	{
		_nativeHandle = handle;
    }    
    protected native int initCppSide(String uri)
                    throws ObAccessException;    
    
    protected native int initCppSidewithlazyload(String uri, boolean loadAllActions)
                    throws ObAccessException;    
    protected native int initCppSideAuthenticate(int handle, String[][] params, String authScheme)
                    throws ObAccessException;

    protected native boolean jni_isAuthorized(int sHandle, int rHandle)
                     throws ObAccessException;
    protected native String jni_getSessionToken(int handle);
    protected native void jni_logoff(int handle);
    
    /** Creates a session without a native handle.
      */
    public ObUserSession()
    {
        _nativeHandle = -1;
        _nativeRefCount = 0;        
    }
    
    /**
      * Creates a UserSession initialized with data obtained from an already exisiting session
      * @param sessionToken token used to identify a previous user session that will be used to 
      * initialize this instance of UserSession.
      */    
    public ObUserSession(String sessionToken)
    throws ObAccessException
    {
            _nativeHandle = initCppSide(sessionToken);        
            _nativeRefCount = 0;        
    }
    
    /**
        * Creates a UserSession with an option to retrieve all actions.
        * A value of loadAllActions = true indicates that all the actions should be 
        * returned, while a value of loadAllActions = false indicates only 
        * a limited number of actions should be returned
        * 
        * @param uri
        * @param loadAllActions boolean flag that is set to false if only a limited number of 
        * actions are to be returned. 
    */    
    public ObUserSession(String uri, boolean loadAllActions)
    throws ObAccessException
    {
            _nativeHandle = initCppSidewithlazyload(uri, loadAllActions);        
    }    
    
    /**
      * Creates a UserSession initialized with credentials, 
      * authorization parameters.
      * @param request resource request to authenticate against.
      * @param params parameters needed for authentication
      * @param authScheme authentication scheme
      */
	public ObUserSession(ObResourceRequest request, Hashtable params, String authScheme) throws ObAccessException
	{
		String[][] params2d = null;
		int nativeHandle = -1;

		if (request != null)
		{
			nativeHandle = request.getNativeHandle();
			if (params != null){
				params2d = request.hashtableToArr(params);
			}
		}
		try
		{
			_nativeHandle = initCppSideAuthenticate(nativeHandle, params2d,
			                                        authScheme);
			_nativeRefCount = 0;
		}
		finally
		{
			if (request != null)
			{
				request.releaseNativeHandle();
			}
		}
	}    
    
    /**
      * Creates a UserSession initialized with credentials, 
      * authorization parameters.
      * @param request resource request to authenticate against.
      * @param params parameters needed for authentication
      */
	public ObUserSession(ObResourceRequest request, Hashtable params)
	    throws ObAccessException
	{
		String[][] params2d = null;
		int nativeHandle = -1;

		if (request != null)
		{
			nativeHandle = request.getNativeHandle();
			if (params != null){
				params2d = request.hashtableToArr(params);
			}
		}

		try
		{
			_nativeHandle = initCppSideAuthenticate(nativeHandle, params2d, null);
			_nativeRefCount = 0;
		}
		finally
		{
			if (request != null)
			{
				request.releaseNativeHandle();
			}
		}
	}
    
    /**
      * Returns true if the information in this UserSession object authorizes
      * an application to execute the desired action on the resource described 
      * in the ResourceRequest object. Otherwise returns false.
      * @param request resource request to authorize against
      * @return whether the request was authorized
      */
    public boolean isAuthorized(ObResourceRequest request) throws ObAccessException
	{
    	int nativeHandle = -1;

		if (request != null)
		{
			nativeHandle = request.getNativeHandle();
		}
		
		try
		{
			return jni_isAuthorized(_nativeHandle, nativeHandle);
		}
		finally
		{
			if (request != null)
			{
				request.releaseNativeHandle();
			}
		}
	}

	protected native boolean jni_isAuthorizedWithParameters(int sHandle, 
	                                  int rHandle, String[][] params)
	                                  throws ObAccessException;
	                                  
	/**
	  * @param request resource request to authorize against.
	  * @param params parameters needed for authorization
	  * @return whether the request was authorized
	  */
	public boolean isAuthorized(ObResourceRequest request, Hashtable params)
	    throws ObAccessException
	{
		int nativeHandle = -1;
		String[][] params2d = null;

		if (request != null)
		{
			nativeHandle = request.getNativeHandle();

			if(params != null)
			{
				params2d = request.hashtableToArr(params);
			}
		}

		try
		{
			return jni_isAuthorizedWithParameters(_nativeHandle, nativeHandle, params2d);
		}
		finally
		{
			if (request != null)
			{
				request.releaseNativeHandle();
			}
		}
	}

    /**
      * Returns the token of a user session. The token is used to identify a user session.
      * @return sessionToken String that represents user session.
      * */
    public String getSessionToken()
    {
        return jni_getSessionToken(_nativeHandle);
    }

    /**
      * Logs the user off this session.
      */
    public void logoff()
    {
        jni_logoff(_nativeHandle);
    }


    private native void jni_delete(int handle);


    /**
     * Only sessions that received a native handle delete it.
     */
    public void finalize()
	{
		if (_nativeHandle != -1)
		{
			jni_delete(_nativeHandle);
		}
	}
     
    private native int jni_clone(ObUserSession copy, int handle);

    /**
     * The clone takes the handle returned by jni_clone instead of sharing the original's, because
     * each object deletes its own handle in finalize.
     */
    public Object clone() 
    throws CloneNotSupportedException
    {
        ObUserSession clone = (ObUserSession)super.clone();

        clone._nativeHandle = jni_clone(clone, _nativeHandle);
        clone._nativeRefCount = 0;
        
        return clone;
    }
}
