// Stand-in for the bot-defence SDK, which no reachable registry serves: only the members that
// PerimeterXBridge calls, written from its calls.
package com.humansecurity.mobile_sdk;

public final class HumanSecurity {
    public static final HumanSecurity INSTANCE = new HumanSecurity();

    private final AccountDefender accountDefender = new AccountDefender();
    private final BotDefender botDefender = new BotDefender();

    private HumanSecurity() {
    }

    public AccountDefender getAD() {
        return accountDefender;
    }

    public BotDefender getBD() {
        return botDefender;
    }
}
