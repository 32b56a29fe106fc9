package org.sg.orm;

/**
 * Blob value of a mapped bean; a new PBlob holds no bytes.
 */
public class PBlob {
	/**
	 * Null until setBytes; the array is stored, not copied.
	 */
	private byte[] bytes;

	public PBlob() {
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
