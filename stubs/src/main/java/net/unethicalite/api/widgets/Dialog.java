// Stand-in for the scripting API's dialogs: open when a dialog widget is.
package net.unethicalite.api.widgets;

import java.util.Arrays;
import java.util.stream.Stream;

import net.runelite.api.DialogOption;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.client.Static;

public class Dialog {
    public static boolean isOpen() {
        return Stream.of(WidgetInfo.DIALOG_NPC_TEXT, WidgetInfo.DIALOG_PLAYER_TEXT, WidgetInfo.DIALOG_SPRITE_TEXT,
                WidgetInfo.DIALOG_OPTION_OPTIONS).anyMatch(Static.getClient().widgets::containsKey);
    }

    public static boolean isViewingOptions() {
        return Widgets.get(WidgetInfo.DIALOG_OPTION_OPTIONS) != null;
    }

    /**
     * This stub only logs, so the widgets and isOpen stay as they were, unlike the real dialog.
     */
    public static void chooseOption(String option) {
        Static.getClient().log("choose option " + option);
    }

    public static void invokeDialog(DialogOption... options) {
        Static.getClient().log("dialog " + Arrays.toString(options));
    }
}
