/*
 * Tests how a PlugResponse parsed by Gson yields a PlugError, and how that error's status and
 * predicates classify an HTTP status paired with an error code. errorOf parses the JSON and takes
 * the response's error, so the first test covers when an error exists and which ErrorStatus it
 * gets. The second covers each predicate, both through parsed responses and through errors built
 * directly.
 */
package com.naver.plugin.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlugErrorTest {
    private static PlugError errorOf(String json) {
        return new Gson().fromJson(json, PlugResponse.class).getError();
    }

    @Test
    public void responseErrorTakesItsStatusByTheRules() {
        // A status with no errorCode gives no error at all.
        assertNull(errorOf("{\"status\":401}"));
        // Code 24 gives OPEN_API_ERROR even though the status is 401.
        assertEquals(PlugError.ErrorStatus.OPEN_API_ERROR, errorOf("{\"status\":401,\"errorCode\":24}").status);
        // With status 401 and statusCode 403 both present, the error must come out UNAUTHORIZED
        // rather than FORBIDDEN.
        assertEquals(PlugError.ErrorStatus.UNAUTHORIZED, errorOf("{\"status\":401,\"statusCode\":403,\"errorCode\":9001}").status);
        assertEquals(PlugError.ErrorStatus.FORBIDDEN, errorOf("{\"statusCode\":403,\"errorCode\":5022}").status);
        // A code alone still gives an error, but its status stays null.
        assertNull(errorOf("{\"errorCode\":5021}").status);
        // hasErrorMessage is also read on the response itself, here with no status and no code.
        assertTrue(new Gson().fromJson("{\"errorMessage\":\"m\"}", PlugResponse.class).hasErrorMessage());
    }

    @Test
    public void errorRules() {
        // Code 24 needs authentication with no message at all, while code 10 needs it only with
        // the message "Authentication failed", as the next two lines show.
        assertTrue(errorOf("{\"errorCode\":24}").isAuthenticationRequired());
        assertTrue(errorOf("{\"errorCode\":10,\"errorMessage\":\"Authentication failed\"}").isAuthenticationRequired());
        assertFalse(errorOf("{\"errorCode\":10}").isAuthenticationRequired());
        // Code 9001 needs authentication only under status 401; 403 and 0 give false.
        assertTrue(new PlugError(401, 9001, null, null).isAuthenticationRequired());
        assertFalse(new PlugError(403, 9001, null, null).isAuthenticationRequired());
        assertFalse(new PlugError(0, 9001, null, null).isAuthenticationRequired());

        // The token is invalid for 9001 under 401 and for 5022 under 403, but 5022 under 401 is
        // not enough.
        assertTrue(new PlugError(401, 9001, null, null).isTokenInvalid());
        assertTrue(new PlugError(403, 5022, null, null).isTokenInvalid());
        assertFalse(new PlugError(401, 5022, null, null).isTokenInvalid());
        assertTrue(new PlugError(403, 5021, null, null).isScopeInsufficient());
        // Each predicate below pairs one code with one status: 9003 needs 403 and 9005 needs 401,
        // as the negative cases show.
        assertTrue(new PlugError(403, 9003, null, null).isForbiddenAccess());
        assertFalse(new PlugError(401, 9003, null, null).isForbiddenAccess());
        assertTrue(new PlugError(401, 4016, null, null).isUnauthorizedSession());
        assertTrue(new PlugError(401, 9005, null, null).isUnauthorizedToken());
        assertFalse(new PlugError(403, 9005, null, null).isUnauthorizedToken());

        // A code of -1 counts as unset.
        assertTrue(new PlugError(500, -1, null, null).isErrorCodeUnset());
        // An empty message counts as no message, and code 1 counts as set.
        assertFalse(new PlugError(500, 1, "", null).isErrorCodeUnset() || new PlugError(500, 1, "", null).hasErrorMessage());
        assertTrue(new PlugError(500, 1, "m", null).hasErrorMessage());
    }
}
