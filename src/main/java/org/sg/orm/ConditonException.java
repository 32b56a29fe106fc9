package org.sg.orm;

/**
 * Raised when a condition already linked onward is joined again.
 */
public class ConditonException extends Exception {


private static final long serialVersionUID = -3520973220117648688L;

/**
	 * Constructor for ConditonException.
	 */
	public ConditonException() {
		super();
	}

	/**
	 * Constructor for ConditonException.
	 * @param message
	 */
	public ConditonException(String message) {
		super(message);
	}

}
