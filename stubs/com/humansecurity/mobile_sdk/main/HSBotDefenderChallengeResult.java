// Stand-in for the bot-defence SDK's challenge result.
package com.humansecurity.mobile_sdk.main;

public enum HSBotDefenderChallengeResult {
    SOLVED,
    CANCELLED
}
