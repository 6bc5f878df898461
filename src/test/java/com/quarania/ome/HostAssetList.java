package com.quarania.ome;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.LinkedHashSet;

import org.robolectric.pluginapi.MethodHandleDecorator;

/**
 * The host's part: Robolectric lists the assets under a folder of the APK by their whole relative
 * path ("classic/frame_red.png" under "frames"), where a device lists the first level ("classic").
 * A Robolectric plug-in (META-INF/services), so it serves every test and the start.
 */
public class HostAssetList implements MethodHandleDecorator {

	@Override
	public MethodHandle decorate(Class<?> definingClass, String name, MethodType type, boolean isStatic, MethodHandle handle) {
		if (!definingClass.getName().equals("android.content.res.AssetManager") || !name.equals("nativeList")) {
			return handle;
		}
		try {
			return MethodHandles.filterReturnValue(handle, MethodHandles.lookup().findStatic(HostAssetList.class, "firstLevel", MethodType.methodType(String[].class, String[].class)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static String[] firstLevel(String[] names) {
		if (names == null) {
			return null;
		}
		LinkedHashSet<String> result = new LinkedHashSet<String>();
		for (String name : names) {
			result.add(name.split("/")[0]);
		}
		return result.toArray(new String[0]);
	}
}
