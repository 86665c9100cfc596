package com.brivavel.accessmgr;

/**
A <code>ObAMAuthenticationScheme</code> class defines an Access Manager
authentication scheme.Authentication schemes define the type of
authentication processing that users must undergo to access resources.
 */

public class ObAMAuthenticationScheme extends ObAMObject implements Cloneable 
{
	// authentication challenge method 
	// @see ObAMAuthenticationScheme#setChallengeMethod(int)

	/**
         Indicates that the reference to <code>ObAMAuthenticationScheme</code>
         instance is unconditioned.
	 */
	static public final int UNDEFINED = 0; // undefined

  	/**
  	 Indicates that no authentication scheme is used.
  	 */
	static public final int NONE = 1;

	/**
          Used to specify that the authentication scheme requires basic
	  HTTP authentication.
	 */
	static public final int BASIC = 2; // basic authentication challenge method

	/**
          Used to sepcify that the authentication scheme requires
	  x509certificate-based challenge method.
	 */
	static public final int X509 = 3; // certificate-based challenge method

	/**
          Use to specify that the authentication scheme requires
	  form-based challenge method.
	 */
	static public final int FORM = 4; // form based challenge method

	/**
          Use to specify that the autentication shceme requires
	  ObAMAuthenticationPlugin objects for the challegen method.
	 */
	static public final int EXT = 5; // extension based challege method
	
	//
	// Compatibility constants
	//
	private static final String kID = "id";
	private static final String kName = "name";
	private static final String kDescription = "desc";
	private static final String kLevel = "level";
	private static final String kMethod = "method";
	private static final String kParameter = "param";
	private static final String kSSLrequired = "ssl";
	private static final String kRedirectURL = "url";
	private static final String kPlugin = "plugin";
	private static final String kEnabled = "enabled";


	//
	// Private members
	//
	private ObAMString _id;
	private ObAMString _name;
	private ObAMString _description;
	private ObAMInt _level;
	private ObAMInt _method;
	private ObAMBoolean _SSLrequired;
	private ObAMString _redirectURL;
	private ObAMArray _parameters;
	private ObAMArray _plugins;
	private ObAMBoolean _enabled;

	//
	// Constructor
	//
	public ObAMAuthenticationScheme()
	{
		super();
	}

	ObAMAuthenticationScheme(String tag, ObAMSerializedObject serializer) throws ObAMException
	{
		// Fields are read in the order serialize() writes them. Reordering either side changes
		// which tag each read expects.
		serializer.startDObject(tag, this);
		_id = serializer.deserializeString(kID);
		_name = serializer.deserializeString(kName);
		_description = serializer.deserializeString(kDescription);
		// The level is read with bounds 0 to Integer.MAX_VALUE; setLevel applies no bounds.
		_level  = serializer.deserializeInt(kLevel, 0, Integer.MAX_VALUE);
		// Reading accepts UNDEFINED..EXT (0..5), but setChallengeMethod accepts only NONE..EXT
		// (1..5). UNDEFINED can therefore arrive from a stream but cannot be set.
		_method = serializer.deserializeInt(kMethod, UNDEFINED, EXT);
		// Always a non-null array after reading, even when empty.
		_parameters = ObAMArray.deserializeStrings(kParameter, serializer);
		_SSLrequired = serializer.deserializeBoolean(kSSLrequired);
		_redirectURL = serializer.deserializeString(kRedirectURL);
		_plugins = ObAMArray.deserializePlugins(kPlugin, serializer);
		_enabled = serializer.deserializeBoolean(kEnabled);
		serializer.endDObject();
	}


	//
	// Serialization
	//
	void serialize(String tag, ObAMSerializedObject serializer)
	{
		serializer.startObject(tag, this);
		serializer.serialize(kID, _id);
		serializer.serialize(kName, _name);
		serializer.serialize(kDescription, _description);
		serializer.serialize(kLevel, _level);
		serializer.serialize(kMethod, _method);
		ObAMArray.serializeStrings(_parameters, kParameter, serializer);
		serializer.serialize(kSSLrequired, _SSLrequired);
		serializer.serialize(kRedirectURL, _redirectURL);
		ObAMArray.serializePlugins(_plugins, kPlugin, serializer);
		serializer.serialize(kEnabled, _enabled);
		serializer.endObject();
	}


	//
	// Cloning
	//
	public Object clone()
	{
		ObAMAuthenticationScheme clone = new ObAMAuthenticationScheme();
		clone._id = (_id != null) ? (ObAMString) _id.clone() : null;
		clone._name = (_name != null) ? (ObAMString) _name.clone() : null;
		clone._description = (_description != null) ? (ObAMString) _description.clone() : null;
		clone._level = (_level != null) ? (ObAMInt) _level.clone() : null;
		clone._method = (_method != null) ? (ObAMInt) _method.clone() : null;
		clone._SSLrequired = (_SSLrequired != null) ? (ObAMBoolean) _SSLrequired.clone() : null;
		clone._redirectURL = (_redirectURL != null) ? (ObAMString) _redirectURL.clone() : null;
		// The arrays are copied, but the plugin objects inside are shared with the original.
		clone._parameters = (_parameters != null) ? (ObAMArray) _parameters.clone() : null;
		clone._plugins = (_plugins != null) ? (ObAMArray) _plugins.clone() : null;
		clone._enabled = (_enabled != null) ? (ObAMBoolean) _enabled.clone() : null;

		return clone;
	}


