package com.quameza.core.util;

import java.io.Serializable;

/**
 * Holds one client information per thread so no need to synchronize or worry
 * about thread safety.
 */
public class ClientContext implements Serializable {

	/**
	 * Default serial id.
	 */
	private static final long serialVersionUID = 1L;

	// DB CONNECTION STUFF
	private String dbDriverClassName;
	private String dbUrl;
	private String dbUsername;
	private String dbPassword;

	/**
	 * Each thread sees only its own context, so configure() on one thread leaves other threads
	 * untouched.
	 */
	private static ThreadLocal<ClientContext> clientContextHolder = new ThreadLocal<ClientContext>();

	/**
	 * Instantiates a new client context.
	 */
	private ClientContext() {
	}

	public String getDbDriverClassName() {
		return dbDriverClassName;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public String getDataBaseLookupKey() {
		// Credentials are part of the key, so clients differing only in username or password get
		// their own pools.
		return getDbDriverClassName() + "-" + getDbUrl() + "-" + getDbUsername() + "-" + getDbPassword();
	}

	/**
	 * Returns the client context of the current thread.
	 * 
	 * @return the current client context
	 */
	public static ClientContext getCurrent() {
		// Callers that may run without a context must check isInitialized() first.
		if (!isInitialized()) {
			throw new IllegalStateException("The ClientContext is not initialized!");
		}

		return clientContextHolder.get();
	}

	private static void initialize() {
		// An existing instance is kept, so configure() on a configured thread overwrites its
		// fields in place.
		if (!isInitialized())
			clientContextHolder.set(new ClientContext());
	}

	/**
	 * Checks whether a client context is set for the current thread.
	 * 
	 * @return true, if is initialized
	 */
	public static boolean isInitialized() {
		return clientContextHolder.get() != null;
	}

	public static void configure(String dbDriverClassName, String dbUrl, String dbUsername, String dbPassword) {
		ClientContext.initialize();
		ClientContext clientContext = ClientContext.getCurrent();
		clientContext.dbDriverClassName = dbDriverClassName;
		clientContext.dbUrl = dbUrl;
		clientContext.dbUsername = dbUsername;
		clientContext.dbPassword = dbPassword;
	}

}
