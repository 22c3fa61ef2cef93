/*
 * Stand-in for the SDK server's payment requests (part of the SDK server stand-in, see SdkServer).
 */
package standin;

import org.json.JSONObject;

final class SdkPayApi {

	/** Answers one request, or returns null when the method is not one of this part's. */
	static JSONObject answer(SdkServer server, String method, JSONObject request) throws Exception {
		return null;
	}
}