	//
	// Public accessors
	//
	public String getName()
	{
		return ObAMString.get(_name);
	}

	public String getDescription()
	{
		return ObAMString.get(_description);
	}

	/**
	   The level of this authentication scheme.
	    @see ObAMAuthenticationScheme#setLevel(int) 
	*/
	public int getLevel()
	{
		return ObAMInt.get(_level);
	}

	/**
	   The authentication challenge method of this scheme.
	   @see ObAMAuthenticationScheme#setChallengeMethod(int) 
	*/
	public int getChallengeMethod()
	{
		// Returns what ObAMInt.get gives for the stored method.
		return ObAMInt.get(_method);
	}

	/**
	   Determines whether this authentication scheme requires SSL.
	 */
	public boolean getSSLrequired()
	{
		return ObAMBoolean.get(_SSLrequired);
	}

	/**
	   The challenge redirect URL of this authentication scheme.
	   @see ObAMAuthenticationScheme#setChallengeRedirectURL(String)
	*/
	public String getChallengeRedirectURL()
	{
		return ObAMString.get(_redirectURL);
	}

	/**
	    The number of paramaters defined for this authentication
	    scheme.
	*/
	public int getNumberOfChallengeParameters()
	{
		return ObAMArray.numberOf(_parameters);
	}

	/**
	    The number of plugins.
	*/
	public int getNumberOfPlugins()
	{
		return ObAMArray.numberOf(_plugins);
	}

	/**
	   Gets the parameter at the index specified.
	*/
	public String getChallengeParameter(int index)
	{
		return ObAMArray.getString(_parameters, index);
	}

	/**
	   Gets the plugin at the index specified.
        */
	public ObAMAuthenticationPlugin getPlugin(int index)
	{
		// Returns null when there are no plugins or the index is out of range.
		return (ObAMAuthenticationPlugin) ObAMArray.get(_plugins, index);
	}

	/**
	   Returns TRUE if this authntication scheme is enabled, FALSE
	   otherwise.
	 */
	public boolean getEnabled()
	{
		return ObAMBoolean.get(_enabled);
	}


	//
	// Public mutators
	//
	public void setName(String Name)
	{
		_name = new ObAMString(Name);
	}

	public void setDescription(String Description)
	{
		_description = new ObAMString(Description);
	}

	/**
           Enables or disables this authentication scheme. 
           @see ObAMAuthenticationScheme#getEnabled()        
	 */
	public void setEnabled(boolean enabled)
	{
		 _enabled = new ObAMBoolean(enabled);
	}
	
	/**
	    Sets the level of this authentication scheme.
	    
	    @see ObAMAuthenticationScheme#getLevel()
	*/
	public void setLevel(int Level)
	{
		 _level = new ObAMInt(Level);
	}

	/**
	    Sets the authentication challenge method.  

	    @see ObAMAuthenticationScheme#getChallengeMethod()
	 */
	public void setChallengeMethod(int Method) throws ObAMException
	{
		 // The bounded ObAMInt constructor rejects values outside 1..5, with "method" as the
		 // caller name.
		 _method = new ObAMInt(Method, NONE, EXT, "method");
	}

	/**
	   Sets whether SSL is required in this authentication
	    scheme.
	   @see ObAMAuthenticationScheme#getSSLrequired()
        */
	public void setSSLrequired(boolean SSL)
	{
		 _SSLrequired = new ObAMBoolean(SSL);
	}

	/**
	    Sets the challenge redirect URL.
	*/
	public void setChallengeRedirectURL(String URL)
	{
		 _redirectURL = new ObAMString(URL);
	}

	/**
	    Adds a challenge parameter.
	    @see ObAMAuthenticationScheme#getChallengeParameter(int)
	*/
	public void addChallengeParameter(String Parameter)
	{
		 // Appends the parameter tagged add, allocating the array on first use.
		 _parameters = ObAMArray.add(_parameters, Parameter);
	}

	/**
	   Removes the challange parameter. 
	*/
	public void remoteChallengeParameter(String Parameter)
	{
		 // Appends the parameter tagged remove; earlier entries stay in the list.
		 _parameters = ObAMArray.remove(_parameters, Parameter);
	}

	/**
	    Adds an authentication plugin to this scheme.

	    @see ObAMAuthenticationScheme#getPlugin(int)
	 */
	public void addPlugin(ObAMAuthenticationPlugin plugin) throws ObAMException
	{
		// A null plugin is ignored. Otherwise checkSet runs with "plugin" as the caller name
		// before anything is appended.
		_plugins = ObAMArray.add(_plugins, plugin, "plugin");
	}

	/**
	   Modifies an authentication plugin.
	   
     	    @see ObAMAuthenticationScheme#getPlugin(int)
	 */
	public void modifyPlugin(ObAMAuthenticationPlugin plugin) throws ObAMException
	{
		// Appends a modify entry rather than replacing an existing plugin.
		_plugins = ObAMArray.modify(_plugins, plugin, "plugin");
	}

	/**
	    Removes a plugin from this authentication scheme.
	    
   	    @see ObAMAuthenticationScheme#getPlugin(int)
	 */
	public void removePlugin(ObAMAuthenticationPlugin plugin) throws ObAMException
	{
		// Appends a remove entry; the plugin stays readable through getPlugin.
		_plugins = ObAMArray.remove(_plugins, plugin, "plugin");
	}
}
