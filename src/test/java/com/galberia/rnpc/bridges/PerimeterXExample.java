package com.galberia.rnpc.bridges;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.humansecurity.mobile_sdk.HumanSecurity;
import com.humansecurity.mobile_sdk.main.HSBotDefenderChallengeResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: it does React Native's part and no more. Run it with
 * mvn -q test -Dtest=PerimeterXExample [-Durl=...] [-Dbody=...]
 */
@RunWith(RobolectricTestRunner.class)
public class PerimeterXExample {
    @Test
    public void run() {
        String url = System.getProperty("url", "https://www.example.com/api/items");
        String body = System.getProperty("body", "{\"blockScript\":\"/captcha.js\",\"appId\":\"demo\"}");
        // RN's WritableNativeMap is C++; on the JVM RN's own JavaOnlyMap answers for it.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
            ReactApplicationContext context = new BridgeReactContext(RuntimeEnvironment.getApplication());
            PerimeterXBridge module = null;
            for (NativeModule candidate : new PerimeterXPackage().createNativeModules(context)) {
                if (candidate.getName().equals("PerimeterXBridge")) {
                    module = (PerimeterXBridge) candidate;
                }
            }
            module.getPXHttpHeaders(url, printing("getPXHttpHeaders(" + url + ")"));
            module.handlePXResponse(url, 403, body, printing("handlePXResponse(" + url + ", 403, " + body + ")"));
            // Ends the challenge, if the SDK took the response over, as the user would.
            HumanSecurity.INSTANCE.getBD().endChallenge(HSBotDefenderChallengeResult.SOLVED);
        }
    }

    private static Promise printing(String call) {
        return mock(Promise.class, invocation -> {
            System.out.println(call + " -> " + invocation.getMethod().getName() + " " + Arrays.toString(invocation.getArguments()));
            return null;
        });
    }
}
