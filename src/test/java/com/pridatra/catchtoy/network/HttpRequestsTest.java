/*
 * Checks HttpRequests.parseJsonObject on a JSON object and on an HTML page. It also checks that
 * ToyInfo.fromJsonString on empty text returns a ToyInfo with a null id instead of throwing.
 */
package com.pridatra.catchtoy.network;

import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.bean.ToyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Server text that is not JSON surfaces as AppException, which ToyInfo turns into an empty toy.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    @Test
    public void parsesAnObject() throws AppException {
        // optInt reads the parsed code 3 back from the returned JSONObject.
        assertEquals(3, HttpRequests.parseJsonObject("{\"code\":3,\"info\":\"x\"}").optInt("code"));
    }

    @Test(expected = AppException.class)
    public void textThatIsNotJsonThrowsAppException() throws AppException {
        HttpRequests.parseJsonObject("<html>502</html>");
    }

    @Test
    public void toyInfoFromBadTextIsAnEmptyToy() {
        assertNull(ToyInfo.fromJsonString("").id);
    }
}
