/*
 * Loads SDKBaseTest.xml into the custom head module: an entry without value keeps the previous
 * one's value, a missing key gives "", and the proxy module's AppID still answers separately.
 */
package com.ixtetra.sdk;

import static org.junit.Assert.assertEquals;

import com.game.ssss.zwwx.GameTestCase;

import org.junit.Test;

public class SDKBaseTest extends GameTestCase {

    @Test
    public void aMissingKeyGivesEmptyAndADataWithoutValueKeepsThePreviousValue() {
        launch();
        SDKBase module = SDKFactory.getCustomHead();
        module.initResource("SDKBaseTest.xml");
        assertEquals("one", module.getConfig("first"));
        assertEquals("one", module.getConfig("second"));
        assertEquals("", module.getConfig("missing"));
        assertEquals("10021", SDKFactory.getProxy().getConfig("AppID"));
    }
}
