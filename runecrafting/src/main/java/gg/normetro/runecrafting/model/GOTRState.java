package gg.normetro.runecrafting.model;

public enum GOTRState {
    OUTSIDE,
    ACTIVATING,
    COUNTDOWN,
    ACTIVE,
    FINISHING
}
