package org.bukkit.event;

/** Stand-in: a class whose @EventHandler methods the server calls. */
public interface Listener {
}
