// Stand-in for the host's item ids.
package net.runelite.api;

public final class ItemID {
    public static final int BLOOD_RUNE = 565;
}
