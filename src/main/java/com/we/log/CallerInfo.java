/*
 * Finds the source file and line of the code that called a logging class. It prints a fresh
 * Throwable's stack trace into a shared buffer and takes the frame just below the last frame that
 * names that class. stackLine stays null when any step fails, and the getters then return empty
 * strings.
 */
package com.we.log;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class CallerInfo implements Serializable {
	private final static String lineSeparator = System.getProperty("line.separator");
	private final static int lineSeparatorLength = lineSeparator.length();
	private static StringWriter stringWriter = new StringWriter(); // Used to
																   // parse the
																   // stack
																   // trace.
	private static PrintWriter printWriter = new PrintWriter(stringWriter);
	private static boolean hasDebugSupport = false;

	static {
		try {
			Class.forName("com.ibm.uvm.tools.DebugSupport");
			hasDebugSupport = true;
		} catch (Throwable th) {
			hasDebugSupport = false;
		}
	}

	public CallerInfo(Throwable t, String fqcn) {
		if (t == null)
			return;
		String s;
		// The writer and its buffer are static, so the lock keeps concurrent callers from mixing
		// traces; the buffer is emptied for the next caller.
		synchronized (stringWriter) {
			t.printStackTrace(printWriter);
			s = stringWriter.toString();
			stringWriter.getBuffer().setLength(0);
		}
		int p = s.lastIndexOf(fqcn);
		if (p == -1)
			return;
		int q = s.indexOf(lineSeparator, p);
		if (q == -1)
			return;
		int s2 = q + lineSeparatorLength;
		int r = s.indexOf(lineSeparator, s2);
		if (r == -1)
			return;
		if (!hasDebugSupport) {
			s2 = s.lastIndexOf("at ", r);
			if (s2 == -1)
				return;
			s2 += 3;
		}
		stackLine = s.substring(s2, r);
	}

	/**
	 * Get caller file name.
	 */
	public String getFileName() {
		if (stackLine == null) {
			return "";
		} else {
			if (fileNameCache == null) {
				int p = stackLine.lastIndexOf(':');
				if (p == -1)
					fileNameCache = "";
				else {
					int q = stackLine.lastIndexOf('(', p - 1);
					fileNameCache = stackLine.substring(q + 1, p);
				}
			}
			return fileNameCache;
		}
	}

	/**
	 * Get caller line number.
	 */
	public String getLineNumber() {
		if (stackLine == null) {
			return "";
		} else {
			if (lineNumberCache == null) {
				int q = stackLine.lastIndexOf(')');
				int p = stackLine.lastIndexOf(':', q - 1);
				if (p == -1)
					lineNumberCache = "";
				else
					lineNumberCache = stackLine.substring(p + 1, q);
			}
			return lineNumberCache;
		}
	}

	private String stackLine;
	transient String lineNumberCache;
	transient String fileNameCache;
}
