/*
 * Unit test of CoreRoutingDataSource choosing a connection pool per thread from the ClientContext
 * settings. A thread without a client gets the default H2 database. A thread that configures a
 * client gets a pool for that driver, URL, user and password, and further connections on that
 * thread reuse it. Changing only the credentials routes to a different pool. Destroying the data
 * source is expected to close both the client pool and the default pool.
 */
package com.quameza.core.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.Test;

public class CoreRoutingDataSourceTest {

	/**
	 * Two separate in-memory H2 databases, so the connection URL shows which pool served each
	 * request.
	 */
	private static final String DEFAULT_URL = "jdbc:h2:mem:routing-default";
	private static final String CLIENT_URL = "jdbc:h2:mem:routing-client";

	@Test
	public void routesEachThreadToItsClientPool() throws Exception {
		final CoreRoutingDataSource dataSource = new CoreRoutingDataSource();
		dataSource.setDriverClassName("org.h2.Driver");
		dataSource.setUrl(DEFAULT_URL);
		dataSource.setUsername("sa");
		dataSource.setPassword("");
		// Called after the setters, as the container would do for a bean, and before any
		// connection is requested.
		dataSource.afterPropertiesSet();

		assertEquals(DEFAULT_URL, urlOf(dataSource));

		// Only threads started here get a client, so later tests on the main thread keep the default.
		ExecutorService clientThread = Executors.newSingleThreadExecutor();
		BasicDataSource clientPool = clientThread.submit(new Callable<BasicDataSource>() {
			public BasicDataSource call() throws Exception {
				ClientContext.configure("org.h2.Driver", CLIENT_URL, "sa", "");
				try (Connection first = dataSource.getConnection()) {
					assertEquals(CLIENT_URL, first.getMetaData().getURL());
					// Looks up the pool registered under the current client's key, so its active
					// count can be checked.
					BasicDataSource pool = (BasicDataSource) dataSource
							.determineTargetDataSource(ClientContext.getCurrent().getDataBaseLookupKey());
					try (Connection second = dataSource.getConnection()) {
						// The connections first and second are both open on this thread and both
						// count as active in one pool, so the second request reused the client's
						// pool.
						assertEquals(2, pool.getNumActive());
						// Creates a second H2 user so that the credential switch below can
						// connect.
						second.createStatement().execute("CREATE USER OTHER PASSWORD 'pw'");
					}
					// The same driver and URL with other credentials is another client.
					ClientContext.configure("org.h2.Driver", CLIENT_URL, "other", "pw");
					try (Connection other = dataSource.getConnection()) {
						// H2 stores the unquoted user name in upper case.
						assertEquals("OTHER", other.getMetaData().getUserName());
					}
					// Returned so the main thread can check that destroy closed it.
					return pool;
				}
			}
		}).get();
		clientThread.shutdown();

		ExecutorService otherThread = Executors.newSingleThreadExecutor();
		// A new thread has no client configured, so it is expected to get the default database.
		assertEquals(DEFAULT_URL, otherThread.submit(new Callable<String>() {
			public String call() throws Exception {
				return urlOf(dataSource);
			}
		}).get());
		otherThread.shutdown();

		// Key formed from the default driver, URL, user and password joined by hyphens.
		BasicDataSource defaultPool = (BasicDataSource) dataSource.determineTargetDataSource("org.h2.Driver-" + DEFAULT_URL + "-sa-");
		// destroy is expected to close every pool, including the one created on the other thread.
		dataSource.destroy();
		assertTrue(clientPool.isClosed());
		assertTrue(defaultPool.isClosed());
	}

	private static String urlOf(CoreRoutingDataSource dataSource) throws Exception {
		// The connection is closed, returning it to its pool, once its URL has been read.
		try (Connection connection = dataSource.getConnection()) {
			return connection.getMetaData().getURL();
		}
	}

}
