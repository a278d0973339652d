// Stand-in for the host's panel title: coloured text in the middle of the line.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Objects;

import lombok.Builder;

@Builder
public class TitleComponent implements LayoutableRenderableEntity {
    private final String text;
    private final Color color;

    @Override
    public Dimension render(Graphics2D graphics, int width) {
        FontMetrics metrics = graphics.getFontMetrics();
        String title = Objects.toString(text, "");
        // Without a colour this keeps the graphics' current colour, whereas the host's title
        // defaults to white.
        graphics.setColor(color);
        graphics.drawString(title, (width - metrics.stringWidth(title)) / 2, metrics.getAscent());
        return new Dimension(width, metrics.getHeight());
    }
}
