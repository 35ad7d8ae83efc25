package cn.melvono.partyalliance;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import partyalliance.server.ReplacementServer;

/**
 * Starts the replacement server before the app's classes load (they read the server setting once), and keeps
 * the server's classes outside Robolectric's class loader so tests and the server share one instance.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			ReplacementServer.shared();
		} catch (IOException e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("partyalliance.server").build();
	}
}
