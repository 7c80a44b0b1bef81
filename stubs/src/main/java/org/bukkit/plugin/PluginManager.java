package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server's plug-in manager: collects the listeners' @EventHandler methods and calls
 * them with each event the server fires.
 */
public class PluginManager {
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
	}

	public void callEvent(Event event) {
		for (Map.Entry<Listener, Method> handler : handlers)
			if (handler.getValue().getParameterTypes()[0].isInstance(event))
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					// Bukkit logs a handler's exception and still calls the other handlers; this
					// stub rethrows it and skips the rest.
					throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
				}
	}
}
