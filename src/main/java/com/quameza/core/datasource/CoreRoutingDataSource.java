package com.quameza.core.datasource;

import com.quameza.core.util.ClientContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * Routes connections to a per-client data source taken from the current
 * {@link ClientContext}, falling back to the default data source when no
 * client context is set.
 */
public class CoreRoutingDataSource extends AbstractDataSource implements InitializingBean,
		DisposableBean {

	private static Logger LOGGER = LoggerFactory.getLogger(CoreRoutingDataSource.class);

	// Cache the client datasources, read by request threads while others add to it
	private Map<String, BasicDataSource> dataSourceCache = new ConcurrentHashMap<String, BasicDataSource>();

	private BasicDataSource defaultTargetDataSource = new BasicDataSource();

	protected String determineCurrentLookupKey() {
		return ClientContext.getCurrent().getDataBaseLookupKey();
	}

	protected DataSource determineTargetDataSource(final String lookupKey) {
		return getFromCache(lookupKey);
	}

	@Override
	public Connection getConnection() throws SQLException {
		// getCurrent() throws when this thread has no context, so such threads are always served
		// by the default pool.
		if (!ClientContext.isInitialized()) {
			return this.defaultTargetDataSource.getConnection();
		} else {

			DataSource dataSource = determineTargetDataSource(determineCurrentLookupKey());
			if (dataSource == null) {
				// On a cache miss, a pool is built from this thread's context and cached. The key
				// holds driver, URL and credentials, so later requests with all four the same get
				// this pool.
				dataSource = populateCurrentClientDataSource();
			}

			return dataSource.getConnection();
		}
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return null;
	}

	private DataSource getFromCache(final String lookupKey) {
		return dataSourceCache.get(lookupKey);
	}

	private BasicDataSource createDataSourceForCurrentClient() {
		ClientContext clientContext = getClientContext();
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setUrl(clientContext.getDbUrl());
		dataSource.setUsername(clientContext.getDbUsername());
		dataSource.setPassword(clientContext.getDbPassword());
		dataSource.setDriverClassName(clientContext.getDbDriverClassName());

		// Set autoCommit = true;
		dataSource.setDefaultAutoCommit(true);

		return dataSource;
	}

	private void putinCache(final String lookupKey, final BasicDataSource dataSource) {
		dataSourceCache.put(lookupKey, dataSource);
	}

	/**
	 * Generate datasource for the current client, unless another thread has just cached one.
	 * 
	 * @return the cached datasource
	 */
	public synchronized DataSource populateCurrentClientDataSource() {
		String lookupKey = getClientContext().getDataBaseLookupKey();
		DataSource cached = getFromCache(lookupKey);
		if (cached != null) {
			return cached;
		}

		BasicDataSource ds = createDataSourceForCurrentClient();
		// The key is read from the same thread context that built the pool, so it matches
		// determineCurrentLookupKey().
		putinCache(lookupKey, ds);

		return ds;
	}

	private ClientContext getClientContext() {
		return ClientContext.getCurrent();
	}

	/*
	 * Setters configuring the default target datasource.
	 */
	public void setDriverClassName(String driverClassName) {
		// These setters configure only the default pool. They must run before
		// afterPropertiesSet(), because the cache key is computed from driver, URL and
		// credentials at that point.
		this.defaultTargetDataSource.setDriverClassName(driverClassName);
	}

	public void setUrl(String url) {
		this.defaultTargetDataSource.setUrl(url);
	}

	public void setUsername(String username) {
		this.defaultTargetDataSource.setUsername(username);
	}

	public void setPassword(String password) {
		this.defaultTargetDataSource.setPassword(password);
	}

	public void setInitialSize(int initialSize) {
		this.defaultTargetDataSource.setInitialSize(initialSize);
	}

	public void destroy() throws Exception {
		LOGGER.info("Destroying Routing DataSource Destroyed");
		cleanupDataSourceCache();
	}

	public void afterPropertiesSet() throws Exception {
		LOGGER.info("Add default datasource to the cache");
		// The default pool is keyed as driver class name, URL, username and password joined by
		// "-", the same form as ClientContext.getDataBaseLookupKey(). A client configured with the
		// default's driver, URL and credentials therefore reuses this pool. For example, driver
		// "org.h2.Driver" with URL "jdbc:h2:mem:x", user "sa" and an empty password gives the key
		// "org.h2.Driver-jdbc:h2:mem:x-sa-".
		putinCache(getDataSourceLookupKey(defaultTargetDataSource), defaultTargetDataSource);

	}

	private String getDataSourceLookupKey(BasicDataSource ds) {
		return ds.getDriverClassName() + "-" + ds.getUrl() + "-" + ds.getUsername() + "-" + ds.getPassword();
	}

	protected void cleanupDataSourceCache() {

		Collection<BasicDataSource> dataSources = dataSourceCache.values();
		if (CollectionUtils.isNotEmpty(dataSources)) {
			for (BasicDataSource ds : dataSources) {
				try {
					ds.close();
				} catch (SQLException e) {
					LOGGER.error("Fail to close the datasource: " + ds.getDriverClassName() + "-" + ds.getUrl());
					LOGGER.error(e.getMessage());
				}

			}
			// values() is a view of the map, so clearing it also empties the cache.
			dataSources.clear();
		}

		dataSources = null;
		defaultTargetDataSource = null;
	}
}
