// Stand-in for the host's plug-in manager: starts and stops a plug-in the way the client does, and ticks the game.
package net.runelite.client.plugins;

import com.google.inject.Guice;
import com.google.inject.Injector;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.client.Static;

public class PluginManager {
    @Getter
    private final Injector injector = Guice.createInjector(binder -> binder.bind(Client.class).toInstance(Static.getClient()));

    public <T extends Plugin> T start(Class<T> type) throws Exception {
        T plugin = type.getDeclaredConstructor().newInstance();
        plugin.injector = injector.createChildInjector(binder -> {
            binder.bind(type).toInstance(plugin);
            binder.install(plugin);
        });
        plugin.startUp();
        injector.getInstance(EventBus.class).register(plugin);
        return plugin;
    }

    public void stop(Plugin plugin) throws Exception {
        injector.getInstance(EventBus.class).unregister(plugin);
        plugin.shutDown();
    }

    public void post(Object event) {
        injector.getInstance(EventBus.class).post(event);
    }

    public void tick() {
        Static.getClient().tickCount++;
        post(new GameTick());
    }
}
