// Stand-in for the host's overlay layers.
package net.runelite.client.ui.overlay;

public enum OverlayLayer {
    ABOVE_SCENE,
    ALWAYS_ON_TOP
}
