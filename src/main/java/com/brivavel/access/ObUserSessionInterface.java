/*
 * Contract for a user session: identity, level, location, start and last-use times, actions
 * grouped by type, status and error codes, authorization of a resource request, a session token
 * and logoff. Several getters declare ObAccessException.
 */
package com.brivavel.access;

import java.util.Hashtable;

/** This is the public interface for a user session object
  * that is implemented in C++.
  */
public interface ObUserSessionInterface
{
    
    String getUserIdentity()
    throws ObAccessException;
    
    int getLevel()
                 throws ObAccessException;
    
    String getLocation()
    throws ObAccessException;
    
    void setLocation(String loc);

    int getStartTime()
                    throws ObAccessException;
    
    int getLastUseTime()
                       throws ObAccessException;

    int getNumberOfActions(String type);

    Hashtable getActions(String type);
    
    String getAction(String type, String name);

    String[] getActionTypes();

    void clearActions();
    
    int getStatus();

    int getError();

    String getErrorMessage();
    
    boolean isAuthorized(ObResourceRequest request) throws ObAccessException;
    
    /**
     * Checks the request together with extra authorization parameters.
     */
    boolean isAuthorized(ObResourceRequest request, Hashtable params) throws ObAccessException;
    
    String getSessionToken();

    void logoff();
    
    void finalize();
}
