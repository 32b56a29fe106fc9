/*
 * Checked exception that FileHandle throws, usually carrying the underlying failure's toString.
 */
package org.sg.orm;

/**
 * 文件处理类可能抛出的异常
 * @see FileHandle
 */
public class FileDealException  extends java.lang.Exception {
    private static final long serialVersionUID = -6569630592651601593L;
    public FileDealException() {
    }

    public FileDealException(String message) {
        super(message);
    }
}
