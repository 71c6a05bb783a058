// Stand-in for the bot-defence SDK's Bot Defender. It shows no challenge screen and asks no
// server: a challenge stays open until endChallenge is called in the user's place.
package com.humansecurity.mobile_sdk;

import com.humansecurity.mobile_sdk.main.HSBotDefenderChallengeResult;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;

public final class BotDefender {
    private Function1<HSBotDefenderChallengeResult, Unit> openChallenge;

    /** Headers computed from the request: its host, and a token over its method and URL. */
    public Map<String, String> headersForURLRequest(Request request) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Bot-Defence-Host", request.url().host());
        headers.put("X-Bot-Defence-Token",
                Integer.toHexString((request.method() + " " + request.url()).hashCode()));
        return headers;
    }

    /** Takes over a block response (a JSON object with a blockScript field); leaves any other. */
    public boolean handleResponse(String response, Function1<HSBotDefenderChallengeResult, Unit> callback) {
        try {
            if (!new JSONObject(response).has("blockScript")) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        openChallenge = callback;
        return true;
    }

    /** Ends the open challenge with the given result, as the user would. */
    public void endChallenge(HSBotDefenderChallengeResult result) {
        Function1<HSBotDefenderChallengeResult, Unit> callback = openChallenge;
        openChallenge = null;
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
