// Stand-in for the host's widget names.
package net.runelite.api.widgets;

public enum WidgetInfo {
    DIALOG_NPC_TEXT,
    DIALOG_PLAYER_TEXT,
    DIALOG_SPRITE_TEXT,
    DIALOG_OPTION_OPTIONS,
    MINIGAME_DIALOG_TEXT,
    SPELL_NPC_CONTACT;

    public int getId() {
        return ordinal();
    }
}
