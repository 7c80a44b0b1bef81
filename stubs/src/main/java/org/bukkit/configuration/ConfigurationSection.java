package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a section of a YAML configuration: keys and values, where a dotted path such as
 * "sounds.kick" leads into nested sections, and a key missing from the values reads its default.
 */
@SuppressWarnings("unchecked")
public class ConfigurationSection {
	protected final Map<String, Object> values;
	protected final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	/** A copy of the keys of this section's own values; deep isn't followed. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(values.keySet());
	}

	public Object get(String path) {
		Object value = lookup(values, path);
		return value != null ? value : lookup(defaults, path);
	}

	/** A null value removes the key. */
	public void set(String path, Object value) {
		put(values, path, value);
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	/** Any value as text, or null when the key is missing. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A missing or non-numeric value reads as 0. */
	public int getInt(String path) {
		try {
			return Integer.parseInt(getString(path));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Each entry of a list as text; anything that isn't a list reads as an empty list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List)
			for (Object entry : (List<Object>) get(path))
				list.add(String.valueOf(entry));
		return list;
	}

	/** "" is this section itself. */
	public ConfigurationSection getConfigurationSection(String path) {
		Object section = path.isEmpty() ? values : get(path);
		return section instanceof Map ? new ConfigurationSection((Map<String, Object>) section) : null;
	}

	private static Object lookup(Map<String, Object> map, String path) {
		int dot = path.indexOf('.');
		if (dot < 0)
			return map.get(path);
		Object section = map.get(path.substring(0, dot));
		return section instanceof Map ? lookup((Map<String, Object>) section, path.substring(dot + 1)) : null;
	}

	private static void put(Map<String, Object> map, String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null)
				map.remove(path);
			else
				map.put(path, value);
			return;
		}
		String key = path.substring(0, dot);
		if (!(map.get(key) instanceof Map)) {
			if (value == null)
				return;
			map.put(key, new LinkedHashMap<String, Object>());
		}
		put((Map<String, Object>) map.get(key), path.substring(dot + 1), value);
	}

	/** Copies each default whose key is missing, into nested sections too. */
	protected static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object have = to.get(entry.getKey());
			if (have == null) {
				have = entry.getValue() instanceof Map ? new LinkedHashMap<String, Object>() : entry.getValue();
				to.put(entry.getKey(), have);
			}
			if (entry.getValue() instanceof Map && have instanceof Map)
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
		}
	}
}
