// Stand-in for the host's dialog options.
package net.runelite.api;

public enum DialogOption {
    PLAYER_CONTINUE,
    NPC_CONTINUE,
    CHAT_OPTION_ONE
}
