// Stand-in for the host's panel: its children drawn one under the other inside the border.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
public class PanelComponent {
    @Getter
    private final List<LayoutableRenderableEntity> children = new ArrayList<>();
    private Rectangle border = new Rectangle();
    private Dimension preferredSize = new Dimension(129, 0);

    /**
     * Unlike the host's panel, this stub paints no background and only stacks the children inside
     * the border.
     */
    public Dimension render(Graphics2D graphics) {
        int width = preferredSize.width - border.x - border.width;
        int y = border.y;
        for (LayoutableRenderableEntity child : children) {
            Graphics2D line = (Graphics2D) graphics.create();
            line.translate(border.x, y);
            y += child.render(line, width).height;
            line.dispose();
        }
        return new Dimension(preferredSize.width, Math.max(preferredSize.height, y + border.height));
    }
}
