/*
 * Contract for a resource request: type, resource, operation, parameters, a protection check and
 * authorization parameters.
 */
package com.brivavel.access;

import java.util.Hashtable;

public interface ObResourceRequestInterface
{
    boolean isProtected()
    throws ObAccessException;

    String getResourceType();

    String getResource();

    String getOperation();

    Hashtable getParameters();
    
    Hashtable getAuthorizationParameters();
    
    void finalize();
}
