package gg.normetro.runecrafting.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum GuardianInfo {
    AIR(1, false),
    MIND(2, true),
    WATER(5, false),
    EARTH(9, false),
    FIRE(14, false),
    BODY(20, true),
    COSMIC(27, true),
    CHAOS(35, true),
    NATURE(44, true),
    LAW(54, true),
    DEATH(65, true),
    BLOOD(77, true);

    private final int levelRequired;
    private final boolean catalytic;

    // name of the guardian's portal in the temple
    public String getGuardianName() {
        return "Guardian of " + toCorrectCase();
    }

    public String toCorrectCase() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
