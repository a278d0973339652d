package gg.normetro.client.plugins.fw;

public abstract class Task {
    // true when the task acted this tick
    public abstract boolean run();
}
