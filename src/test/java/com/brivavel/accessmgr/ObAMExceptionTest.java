/*
 * These tests check the text of ObAMException: the class name and the code, then a colon and the
 * parameters joined by ", " when there are any. With no parameters, only the name and the code are
 * shown.
 */
package com.brivavel.accessmgr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ObAMExceptionTest
{
    @Test
    void textNamesTheCodeAndTheParameters()
    {
        assertEquals("ObAMException 403: month, 13",
                     new ObAMException(ObAMException.BAD_ARGUMENT, "month", "13").toString());
        assertEquals("ObAMException 412", new ObAMException(ObAMException.NO_SET_ADMIN).toString());
    }
}
