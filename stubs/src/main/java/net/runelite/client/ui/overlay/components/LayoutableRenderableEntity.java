// Stand-in for a line of a panel: drawn at the top left of the graphics, as wide as it is given.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface LayoutableRenderableEntity {
    Dimension render(Graphics2D graphics, int width);
}
