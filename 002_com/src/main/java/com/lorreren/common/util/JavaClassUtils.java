package com.lorreren.common.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a package on the class path, in folders and in jar files.
 */
public class JavaClassUtils {

	public static List<Class> getClasses(String packageName) throws IOException, ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String path = packageName.replace('.', '/');
		List<Class> classes = new ArrayList<Class>();
		Enumeration<URL> resources = loader.getResources(path);
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			if ("jar".equals(resource.getProtocol())) {
				JarFile jar = ((JarURLConnection) resource.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(path + "/") && name.endsWith(".class")
							&& name.indexOf('/', path.length() + 1) < 0) {
						classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
					}
				}
			} else {
				File dir = new File(URLDecoder.decode(resource.getFile(), "UTF-8"));
				String[] names = dir.list();
				if (names == null) {
					continue;
				}
				for (String name : names) {
					if (name.endsWith(".class")) {
						classes.add(Class.forName(packageName + "." + name.substring(0, name.length() - 6), false, loader));
					}
				}
			}
		}
		return classes;
	}
}
