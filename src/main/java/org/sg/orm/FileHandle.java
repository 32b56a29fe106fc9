/*
 * Reads, writes, copies and deletes local files, and maps file suffixes to HTTP content types.
 * Several methods work on the path held in filename, while others take their path as an argument.
 * beginWrite, appendToFile and endWrite share the out stream and must be called in that order.
 * Exceptions raised inside most methods are rethrown as FileDealException carrying the cause's
 * toString.
 */
package org.sg.orm;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileHandle {
    private String filename="";
    /**
     * beginWrite opens this stream and endWrite closes it and sets it to null. An append outside
     * that window hits a null stream and surfaces as FileDealException.
     */
    private FileOutputStream out;
    /**
     * A null argument keeps the current name; any other is trimmed, so " a.pdf " becomes "a.pdf".
     */
    public void setFileName(String s) {
        if (s != null)
            filename = s.trim();
    }

	/**
	 * Matching is exact and case-sensitive, so "PDF" or "jpeg" give "", and a null suffix throws
	 * NullPointerException.
	 */
	public String getContentType(String suffix) {
        String ct = "";
        if (suffix.equals("html") || suffix.equals("htm")) {
            ct = "text/html; charset=GBK";
        } else if (suffix.equals("gif")) {
            ct = "image/gif";
        } else if (suffix.equals("jpg")) {
            ct = "image/jpeg";
        } else if (suffix.equals("doc")) {
            ct = "application/msword";
        } else if (suffix.equals("xls")) {
            ct = "application/vnd.ms-excel";
        } else if (suffix.equals("ppt")) {
            ct = "application/vnd.ms-powerpoint";
        } else if (suffix.equals("pdf")) {
            ct = "application/pdf";
        } else if (suffix.equals("txt")) {
            ct = "text/plain";
        } else if (suffix.equals("exe")) {
            ct = "application/octet-stream";
        } else if (suffix.equals("psd")) {
            ct = "image/x-photoshop";
        } else if (suffix.equals("zip")) {
            ct = "application/zip";
        }
        return ct;
    }

    /**
     * Uses everything after the last dot, so "a.tar.gz" gives suffix "gz" and no match; a name
     * starting with a dot or without one gives "".
     */
    public String getContentType() {
        String ct = "";
        if (filename != null) {
            int pot = filename.lastIndexOf('.');
            if (pot > 0) {
                String suffix = filename.substring(pot + 1);
                ct = getContentType(suffix.trim());
            }
        }
        return (ct);

    }

    /**
     * Returns a new array i bytes longer with the old bytes copied to the front. For example, 4
     * bytes plus 3 gives 7, with the last 3 bytes zero.
     */
    private byte[] addCapacity(byte[] rece, int i) throws
            FileDealException {
        byte[] temp = new byte[0];
        try {



            temp = new byte[rece.length + i];
            System.arraycopy(rece, 0, temp, 0, rece.length);
            return temp;

        } catch (Exception e) {

            throw new FileDealException(e.toString());
        }

    }

    /**
     * Each round grows the buffer by the current available() count and reads into the new tail,
     * starting at totalBytesRead. The loop stops when available() reports 0. A missing file
     * returns an empty array rather than throwing.
     */
    public byte[] getFileData() throws FileDealException {
        byte[] dataBytes = new byte[0];
        FileInputStream fi = null;
        try {

            File f = new File(filename);
            if (f.exists()) {

                fi = new FileInputStream(f);

                int bytesRead;
                int totalBytesRead = 0;
                for (int i = fi.available(); i > 0; i = fi.available()) {
                    dataBytes = addCapacity(dataBytes, i);
                    bytesRead = fi.read(dataBytes, totalBytesRead,
                                        i);
                    totalBytesRead += bytesRead;
                }

                fi.close();
                return dataBytes;
            } else return dataBytes;

        } catch (Exception e) {

            throw new FileDealException(e.toString());
        } finally {
            // Also releases the stream when a read or growth step throws before the explicit
            // close.
            closeQuietly(fi);
        }
    }

    /**
     * Closes a stream that may be null, ignoring a failure; for finally blocks in this package.
     */
    static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Looks for '/' first and for '\' only if there is no '/'. The extension is cut only when the
     * last dot follows the separator. "/tmp/report.pdf" gives "report", "dir.v2/readme" gives
     * "readme" because the dot (3) precedes the slash (6), and a null name gives "".
     */
    public String getSimpleName(String fn) {
        String ret = "";
        try {
            int begin = fn.lastIndexOf('/');
            if (begin < 0) begin = fn.lastIndexOf('\\');
            int end = fn.lastIndexOf('.');
            if (end <= begin)
                ret = fn.substring(begin + 1);
            else
                ret = fn.substring(begin + 1, end);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns 0 when the file is missing; otherwise returns its length narrowed to int.
     */
    public int fileLength() throws FileDealException {

        int size = 0;
        File f = new File(filename);
        if (f.exists())

            size = (int) f.length();

        return size;
    }

    /**
     * Copies in 10240-byte chunks until it reaches the byte count taken from length() at the
     * start. The caller's stream stays open, and a missing file writes nothing.
     */
    public void writeToStream(OutputStream out) throws
            FileDealException {
        FileInputStream fi = null;
        try {

            File f = new File(filename);
            long size;
            if (f.exists()) {
                size = f.length();

                fi = new FileInputStream(f);

                long totalBytesRead = 0;
                int bytesRead;
                byte[] dataBytes = new byte[10240];
                while (totalBytesRead < size) {
                    bytesRead = fi.read(dataBytes, 0, 10240);
                    out.write(dataBytes, 0, bytesRead);
                    totalBytesRead += bytesRead;
                }
                fi.close();


            }

        } catch (Exception e) {
            throw new FileDealException(e.toString());
        } finally {
            closeQuietly(fi);
        }
    }

    /**
     * Creates the file if absent, then overwrites it from the start. It returns true after a full
     * write; every failure throws, so it never returns false.
     */
    public boolean writeDataToFile(byte[] data) throws
            FileDealException {
        boolean ok = false;
        FileOutputStream fileOut = null;
        try {
            File f = new File(filename);
            if (!f.exists()) f.createNewFile();

            fileOut = new FileOutputStream(filename);
            fileOut.write(data, 0, data.length);
            ok = true;
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        } finally {
            try {
                fileOut.close();
            } catch (Exception e) {
                throw new FileDealException(e.toString());
            }
        }

        return ok;
    }

    /**
     * Writes to the given path, not to filename, and truncates any existing content. The stream
     * stays in out for appendToFile.
     */
    public void beginWrite(String path) throws FileDealException {
        try {
            File f = new File(path);
            if (!f.exists()) f.createNewFile();
            out = new FileOutputStream(path);
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        }
    }

    /**
     * Writes the first len bytes of data; len beyond data.length fails as FileDealException.
     */
    public void appendToFile(byte[] data, int len) throws
            FileDealException {
        try {
            out.write(data, 0, len);
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        }
    }

    public void endWrite() throws FileDealException {
        try {
            out.close();
            out = null;
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        }
    }

    /**
     * The argument shadows the field, so the given path is deleted. File.delete's result is
     * ignored, so true comes back whether or not a file existed.
     */
    public boolean deleteFile(String filename) throws
            FileDealException {
        boolean ok = false;
        try {
            File f = new File(filename);
            f.delete();
            ok = true;
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        }
        return ok;
    }

    /**
     * Same as the single-argument form but writes to fileName, leaving the field untouched.
     */
    public boolean writeDataToFile(byte[] data, String fileName) throws
            FileDealException {
        boolean ok = false;
        FileOutputStream fileOut = null;
        try {
            File f = new File(fileName);
            if (!f.exists()) f.createNewFile();

            fileOut = new FileOutputStream(fileName);
            fileOut.write(data, 0, data.length);
            ok = true;
        } catch (Exception e) {
            throw new FileDealException(e.toString());
        } finally {
            try {
                fileOut.close();
            } catch (Exception e) {
                throw new FileDealException(e.toString());
            }
        }
        return ok;
    }

    /**
     * The destination is created or truncated before the source is checked, so a missing source
     * leaves an empty destination and still returns true. Bytes move one read() and write() call
     * at a time while available() is positive.
     */
    public boolean copyFile(String from, String to) throws
            FileDealException {
        boolean ok = false;

        FileOutputStream fileOut = null;
        FileInputStream fi = null;
        try {

            File f = new File(to);
            if (!f.exists()) f.createNewFile();
            fileOut = new FileOutputStream(to);

            f = new File(from);
            if (f.exists()) {

                fi = new FileInputStream(f);
                for (int i = fi.available(); i > 0; i = fi.available()) {
                    fileOut.write(fi.read());
                }

                fi.close();


            }
            ok = true;

        } catch (Exception e) {
            throw new FileDealException(e.toString());
        } finally {
            // Closes the source if copying threw. The destination is closed next, and a failure
            // closing it becomes a FileDealException.
            closeQuietly(fi);
            try {
                fileOut.close();
            } catch (Exception e) {
                throw new FileDealException(e.toString());
            }
        }

        return ok;
    }

}
