/*
 * Parses multipart form request bodies into field values and uploaded files, writing each file's
 * bytes to a new file whose path is temppath, an Idmaker id, a dot and the file's postfix. The
 * two-argument constructor streams the whole body through analyzeRequest, which reads chunks of up
 * to mcd bytes, splits them on the boundary with splitBytes and hands each complete part to
 * analyzeSection. parseLastFile parses a request on its own, setting boundaryText and charset
 * itself, and picks analyzeSmallFile or analyzeBigFile by content length; both scan fixed offsets
 * and stop at the first file part. Results land in the params and files tables and are read back
 * through the getters.
 */
package org.sg.orm;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class HttpUpLoad {
	/**
	 * Shared by every instance: only the first constructor or parseLastFile call that finds it
	 * null sets it, and later path arguments are ignored. Output paths are built by plain
	 * concatenation, so no separator is added between it and the id.
	 */
	public static String temppath = null;
	/**
	 * Form values keyed by field name; a repeated name keeps only the last value stored, and
	 * Hashtable rejects null keys and values.
	 */
	private Hashtable<String, String> params;
	/**
	 * Uploaded files keyed by the field name of their part, with the same overwrite rule as
	 * params.
	 */
	private Hashtable<String, UpFile> files;
	/**
	 * Set only by parseLastFile, as the boundary prefixed with two dashes; analyzeRequest works
	 * with the bare boundary instead.
	 */
	private String boundaryText;
	/**
	 * Request encoding, or "gbk" when the request declares none; used to decode values. The
	 * no-argument constructor leaves it null.
	 */
	private String charset;
	/**
	 * Chunk size in bytes for reads of the body and the base size of the read buffers.
	 */
	public static final int mcd = 10240;

	/**
	 * Creates empty tables only; charset and boundaryText stay null until parseLastFile sets them.
	 */
	public HttpUpLoad() {
		this.params = new Hashtable<String, String>();
		this.files = new Hashtable<String, UpFile>();
	}

	/**
	 * temppath and charset are set before analyzeRequest runs, because the parse writes files
	 * under temppath and decodes values with charset.
	 */
	public HttpUpLoad(HttpServletRequest request, String path) {
		if (temppath == null)
			temppath = path;
		charset = request.getCharacterEncoding();
		if (charset == null) {
			charset = "gbk";
		}
		this.params = new Hashtable<String, String>();
		this.files = new Hashtable<String, UpFile>();
		analyzeRequest(request);
	}

	public void parseLastFile(HttpServletRequest request, String path) {
		if (temppath == null)
			temppath = path;
		charset = request.getCharacterEncoding();
		if (charset == null) {
			charset = "gbk";
		}
		int formDataLength = request.getContentLength();
		String ct = request.getContentType();
		// Takes everything after the first '=' of the content type, so "multipart/form-data;
		// boundary=XYZ" gives "--XYZ"; with no '=' the whole header follows the dashes.
		this.boundaryText = "--"
				+ ct.substring(ct.indexOf('=') + 1);
		// Example: with boundaryText "--XYZ" (5 bytes) the threshold is 10240 + 5 + 6 = 10251, so
		// a 10252-byte body is streamed and a 10251-byte one is read whole. This also leaves
		// analyzeBigFile at least boundaryText.length() + 7 bytes after its first chunk.
		if (formDataLength > mcd + boundaryText.length() + 6) {
			analyzeBigFile(request);
		} else {
			analyzeSmallFile(request);
		}
	}

	/**
	 * Returns null for a field that was never stored.
	 */
	public String getParameter(String key) {
		return this.params.get(key);
	}

	public String getFilename(String key) {
		String ret = null;
		// Returns null when no file is stored under key; any exception also yields null.
		try {
			UpFile uf = this.files.get(key);
			if (uf != null) {
				ret = new String(uf.getName());
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	public String getFilePostfix(String key) {
		String ret = null;
		try {
			String fn = this.getFilename(key);
			if (fn != null) {
				int index = fn.lastIndexOf('.');
				// Requires a dot that is neither the first nor the last character: "a.tar.gz"
				// gives "gz", while ".cfg" and "a." give null.
				if (index > 0 && (fn.length() > index + 1)) {
					ret = fn.substring(index + 1);
				}
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	public UpFile getUpFile(String key) {
		UpFile ret = null;
		try {
			ret = this.files.get(key);
		} catch (Exception ex) {
		}
		return ret;
	}

	public UpFile[] getUpFiles() {
		UpFile[] ret = null;
		try {
			// One slot per stored file, filled in Hashtable key order, which is unspecified; an
			// empty table gives a zero-length array.
			ret = new UpFile[this.files.size()];
			Enumeration<String> en = files.keys();
			int i = 0;
			while (en.hasMoreElements()) {
				ret[i++] = this.files.get(en.nextElement());

			}
		} catch (Exception ex) {
		}
		return ret;
	}

	// Searches inside the section; start and the result are offsets
	// relative to section.begin, -1 if not found.
	private int indexOfBytes(byte[] data, byte[] boundary, int start,
			Section section) {
		int ret = -1;
		// start advances one byte per miss, and the loop ends once a match could no longer finish
		// at or before section.end, so a match never spans past the section.
		for (int i = 0; (section.begin + start <= section.end - boundary.length); i++) {
			boolean match = true;
			for (int j = 0; j < boundary.length; j++) {
				if (data[section.begin + start + j] != boundary[j]) {
					match = false;
					break;
				}
			}
			if (match) {
				ret = start;
				break;
			} else {
				start++;
			}
		}
		return ret;
	}

	// Searches the first dataLen bytes of data from start; -1 if not found.
	private int indexOfBytes(byte[] data, int dataLen, byte[] boundary,
			int start) {
		int ret = -1;
		// Same scan as the section overload but bounded by dataLen rather than the array length,
		// so bytes past dataLen in a larger buffer are ignored.
		for (int i = 0; (start <= dataLen - boundary.length); i++) {
			boolean match = true;
			for (int j = 0; j < boundary.length; j++) {
				if (data[start + j] != boundary[j]) {
					match = false;
					break;
				}
			}
			if (match) {
				ret = start;
				break;
			} else {
				start++;
			}
		}
		return ret;
	}

	/**
	 * Cuts data[0, dataLen) into the parts between successive boundary matches. Bytes after the
	 * last match are not returned, so only parts closed by a following boundary come out; each
	 * part drops the two bytes before its closing match and starts two bytes after the previous
	 * one.
	 */
	private ArrayList<Section> splitBytes(byte[] data, byte[] boundary, int dataLen) {
		ArrayList<Section> ret = new ArrayList<Section>();
		int index = indexOfBytes(data, dataLen, boundary, 0);
		int begin = 0;
		while (index > -1) {
			// Example: a 4-byte boundary found at 0 and 50 yields no part for the first match (0 -
			// 2 is not above 0), then begin 6 and a part [6, 48); the next search starts at 56.
			if (index - 2 > begin) {
				Section s = new Section();
				s.begin = begin;
				s.end = index - 2;
				ret.add(s);
			}
			begin = index + boundary.length + 2;
			index = indexOfBytes(data, dataLen, boundary, begin);
		}
		return ret;
	}

	// Stores a complete part either as a form value or as an uploaded file.
	private void analyzeSection(byte[] data, Section section) {
		byte name[] = new byte[] { 110, 97, 109, 101, 61 };
		// Any exception, such as a negative length when a pattern is missing, abandons the part;
		// nothing is stored if it is thrown before the put.
		try {
			// Offsets here are relative to section.begin. The name starts 6 bytes past the start
			// of the 5-byte name pattern match and runs to the next byte 34.
			int index = indexOfBytes(data, name, 0, section);
			int begin = index + 6;
			index = indexOfBytes(data, new byte[] { (byte) 34 }, begin, section);
			int len = index - begin;
			byte nameBytes[] = new byte[len];
			for (int i = 0; i < len; i++) {
				nameBytes[i] = data[section.begin + begin + i];
			}
			String nameStr = new String(nameBytes);
			byte filename[] = new byte[] { 102, 105, 108, 101, 110, 97, 109,
					101, 61 };
			// The file-name pattern is searched from the name's closing byte, so earlier matches
			// are ignored, and a match at relative offset 0 counts as absent.
			int fileindex = indexOfBytes(data, filename, index, section);
			if (fileindex > 0) {
				// File name bytes start 10 past the match, one past the 9-byte pattern.
				begin = fileindex + 10;
				index = indexOfBytes(data, new byte[] { (byte) 34 }, begin, section);
				len = index - begin;
				byte fnByte[] = new byte[len];
				for (int i = 0; i < len; i++) {
					fnByte[i] = data[section.begin + begin + i];
				}
				index = indexOfBytes(data, new byte[] { 13, 10, 13, 10 }, index,
						section);
				// Content runs from just after the 4-byte separator to 2 bytes before the section
				// end; a separator at 60 in a 500-byte section gives content [64, 498).
				begin = index + 4;
				index = section.end - section.begin - 2;
				len = index - begin;
				byte fileByte[] = new byte[len];
				for (int i = 0; i < len; i++) {
					fileByte[i] = data[section.begin + begin + i];
				}
				FileHandle fh = new FileHandle();
				UpFile uf = new UpFile();
				uf.setName(fnByte);
				String path = temppath + Idmaker.getId() + "."
						+ uf.getPostfix();
				fh.setFileName(path);
				fh.writeDataToFile(fileByte);
				uf.setPath(path);
				this.files.put(nameStr, uf);
			} else {
				// A plain value starts 5 bytes past the name's closing byte and stops 2 bytes
				// short of the section end: closing byte at 30 in a 50-byte section gives value
				// bytes [35, 48).
				begin = index + 5;
				index = section.end - section.begin - 2;
				len = index - begin;
				byte valueByte[] = new byte[len];
				for (int i = 0; i < len; i++) {
					valueByte[i] = data[section.begin + begin + i];
				}
				this.params.put(nameStr, new String(valueByte, this.charset));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns the first index at or after from where pattern occurs in the whole array, or -1 as
	 * soon as the pattern would overrun the end.
	 */
	private int indexofbytesm(byte[] datas, int from, byte[] pattern) {
		for (int i = from; i < datas.length; i++) {
			if (datas.length < (i + pattern.length)) {
				return -1;
			}
			boolean find = true;
			for (int k = 0; k < pattern.length; k++) {
				if (datas[i + k] != pattern[k]) {
					find = false;
					break;
				}
			}
			if (find) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A length below 1 or a decoding failure gives the empty string; the failure's stack trace is
	 * printed.
	 */
	private String getString(byte[] datas, int from, int len) {
		if (len < 1)
			return "";
		try {
			byte bs[] = new byte[len];
			System.arraycopy(datas, from, bs, 0, len);
			return new String(bs, this.charset);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Precondition: off + pattern.length must not exceed datas.length, as nothing here checks
	 * bounds.
	 */
	private boolean startWithbs(byte[] datas, int off, byte[] pattern) {
		for (int k = 0; k < pattern.length; k++) {
			if (datas[off + k] != pattern[k]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the entire body into one array, then walks its parts with fixed skips: plain values
	 * are stored until the first file part, which is written out and ends the parse. Any
	 * exception, including a body shorter than its content length, is printed and ends the parse
	 * with what was stored so far.
	 */
	private void analyzeSmallFile(HttpServletRequest request) {
		try {
			int formDataLength = request.getContentLength();
			byte[] dataBytes = new byte[formDataLength];
			byte[] boundary = this.boundaryText.getBytes();
			int bytesRead = 0;
			int totalBytesRead = 0;
			DataInputStream in = new DataInputStream(request.getInputStream());
			// read may return fewer bytes than asked, so the loop repeats until the declared
			// length is filled; end of stream first throws.
			while (totalBytesRead < formDataLength) {
				bytesRead = in.read(dataBytes, totalBytesRead, formDataLength
						- totalBytesRead);
				if (bytesRead < 0) {
					throw new EOFException();
				}
				totalBytesRead += bytesRead;
			}
			int pos = 0;
			byte crlf[] = new byte[] { 13, 10 };
			byte crlfcrlf[] = new byte[] { 13, 10, 13, 10 };
			while (pos < totalBytesRead) {
				// Example: with boundaryText "--XYZ", a part at pos 0 has its name read from
				// offset 5 + 40 = 45 up to the next quote.
				pos += this.boundaryText.length();
				// skip CRLF and the content-disposition header up to the opening quote of name
				pos += 40;
				int index = this.indexofbytesm(dataBytes, pos, "\"".getBytes());
				if (index == -1) {
					break;
				}
				String name = getString(dataBytes, pos, index - pos);

				pos = index + 1;
				// The crlf bytes right after the name's quote mark a plain value; anything else is
				// taken as a file part.
				if (startWithbs(dataBytes, pos, crlf)) {
					index = this.indexofbytesm(dataBytes, pos, crlfcrlf) + 4;
					pos = index;
					index = this.indexofbytesm(dataBytes, pos, boundary);
					// The value ends 2 bytes before the next boundary, and pos moves onto that
					// boundary so the next pass starts its skips there.
					String value = getString(dataBytes, pos, index - pos - 2);
					pos = index;
					this.params.put(name, value);
				} else {
					// skip up to the opening quote of filename
					pos += 12;
					if (pos >= totalBytesRead) {
						break;
					}
					index = this.indexofbytesm(dataBytes, pos, "\"".getBytes());
					if (index == -1) {
						break;
					}
					int len = index - pos;
					// The raw name bytes go to UpFile, while the decoded copy only feeds
					// getPostfix.
					byte[] nbb = new byte[len];
					System.arraycopy(dataBytes, pos, nbb, 0, len);
					String filename = getString(dataBytes, pos, len);
					pos = this.indexofbytesm(dataBytes, pos, crlfcrlf) + 4;
					index = indexofbytesm(dataBytes, pos, boundary);
					// index becomes the content length: from after the header's crlfcrlf to 2
					// bytes before the next boundary.
					index = index - pos - 2;
					UpFile uf = new UpFile();
					uf.setName(nbb);
					String path = temppath + Idmaker.getId() + "."
							+ uf.getPostfix(filename);
					FileOutputStream fileOut = new FileOutputStream(path);
					try {
						fileOut.write(dataBytes, pos, index);
					} finally {
						fileOut.close();
					}
					uf.setPath(path);
					this.files.put(name, uf);
					// Parts that follow the first file are never read.
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Streams a body too large for one buffer: only the first mcd bytes are parsed for fields, and
	 * the file part must begin within them and be the last part, since the rest of the body is
	 * copied straight into its file. The final bytes, at most 20480, are read whole so the closing
	 * boundary can be found and cut off.
	 */
	private void analyzeBigFile(HttpServletRequest request) {
		FileOutputStream fileOut = null;
		try {
			int formDataLength = request.getContentLength();
			byte[] dataBytes = new byte[HttpUpLoad.mcd];
			int bytesRead = 0;
			int totalBytesRead = 0;
			DataInputStream in = new DataInputStream(request.getInputStream());
			// The first chunk must fill all mcd bytes; a shorter body ends in EOFException.
			while (totalBytesRead < HttpUpLoad.mcd) {
				bytesRead = in.read(dataBytes, totalBytesRead,
						HttpUpLoad.mcd - totalBytesRead);
				if (bytesRead < 0) {
					throw new EOFException();
				}
				totalBytesRead += bytesRead;
			}
			int pos = 0;
			byte crlf[] = new byte[] { 13, 10 };
			byte crlfcrlf[] = new byte[] { 13, 10, 13, 10 };
			byte boundary[] = this.boundaryText.getBytes();
			while (pos < totalBytesRead) {
				pos += this.boundaryText.length();
				// skip CRLF and the content-disposition header up to the opening quote of name
				pos += 40;
				int index = this.indexofbytesm(dataBytes, pos, "\"".getBytes());
				String name = getString(dataBytes, pos, index - pos);
				pos = index + 1;
				if (startWithbs(dataBytes, pos, crlf)) {
					index = this.indexofbytesm(dataBytes, pos, crlfcrlf) + 4;
					pos = index;
					index = this.indexofbytesm(dataBytes, pos, boundary);
					String value = getString(dataBytes, pos, index - pos - 2);
					pos = index;
					this.params.put(name, value);
				} else {
					pos += 12;
					index = this.indexofbytesm(dataBytes, pos, "\"".getBytes());
					int len = index - pos;
					byte[] nbb = new byte[len];
					System.arraycopy(dataBytes, pos, nbb, 0, len);
					String filename = getString(dataBytes, pos, len);
					pos = this.indexofbytesm(dataBytes, pos, crlfcrlf) + 4;
					UpFile uf = new UpFile();
					uf.setName(nbb);
					String path = temppath + Idmaker.getId() + "."
							+ uf.getPostfix(filename);
					uf.setPath(path);
					this.files.put(name, uf);
					fileOut = new FileOutputStream(path);
					// Everything after the header in the first chunk is written now, and fileOut
					// stays open for the loops below.
					fileOut.write(dataBytes, pos, totalBytesRead - pos);
					break;
				}
			}
			// Copies chunks while more than 20480 (twice mcd) bytes remain. Example: length 50000
			// with full reads stops after 30720 bytes, leaving 19280 for the tail; each read
			// leaves over 10240 unread, so the tail holds more than mcd bytes whenever this loop
			// runs.
			while ((formDataLength - totalBytesRead) > 20480) {
				bytesRead = in.read(dataBytes, 0, HttpUpLoad.mcd);
				if (bytesRead < 0) {
					throw new EOFException();
				}
				totalBytesRead += bytesRead;
				fileOut.write(dataBytes, 0, bytesRead);
			}
			int remain = formDataLength - totalBytesRead;
			dataBytes = new byte[remain];
			int index = 0;
			totalBytesRead = 0;
			while (totalBytesRead < remain) {
				bytesRead = in.read(dataBytes, totalBytesRead, remain
						- totalBytesRead);
				if (bytesRead < 0) {
					throw new EOFException();
				}
				totalBytesRead += bytesRead;
			}
			// Content ends 2 bytes before the first boundary in the tail, which must contain it.
			index = indexofbytesm(dataBytes, 0, boundary);
			fileOut.write(dataBytes, 0, index - 2);
			fileOut.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			FileHandle.closeQuietly(fileOut);
		}

	}

	/**
	 * Streaming parser used by the two-argument constructor. Each pass reads up to mcd bytes after
	 * pos carried-over bytes, and each carry reallocates dataBytes as carry plus mcd. fileContent
	 * is true while a file part's content goes to fileOut; parts found complete in the buffer go
	 * to analyzeSection. Exceptions are swallowed and fileOut is closed in finally.
	 */
	private void analyzeRequest(HttpServletRequest request) {
		boolean fileContent = false;
		FileOutputStream fileOut = null;
		try {
			DataInputStream in = new DataInputStream(request.getInputStream());
			int formDataLength = request.getContentLength();
			String ct = request.getContentType();
			// Bare boundary, without the dashes of boundaryText; boundaryLen adds 2 to its length
			// for the carry and trim arithmetic below.
			String bd = ct.substring(ct.indexOf('=') + 1);
			byte[] boundary = bd.getBytes();
			int boundaryLen = boundary.length + 2;
			int bytesRead = 0;
			int pos = 0;
			int totalBytesRead = 0;
			byte[] dataBytes = new byte[HttpUpLoad.mcd];
			// A stream to temppath + "1" is open from the start; it is closed and replaced when
			// the first file part's content begins.
			fileOut = new FileOutputStream(temppath + "1");
			while (totalBytesRead < formDataLength) {
				bytesRead = in.read(dataBytes, pos, HttpUpLoad.mcd);
				if (bytesRead < 0) {
					throw new EOFException();
				}
				// dataLen counts the carried bytes plus those just read.
				int dataLen = bytesRead + pos;
				totalBytesRead += bytesRead;
				ArrayList<Section> sections = splitBytes(dataBytes, boundary,
						dataLen);
				int sectionCount = sections.size();
				if (sectionCount > 0) {
					for (int i = 0; i < sections.size(); i++) {
						Section s = sections.get(i);
						if (i == 0) {
							if (fileContent) {// end of file
								// If the first boundary lies after this section's start, the
								// section is the rest of the open file and is appended up to s.end
								// - 2; otherwise the file ended before it, so the file is just
								// closed and the section parsed as an ordinary part.
								int bdindex = indexOfBytes(dataBytes, dataLen,
										boundary, 0);
								if (bdindex > s.begin) {
									for (int j = s.begin; j < s.end - 2; j++) {
										fileOut.write(dataBytes[j]);
									}
									fileOut.close();
									fileContent = false;
								} else {
									fileOut.close();
									fileContent = false;
									analyzeSection(dataBytes, s);
								}
							} else {// form value
								analyzeSection(dataBytes, s);
							}
						} else {// form value
							analyzeSection(dataBytes, s);
						}
						if (i == sections.size() - 1) {
							// keep the bytes after the last boundary for the next read
							int begin = s.end + boundaryLen;
							// begin equals the last match index plus the boundary length: a last
							// part ending at 498 with a 10-byte boundary gives 510, and with
							// dataLen 700 the 190 bytes from 510 move to the front and pos becomes
							// 190.
							if (begin < dataLen) {
								int off = dataLen - begin;
								pos = off;
								byte b[] = new byte[off + HttpUpLoad.mcd];
								for (int j = 0; j < off; j++) {
									b[j] = dataBytes[begin + j];
								}
								dataBytes = b;
							}
						}
					}
				} else {
					// not contain boundary
					// file content
					if (fileContent) {
						// Writes all but the last boundaryLen bytes and carries those to the
						// front, enough to hold a boundary match that straddles this read and the
						// next.
						for (int i = 0; i < (dataLen - boundaryLen); i++) {
							fileOut.write(dataBytes[i]);
						}
						int off = boundaryLen;
						pos = off;
						byte b[] = new byte[off + HttpUpLoad.mcd];
						for (int i = 0; i < off; i++) {
							// Fills b from the back, so the carried bytes keep their order.
							b[off - i - 1] = dataBytes[dataLen - i - 1];
						}
						dataBytes = b;
					} else {// begin of file content
						byte filename[] = new byte[] { 102, 105, 108, 101, 110,
								97, 109, 101, 61 };
						int fileindex = indexOfBytes(dataBytes, dataLen,
								filename, 0);
						// A file starts only when this pattern, a non-empty name and the 4-byte
						// separator after it are all in the buffer; otherwise the whole buffer is
						// carried and the next read appends to it.
						if (fileindex > -1) {
							UpFile uf = new UpFile();
							uf.setName(getFileName(dataBytes, dataLen,
									fileindex));
							int fnlen = uf.getName().length;
							if (fnlen > 0) {
								fileindex = indexOfBytes(dataBytes, dataLen,
										new byte[] { 13, 10, 13, 10 },
										fileindex + 10 + fnlen);
								if (fileindex > 0) {
									fileContent = true;
									String path = temppath + Idmaker.getId()
											+ "." + uf.getPostfix();
									fileOut.close();
									fileOut = new FileOutputStream(path);
									uf.setPath(path);
									// The file is stored under the first field name found in the
									// buffer.
									this.files.put(getName(dataBytes, dataLen),
											uf);
									fileindex = fileindex + 4;
									// If more than boundaryLen bytes follow the header, all but
									// the last boundaryLen are written and those are carried;
									// otherwise every byte after the header is carried unwritten.
									if (dataLen - fileindex > boundaryLen) {
										for (int i = fileindex; i < (dataLen - boundaryLen); i++) {
											fileOut.write(dataBytes[i]);
										}
										int off = boundaryLen;
										pos = off;
										byte b[] = new byte[off
												+ HttpUpLoad.mcd];
										for (int i = 0; i < off; i++) {
											b[off - i - 1] = dataBytes[dataLen
													- i - 1];
										}
										dataBytes = b;
									} else {
										int off = dataLen - fileindex;
										pos = off;
										byte b[] = new byte[off
												+ HttpUpLoad.mcd];
										for (int i = 0; i < off; i++) {
											b[off - i - 1] = dataBytes[dataLen
													- i - 1];
										}
										dataBytes = b;
									}
								} else {
									int off = dataLen;
									pos = off;
									byte b[] = new byte[off
											+ HttpUpLoad.mcd];
									for (int i = 0; i < off; i++) {
										b[i] = dataBytes[i];
									}
									dataBytes = b;
								}
							} else {
								int off = dataLen;
								pos = off;
								byte b[] = new byte[off + HttpUpLoad.mcd];
								for (int i = 0; i < off; i++) {
									b[i] = dataBytes[i];
								}
								dataBytes = b;
							}
						} else {
							int off = dataLen;
							pos = off;
							byte b[] = new byte[off + HttpUpLoad.mcd];
							for (int i = 0; i < off; i++) {
								b[i] = dataBytes[i];
							}
							dataBytes = b;
						}
					}
				}
			}
			in.close();
		} catch (Exception ex) {
		} finally {
			FileHandle.closeQuietly(fileOut);
		}
	}

	/**
	 * Returns the text from 6 bytes past the first name pattern match up to the next byte 34,
	 * decoded with the platform default charset; any exception gives the empty string.
	 */
	private String getName(byte[] b, int dataLen) {
		byte[] ret = new byte[0];
		try {
			byte name[] = new byte[] { 110, 97, 109, 101, 61 };
			int index = indexOfBytes(b, dataLen, name, 0);
			int begin = index + 6;
			index = indexOfBytes(b, dataLen, new byte[] { (byte) 34 }, begin);
			int len = index - begin;
			ret = new byte[len];
			for (int i = 0; i < len; i++) {
				ret[i] = b[begin + i];
			}
		} catch (Exception ex) {
		}
		return new String(ret);
	}

	/**
	 * Returns the bytes from 10 past fileindex up to the next byte 34; when none follows, the
	 * negative length throws before ret is replaced, so the empty array comes back.
	 */
	private byte[] getFileName(byte[] b, int dataLen, int fileindex) {
		byte[] ret = new byte[0];
		try {
			int begin = fileindex + 10;
			fileindex = indexOfBytes(b, dataLen, new byte[] { (byte) 34 },
					begin);
			int len = fileindex - begin;
			ret = new byte[len];
			for (int i = 0; i < len; i++) {
				ret[i] = b[begin + i];
			}
			return ret;
		} catch (Exception ex) {
		}
		return ret;
	}
}
