/*
 * An empty subclass of Named, used as a test type.
 */
package org.sg.orm;

public class Word extends Named {
}
