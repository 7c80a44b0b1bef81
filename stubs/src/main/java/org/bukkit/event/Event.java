package org.bukkit.event;

/** Stand-in for something that happens on the server; a cancelled one doesn't take effect. */
public class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
