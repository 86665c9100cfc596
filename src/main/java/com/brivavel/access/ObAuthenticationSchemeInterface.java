/*
 * Contract for an authentication scheme: its name, level, redirect URL and challenge parameters,
 * plus checks for basic, certificate, form, none and secure transport.
 */
package com.brivavel.access;

import java.util.Hashtable;

public interface ObAuthenticationSchemeInterface
{
    String getName();

    boolean requiresSecureTransport();

    boolean isBasic();

    boolean isCertificate();

    boolean isForm();

    boolean isNone();

    int getLevel();

    String getRedirectUrl();
    
    int getNumberOfChallengeParameters();

    Hashtable getAllChallengeParameters();

    String getChallengeParameter(String name);

    void finalize();
}
