/*
 * Exercises PerimeterXBridge as React Native would, creating it through PerimeterXPackage on a
 * Robolectric application and answering through mocked Promises. Arguments.createMap is statically
 * mocked to return JavaOnlyMap, so resolved values can be read back as plain maps. Every test
 * shares the SDK singleton HumanSecurity.INSTANCE, so its registered URLs build up and its open
 * challenge carries over until something ends it.
 */
package com.galberia.rnpc.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.module.annotations.ReactModule;
import com.humansecurity.mobile_sdk.HumanSecurity;
import com.humansecurity.mobile_sdk.main.HSBotDefenderChallengeResult;

import java.util.List;
import java.util.Map;

import config.AppConfig;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerimeterXBridgeTest {
    private static final String URL = "https://shop.example.com/cart";
    private static final String BLOCK = "{\"blockScript\":\"/captcha.js\"}";

    /**
     * The static mock is opened for each test and must be closed in closeArguments, because
     * Mockito refuses a second static mock of the same class on one thread.
     */
    private MockedStatic<Arguments> arguments;
    private List<NativeModule> modules;
    private PerimeterXBridge module;

    @Before
    public void createModuleAsReactNativeDoes() {
        arguments = mockStatic(Arguments.class);
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        modules = new PerimeterXPackage().createNativeModules(new BridgeReactContext(RuntimeEnvironment.getApplication()));
        module = (PerimeterXBridge) modules.get(0);
    }

    @After
    public void closeArguments() {
        arguments.close();
    }

    /**
     * Verifies that resolve ran exactly once and returns its argument as a HashMap; it fails if
     * the promise was never resolved or was resolved with something other than a JavaOnlyMap.
     */
    private static Map<String, Object> resolved(Promise promise) {
        ArgumentCaptor<Object> value = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(value.capture());
        return ((JavaOnlyMap) value.getValue()).toHashMap();
    }

    @Test
    public void packageRegistersOneModuleNamedPerimeterXBridge() {
        assertEquals(1, modules.size());
        assertEquals("PerimeterXBridge", module.getName());
        // The module's runtime name and its @ReactModule annotation must agree.
        assertEquals("PerimeterXBridge", PerimeterXBridge.class.getAnnotation(ReactModule.class).name());
        assertSame(RuntimeEnvironment.getApplication(), AppConfig.getContext());
    }

    @Test
    public void headersResolveForTheUrlsRequestAfterRegisteringIt() {
        Promise promise = mock(Promise.class);
        module.getPXHttpHeaders(URL, promise);

        // The SDK's token hashes the request method and URL, so equality implies the bridge asked
        // for headers on a GET request for the same URL.
        Map<String, String> expected = HumanSecurity.INSTANCE.getBD().headersForURLRequest(new Request.Builder().url(URL).build());
        assertEquals(expected, resolved(promise));
        // Registered URLs accumulate across tests on the shared singleton, so only the last entry
        // is checked.
        List<String> registered = HumanSecurity.INSTANCE.getAD().getRegisteredUrls();
        assertEquals(URL, registered.get(registered.size() - 1));
    }

    @Test
    public void malformedUrlRejectsNotHandled() {
        Promise promise = mock(Promise.class);
        // This string has no scheme, so it cannot be parsed as a URL; the typed matcher checks the
        // reject(Throwable) overload.
        module.getPXHttpHeaders("shop.example.com/cart", promise);

        verify(promise).reject(argThat((Throwable error) -> "not handled".equals(error.getMessage())));
        verify(promise, never()).resolve(any());
    }

    @Test
    public void responseThatIsNotABlockResolvesAtOnceWithoutChallengeSolved() {
        Promise promise = mock(Promise.class);
        // A body without blockScript is not taken over, so the promise resolves at once with only
        // handleByPX.
        module.handlePXResponse(URL, 200, "{\"items\":[]}", promise);

        assertEquals(Map.of("handleByPX", false), resolved(promise));
    }

    @Test
    public void blockResponseResolvesWhenItsChallengeEnds() {
        Promise solved = mock(Promise.class);
        module.handlePXResponse(URL, 403, BLOCK, solved);
        // A block response keeps the promise open until the challenge ends.
        verify(solved, never()).resolve(any());
        HumanSecurity.INSTANCE.getBD().endChallenge(HSBotDefenderChallengeResult.SOLVED);
        assertEquals(Map.of("handleByPX", true, "challengeSolved", true), resolved(solved));

        // The SOLVED run cleared the open challenge, so this second block response registers a
        // fresh callback.
        Promise cancelled = mock(Promise.class);
        module.handlePXResponse(URL, 403, BLOCK, cancelled);
        HumanSecurity.INSTANCE.getBD().endChallenge(HSBotDefenderChallengeResult.CANCELLED);
        assertEquals(Map.of("handleByPX", true, "challengeSolved", false), resolved(cancelled));
    }

    @Test
    public void challengeEventResolvesTheKeptPromise() {
        Promise promise = mock(Promise.class);
        module.handlePXResponse(URL, 403, BLOCK, promise);

        // The static call reaches the promise held since handlePXResponse, with no endChallenge
        // needed.
        PerimeterXBridge.emitChallengeEvent(false);
        assertEquals(Map.of("handleByPX", true, "challengeSolved", false), resolved(promise));
    }
}
