/*
 * Named bean whose mapping has two maps, on test and test2.
 */
package org.sg.orm;

public class Copy extends Named {
}
