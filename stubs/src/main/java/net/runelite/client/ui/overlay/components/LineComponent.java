// Stand-in for the host's line of a panel: left text, and right text against the right edge.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Objects;

import lombok.Builder;

@Builder
public class LineComponent implements LayoutableRenderableEntity {
    private final String left;
    private final String right;

    @Override
    public Dimension render(Graphics2D graphics, int width) {
        FontMetrics metrics = graphics.getFontMetrics();
        String rightText = Objects.toString(right, "");
        graphics.drawString(Objects.toString(left, ""), 0, metrics.getAscent());
        graphics.drawString(rightText, width - metrics.stringWidth(rightText), metrics.getAscent());
        return new Dimension(width, metrics.getHeight());
    }
}
