// Stand-in for an open interface widget.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.unethicalite.client.Static;

@Getter
@RequiredArgsConstructor
public class Widget {
    private final String text;

    /**
     * Only logs; the real call acts.
     */
    public void interact(int action, int opcode, int param0, int param1) {
        Static.getClient().log("widget " + action + " " + opcode + " " + param0 + " " + param1);
    }
}
