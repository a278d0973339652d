/*
 * Outlines the nearest object named after the plugin's next guardian. On each game tick onGameTick
 * looks that name up and stores the match, or stores null when there is no next guardian. render
 * reads the stored object and, only while the highlight option is on, draws an orange outline with
 * a faint fill over its convex hull.
 */
package gg.normetro.runecrafting.overlay;

import gg.normetro.runecrafting.SquireGOTRConfig;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GuardianInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.TileObject;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.unethicalite.api.entities.TileObjects;

public class TargetOverlay extends Overlay {
    private static int[] constants;
    /**
     * Written on each game tick and read by render; null means there is nothing to draw.
     */
    private TileObject highlightingGuardian;
    private final Client client;
    private final SquireGOTRPlugin plugin;
    private final SquireGOTRConfig config;

    public Dimension render(Graphics2D graphics) {
        if (isZero(this.config.highlightTarget() ? 1 : 0)) {
            return null;
        } else {
            // The cast requires the stored object to be a GameObject or null; render returns null
            // in both branches, so the overlay reports no size.
            this.renderClickboxOf(graphics, (GameObject)this.highlightingGuardian);
            return null;
        }
    }

    @Subscribe
    public void onGameTick(GameTick gameTick) {
        GuardianInfo nextGuardian = this.plugin.getNextGuardian();
        if (notNull(nextGuardian)) {
            // A one-element array (constants[0] = 1) holds the guardian's name at index
            // constants[1] = 0 for the name lookup.
            String[] guardianName = new String[constants[0]];
            guardianName[constants[1]] = nextGuardian.getGuardianName();
            this.highlightingGuardian = TileObjects.getNearest(guardianName);
        } else {
            this.highlightingGuardian = null;
        }
    }

    

    @Inject
    TargetOverlay(Client client, SquireGOTRPlugin plugin, SquireGOTRConfig config) {
        // Dynamic position above the scene, so the hull is drawn where the object appears in the
        // game view.
        this.setLayer(OverlayLayer.ABOVE_SCENE);
        this.setPosition(OverlayPosition.DYNAMIC);

        this.client = client;
        this.plugin = plugin;
        this.config = config;
    }
    
    private static boolean isNull(Object o) {
        return o == null;
    }
    
    private static boolean notNull(Object o) {
        return o != null;
    }
    
    private static void initConstants() {
        constants = new int[3];
        constants[0] = 1 ^ 0;
        constants[1] = 0;
        constants[2] = 20;
    }
    
    private void renderClickboxOf(Graphics2D graphics, GameObject object) {
        if (isNull(object)) {
            return;
        } else {
            Shape convexHull = object.getConvexHull();
            // A null hull skips drawing for this frame.
            if (isNull(convexHull)) {
                return;
            } else {
                Color orange = ColorScheme.BRAND_ORANGE;
                graphics.setColor(orange);
                graphics.draw(convexHull);
                // Same orange with alpha constants[2] = 20 out of 255, so the fill stays mostly
                // see-through under the opaque outline.
                Color transparentOrangeFill = new Color(orange.getRed(), orange.getGreen(), orange.getBlue(), constants[2]);
                graphics.setColor(transparentOrangeFill);
                graphics.fill(convexHull);
            }
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    static {
        initConstants();
    }

}
