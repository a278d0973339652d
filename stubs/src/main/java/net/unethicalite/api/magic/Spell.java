// Stand-in for the scripting API's spell.
package net.unethicalite.api.magic;

import net.runelite.api.widgets.WidgetInfo;

public interface Spell {
    boolean canCast();

    WidgetInfo getWidget();
}
