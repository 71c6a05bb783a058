// Stand-in for the bot-defence SDK's Account Defender: it records the URLs it is told about.
package com.humansecurity.mobile_sdk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public final class AccountDefender {
    private final List<String> registeredUrls = new ArrayList<>();

    public void registerOutgoingUrlRequest(String url, Request request) {
        registeredUrls.add(url);
    }

    public List<String> getRegisteredUrls() {
        return registeredUrls;
    }
}
