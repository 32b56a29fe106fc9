package org.sg.orm;

/**
 * Wraps driver-loading and connection errors as a message string.
 */
public class ConectionException extends Exception {

	
	private static final long serialVersionUID = 176452096511115021L;
	/**
	 * Constructor for ConectionException.
	 */
	public ConectionException() {
		super();
	}

	/**
	 * Constructor for ConectionException.
	 * @param message
	 */
	public ConectionException(String message) {
		super(message);
	}

}
