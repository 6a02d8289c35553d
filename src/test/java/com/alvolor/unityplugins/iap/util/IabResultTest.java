/*
 * Checks that an IabResult keeps the response code and message it was built with, and that
 * toString puts "IabResult: " before the message.
 */
package com.alvolor.unityplugins.iap.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IabResultTest {

    @Test
    public void carriesTheResponseAndMessageItWasMadeWith() {
        IabResult result = new IabResult(7, "Item already owned");
        assertEquals(7, result.getResponse());
        assertEquals("Item already owned", result.getMessage());
        assertEquals("IabResult: Item already owned", result.toString());
    }
}
