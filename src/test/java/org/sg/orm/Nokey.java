/*
 * Named bean mapped without a key, so keyed load and delete fail.
 */
package org.sg.orm;

public class Nokey extends Named {
}
