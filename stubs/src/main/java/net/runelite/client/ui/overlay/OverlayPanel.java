// Stand-in for the host's panel overlay: draws the panel built during this frame, then empties it.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import net.runelite.client.ui.overlay.components.PanelComponent;

public class OverlayPanel extends Overlay {
    protected final PanelComponent panelComponent = new PanelComponent();

    @Override
    public Dimension render(Graphics2D graphics) {
        Dimension dimension = panelComponent.render(graphics);
        panelComponent.getChildren().clear();
        return dimension;
    }
}
