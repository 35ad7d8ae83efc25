package com.welrovik.tools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies bean properties between objects of different classes.
 */
public class BeanUtils {
	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();
	static {
		WRAPPERS.put(boolean.class, Boolean.class);
		WRAPPERS.put(byte.class, Byte.class);
		WRAPPERS.put(char.class, Character.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(double.class, Double.class);
	}

	/**
	 * For every public setter setX(T) of dest, reads the public getter getX() or isX() of src and
	 * writes its value when the types fit. Properties that only one side has are left alone; a
	 * null value is not written into a primitive.
	 */
	public static void copyProperties(Object dest, Object src) {
		if (dest == null || src == null) {
			return;
		}
		Map<String, Method> getters = new HashMap<String, Method>();
		for (Method m : src.getClass().getMethods()) {
			if (m.getParameterTypes().length != 0
					|| Modifier.isStatic(m.getModifiers())
					|| m.getReturnType() == void.class
					|| m.getDeclaringClass() == Object.class) {
				continue;
			}
			String name = m.getName();
			if (name.startsWith("get") && name.length() > 3) {
				getters.put(name.substring(3), m);
			} else if (name.startsWith("is") && name.length() > 2
					&& !getters.containsKey(name.substring(2))) {
				getters.put(name.substring(2), m);
			}
		}
		for (Method setter : dest.getClass().getMethods()) {
			String name = setter.getName();
			if (!name.startsWith("set") || name.length() <= 3
					|| setter.getParameterTypes().length != 1
					|| Modifier.isStatic(setter.getModifiers())) {
				continue;
			}
			Method getter = getters.get(name.substring(3));
			if (getter == null) {
				continue;
			}
			Class<?> target = setter.getParameterTypes()[0];
			if (!box(target).isAssignableFrom(box(getter.getReturnType()))) {
				continue;
			}
			try {
				Object value = getter.invoke(src);
				if (value == null && target.isPrimitive()) {
					continue;
				}
				setter.invoke(dest, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Class<?> box(Class<?> type) {
		Class<?> wrapper = WRAPPERS.get(type);
		return wrapper != null ? wrapper : type;
	}
}
