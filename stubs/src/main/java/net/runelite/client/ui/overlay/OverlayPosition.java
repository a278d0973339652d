// Stand-in for the host's overlay positions.
package net.runelite.client.ui.overlay;

public enum OverlayPosition {
    ABOVE_CHATBOX_RIGHT,
    BOTTOM_LEFT,
    DYNAMIC
}
