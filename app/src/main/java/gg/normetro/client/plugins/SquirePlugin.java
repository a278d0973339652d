package gg.normetro.client.plugins;

import gg.normetro.client.plugins.fw.TaskManager;

import java.time.Instant;

import lombok.Getter;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

public abstract class SquirePlugin extends Plugin {
    @Getter
    private final TaskManager manager = new TaskManager();
    @Getter
    private Instant started;
    @Getter
    private boolean paintDisabled;

    @Override
    protected void startUp() {
        // Set before tasks start, so it is available from the first tick.
        started = Instant.now();
        manager.start(injector, tasks());
        onStart();
    }

    @Override
    protected void shutDown() {
        // onStop runs while tasks are still registered; manager.stop clears them afterwards.
        onStop();
        manager.stop();
    }

    @Subscribe
    public void onGameTick(GameTick tick) {
        // One task pass per game tick.
        manager.run();
    }

    protected abstract Class<?>[] tasks();

    protected void onStart() {
    }

    protected void onStop() {
    }
}
