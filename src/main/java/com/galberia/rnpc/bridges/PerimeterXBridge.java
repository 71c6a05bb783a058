/*
 * Exposes bot-defense calls from the HumanSecurity SDK to React Native JavaScript.
 * getPXHttpHeaders registers an outgoing URL with the SDK and resolves with the headers the SDK
 * wants attached to that request. handlePXResponse hands a response body to the SDK and resolves a
 * map whose handleByPX flag says whether the SDK took it; when it did, challengeSolved is added
 * once the challenge finishes. A static promise field lets emitChallengeEvent resolve the last
 * handled call from outside the module.
 */
package com.galberia.rnpc.bridges;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.humansecurity.mobile_sdk.HumanSecurity;
import com.humansecurity.mobile_sdk.main.HSBotDefenderChallengeResult;

import java.net.URL;
import java.util.Map;

import config.AppConfig;

@ReactModule(name = PerimeterXBridge.NAME)
public class PerimeterXBridge extends ReactContextBaseJavaModule {
    public static final String NAME = "PerimeterXBridge";
    /**
     * Static, so shared by every instance; it is set only in handlePXResponse when the SDK handles
     * a response.
     */
    private static Promise promise = null;

    public PerimeterXBridge(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void addListener(String eventName) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    /**
     * Does nothing until some response has been handled; otherwise it resolves the stored promise
     * with handleByPX true and the given flag.
     */
    public static void emitChallengeEvent(boolean challengeSolved) {
        if(promise!=null) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putBoolean("handleByPX", true);
            resultMap.putBoolean("challengeSolved", challengeSolved);
            promise.resolve(resultMap);
        }
    }

    @ReactMethod
    public void getPXHttpHeaders(String url,  Promise promise){
        try {
            WritableMap params = Arguments.createMap();
            URL newUrl = new URL(url);
            // A malformed url throws MalformedURLException here, which the catch turns into a
            // rejection with "not handled".
            HumanSecurity.INSTANCE.getAD().registerOutgoingUrlRequest(url, UrlRequests.createRequest(AppConfig.getContext(), newUrl));
            Map<String, String> result = HumanSecurity.INSTANCE.getBD().headersForURLRequest(UrlRequests.createRequest(AppConfig.getContext(), newUrl));
            // Each header name and value becomes a string entry in the resolved map.
            for(Map.Entry<String, String> singleEntry: result.entrySet()) {
                params.putString(singleEntry.getKey(), singleEntry.getValue());
            }
            promise.resolve(params);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(new Throwable("not handled"));

        }
    }

    @ReactMethod
    public void handlePXResponse(String url, int statusCode, String body, Promise promise){
        try {
            // The callback runs when the challenge ends: SOLVED gives challengeSolved true, and
            // any other result gives false.
            boolean handledByPX = HumanSecurity.INSTANCE.getBD().handleResponse(body, challengeResult -> {
                if(challengeResult==HSBotDefenderChallengeResult.SOLVED){
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putBoolean("handleByPX", true);
                    resultMap.putBoolean("challengeSolved", true);
                    promise.resolve(resultMap);
                }else{
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putBoolean("handleByPX", true);
                    resultMap.putBoolean("challengeSolved", false);
                    promise.resolve(resultMap);
                }
            return null;
            });
            // An unhandled body resolves at once with handleByPX false and no challengeSolved key.
            if(!handledByPX) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putBoolean("handleByPX", handledByPX);
                promise.resolve(resultMap);
            }else{
                PerimeterXBridge.promise = promise;
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(new Throwable("not handled"));
        }
    }
}
