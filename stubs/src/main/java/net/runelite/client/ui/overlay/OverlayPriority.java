// Stand-in for the host's overlay prioritys.
package net.runelite.client.ui.overlay;

public enum OverlayPriority {
    MED
}
