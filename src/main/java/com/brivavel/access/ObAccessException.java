/*
 * Checked exception, with an optional message, declared by the access classes' methods.
 */
package com.brivavel.access;

public class ObAccessException extends Exception
{
    public ObAccessException()
    {
        super();
    }

    public ObAccessException(String msg)
    {
        super(msg);
    }
}
