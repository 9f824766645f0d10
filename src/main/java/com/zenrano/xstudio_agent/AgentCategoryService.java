package com.zenrano.xstudio_agent;

import acme.AppContext;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xtrigger.CTrigger;

import java.lang.reflect.Constructor;

/**
 * Makes the plug-in that the settings name by its class: the class is loaded from the class path and made with its
 * public constructor that takes the given arguments.
 */
public class AgentCategoryService {

	/**
	 * @return the trigger of that class made with those constructor arguments, null when the class is missing, is no
	 *         trigger, has no such constructor or its constructor fails
	 */
	public static CTrigger instantiate(String className, Object... args) {
		try {
			Class<?> triggerClass = Class.forName(className);
			if (!CTrigger.class.isAssignableFrom(triggerClass)) {
				CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[agent         ]  ", className + " is not a trigger (" + CTrigger.class.getName() + ")");
				return null;
			}
			for (Constructor<?> constructor : triggerClass.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				boolean matches = (types.length == args.length);
				for (int i = 0; matches && (i < args.length); i++) {
					matches = (args[i] == null) || types[i].isInstance(args[i]);
				}
				if (matches) {
					return (CTrigger) constructor.newInstance(args);
				}
			}
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[agent         ]  ", className + " has no public constructor taking " + args.length + " argument(s) of those types");
		} catch (Throwable e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[agent         ]  ", "cannot make " + className + ": " + e);
		}
		return null;
	}
}
