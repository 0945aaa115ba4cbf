/*
 * Intercepts each JUnit test method, skips JUnit's own call, and runs the same method on a new
 * instance of the class loaded through the launcher bundle inside a running Equinox framework. The
 * framework and the member-server process start once, on the first test, and the static bundle
 * field serves every later test. Start picks a free port, launches the server script with its
 * output in a log, publishes the server URL and log path as system properties, then starts Equinox
 * over the built bundles and waits until the port answers.
 */
package com.alravio.autoposter.launcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.osgi.framework.Bundle;

/**
 * Runs each test method inside Equinox, as the program runs: the launcher bundle (target/classes) with the tests
 * attached as its fragment, beside the bundles the start uses, and the member-server stand-in on a free port.
 */
public class Equinox implements InvocationInterceptor {
	/**
	 * Null until the first test starts the framework; static, so every later test in the JVM
	 * reuses it.
	 */
	private static Bundle host;

	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
			ExtensionContext extension) throws Throwable {
		// The test runs through the bundle instead, so the test code and the classes it uses come
		// from the framework's class loaders.
		invocation.skip();
		if (host == null)
			host = start();
		Class<?> type = host.loadClass(context.getTargetClass().getName());
		Constructor<?> constructor = type.getDeclaredConstructor();
		// Looked up by name with no parameter types, so only no-argument test methods can run this
		// way.
		Method method = type.getDeclaredMethod(context.getExecutable().getName());
		constructor.setAccessible(true);
		method.setAccessible(true);
		try {
			method.invoke(constructor.newInstance());
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so JUnit reports the test's own assertion failure or
			// exception.
			throw e.getCause();
		}
	}

	private static Bundle start() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the server
		// process can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path dir = Files.createTempDirectory("launcher");
		Path log = dir.resolve("server.log");
		// The single-file script path is relative, so tests must run from the project root; stdout
		// and stderr both go to the log the login test reads.
		Process server = new ProcessBuilder("java", "stubs/MemberServer.java", "" + port).redirectErrorStream(true)
				.redirectOutput(log.toFile()).start();
		// Nothing else stops the server, so it is destroyed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		System.setProperty("lively.server", "http://localhost:" + port);
		System.setProperty("member.server.log", log.toString());

		// Every entry of target/dependency and target/osgi plus both class folders becomes a
		// reference: URL, except the Equinox framework jar. Only names starting with the common,
		// event, core.runtime or felix scr prefixes and a dash get @start.
		String bundles = Stream.of(Files.list(Paths.get("target/dependency")), Files.list(Paths.get("target/osgi")),
				Stream.of(Paths.get("target/classes"), Paths.get("target/test-classes"))).flatMap(s -> s)
				.filter(p -> !p.getFileName().toString().startsWith("org.eclipse.osgi-"))
				.map(p -> "reference:file:" + p.toAbsolutePath() + (p.getFileName().toString()
						.matches("org\\.(eclipse\\.(equinox\\.(common|event)|core\\.runtime)|apache\\.felix\\.scr)-.*") ? "@start" : ""))
				.collect(Collectors.joining(","));
		// Configuration and instance areas live in the new temp directory, so each run starts with
		// empty preferences and data; boot delegation of org.junit and org.opentest4j lets bundle
		// code throw the same assertion classes the runner catches.
		EclipseStarter.setInitialProperties(Map.of("osgi.bundles", bundles, "osgi.configuration.area",
				dir.resolve("configuration").toString(), "osgi.instance.area", dir.resolve("data").toString(),
				"eclipse.application", Application.PLUGIN_ID + ".application",
				"osgi.parentClassloader", "app", "org.osgi.framework.bootdelegation", "org.junit.*,org.opentest4j.*"));
		// startup starts the framework and bundles only; the application is run later by
		// LauncherTest through EclipseStarter.run.
		Bundle[] started = EclipseStarter.startup(new String[0], null).getBundles();
		// Polls every 200 ms for up to 60 s; it gives up early if the server process has exited,
		// putting its log in the message.
		for (long end = System.currentTimeMillis() + 60000; !listening(port); Thread.sleep(200))
			if (System.currentTimeMillis() > end || !server.isAlive())
				throw new IllegalStateException("member server did not start: " + Files.readString(log));
		// get throws when no bundle has the launcher's symbolic name.
		return Stream.of(started).filter(b -> Application.PLUGIN_ID.equals(b.getSymbolicName())).findFirst().get();
	}

	private static boolean listening(int port) {
		// Any failure to connect counts as not yet listening.
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
