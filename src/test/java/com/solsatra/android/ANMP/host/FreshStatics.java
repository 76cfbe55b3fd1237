package com.solsatra.android.ANMP.host;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A class's static fields as a new process has them: taken the first time, before any start in
 * this JVM has used the class, and put back on every later call. For classes that keep state from
 * one start to the next (a game, the promotion screen with its activity and its data reader's position).
 */
public final class FreshStatics {

	private static final Map<Class<?>, Map<Field, Object>> TAKEN = new HashMap<>();

	public static void reset(Class<?> type) {
		try {
			Map<Field, Object> values = TAKEN.get(type);
			if (values == null) {
				values = new HashMap<>();
				for (Field f : type.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						values.put(f, copy(f.get(null)));
					}
				}
				TAKEN.put(type, values);
				return;
			}
			for (Map.Entry<Field, Object> e : values.entrySet()) {
				e.getKey().set(null, copy(e.getValue()));
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a static field, private or not. */
	public static void set(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object copy(Object value) {
		if (value == null || !value.getClass().isArray()) {
			return value;
		}
		int n = Array.getLength(value);
		Object copy = Array.newInstance(value.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++) {
			Array.set(copy, i, copy(Array.get(value, i)));
		}
		return copy;
	}
}
