package com.solsatra.android.ANMP.host;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A class's static fields as a new process has them: taken the first time, before any start in
 * this JVM has used the class, and put back on every later call. For classes that keep state from
 * one start to the next (a game, the promotion screen with its activity and its data reader's position).
 * resetPackage does it for every class of a package, the contents of final arrays included.
 */
public final class FreshStatics {

	private static final Map<Class<?>, Map<Field, Object>> TAKEN = new HashMap<>();
	/** resetPackage's statics of each class: the non-final fields and the final arrays. */
	private static final Map<Class<?>, Map<Field, Object>> TAKEN_WHOLE = new HashMap<>();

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

	/**
	 * The statics of every class of a package as a new process has them: the non-final fields as reset() puts them,
	 * and the contents of the final arrays (tables the code may write into). The classes are those compiled beside
	 * the given one (the app's, not the tests' of the same package); on the first call each is loaded, its static
	 * block run, and its statics taken, on later calls put back. Objects the static blocks made are put back as the
	 * same objects.
	 */
	public static void resetPackage(Class<?> beside, String packageName) {
		String[] files;
		try {
			URL own = beside.getClassLoader().getResource(beside.getName().replace('.', '/') + ".class");
			File root = new File(own.toURI());
			for (int i = beside.getName().split("\\.").length; i > 1; i--) {
				root = root.getParentFile();
			}
			files = new File(root.getParentFile(), packageName.replace('.', '/')).list();
		} catch (java.net.URISyntaxException e) {
			throw new AssertionError(e);
		}
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		try {
			for (String file : files) {
				if (!file.endsWith(".class") || file.contains("-")) {
					continue;
				}
				Class<?> type = Class.forName(packageName + "." + file.substring(0, file.length() - 6), true,
						beside.getClassLoader());
				Map<Field, Object> values = TAKEN_WHOLE.get(type);
				if (values == null) {
					values = new HashMap<>();
					for (Field f : type.getDeclaredFields()) {
						boolean isFinal = Modifier.isFinal(f.getModifiers());
						if (Modifier.isStatic(f.getModifiers()) && (!isFinal || f.getType().isArray())) {
							f.setAccessible(true);
							values.put(f, copy(f.get(null)));
						}
					}
					TAKEN_WHOLE.put(type, values);
					continue;
				}
				for (Map.Entry<Field, Object> e : values.entrySet()) {
					Field f = e.getKey();
					if (Modifier.isFinal(f.getModifiers())) {
						fill(f.get(null), e.getValue());
					} else {
						f.set(null, copy(e.getValue()));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Puts the contents of a taken array back into the array itself (its inner arrays too, where they stand). */
	private static void fill(Object target, Object taken) {
		if (target == null || taken == null) {
			return;
		}
		int n = Math.min(Array.getLength(target), Array.getLength(taken));
		for (int i = 0; i < n; i++) {
			Object value = Array.get(taken, i);
			Object now = Array.get(target, i);
			if (value != null && value.getClass().isArray() && now != null && now.getClass() == value.getClass()
					&& Array.getLength(now) == Array.getLength(value)) {
				fill(now, value);
			} else {
				Array.set(target, i, copy(value));
			}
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
