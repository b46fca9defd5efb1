package com.syvorix.utils.core;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class containing utility methods related to reflection
 */
public class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * How many steps up the type hierarchy (superclasses and interfaces) lead from clazz to
	 * superType: 0 for the same class. Null when clazz is not a superType. A null clazz stands for
	 * a null value, which any reference type takes: 0.
	 */
	@Nullable
	public static Integer getDegreesOfSeparation(@NotNull Class<?> superType, @Nullable Class<?> clazz) {
		if (clazz == null)
			return superType.isPrimitive() ? null : 0;
		if (!superType.isAssignableFrom(clazz))
			return null;
		Queue<Class<?>> queue = new ArrayDeque<>();
		Queue<Integer> depths = new ArrayDeque<>();
		Set<Class<?>> seen = new HashSet<>();
		queue.add(clazz);
		depths.add(0);
		while (!queue.isEmpty()) {
			Class<?> c = queue.poll();
			int depth = depths.poll();
			if (c == superType)
				return depth;
			if (!seen.add(c))
				continue;
			if (c.getSuperclass() != null) {
				queue.add(c.getSuperclass());
				depths.add(depth + 1);
			}
			for (Class<?> i : c.getInterfaces()) {
				queue.add(i);
				depths.add(depth + 1);
			}
		}
		return null;
	}
}
