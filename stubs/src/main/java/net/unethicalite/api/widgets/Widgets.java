// Stand-in for the scripting API's widget queries: the widgets open in the stand-in client.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.client.Static;

public class Widgets {
    public static Widget get(WidgetInfo info) {
        return Static.getClient().widgets.get(info);
    }
}
