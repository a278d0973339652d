// Stand-in for the host's menu actions.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum MenuAction {
    CC_OP(57);

    private final int id;
}
