/*
 * Writes log lines to the Android log with an empty tag, each prefixed by the calling file and
 * line found through CallerInfo. One static level gates all loggers. A message prints when level
 * is at most 0 for debug, 1 for info, 2 for warn and 3 for error, so raising level to 2 keeps only
 * warn and error.
 */
package com.we.log;

import android.util.Log;

/**
 * Android日志记录工具，使用方法：
 * static TagLogger log = TagLogger.getLogger(YourClass.class);
 */
@SuppressWarnings("rawtypes")
public class TagLogger {
	@SuppressWarnings("unused")
	private Class clazz;
	public static int level = 0;
	

	public TagLogger(Class clazz) {
		this.clazz = clazz;
	}

	public static TagLogger getLogger(Class clazz) {
		return new TagLogger(clazz);
	}

	public void debug(Object message) {
		if (level <= 0) {
			// The Throwable is created here so its trace contains this class's frame, and
			// CallerInfo takes the frame after it as the caller.
			CallerInfo callerInfo = new CallerInfo(new Throwable(),
					TagLogger.class.getName());
			String header = callerInfo.getFileName() + " [" + callerInfo.getLineNumber()+ "]";
			Log.d("", header + " [调试] -->> " + message);
		}
	}

	public boolean isDebugEnabled() {
		return level <= 0;
	}

	public void info(Object message) {
		if (level <= 1) {
			CallerInfo callerInfo = new CallerInfo(new Throwable(), TagLogger.class.getName());
			String header = callerInfo.getFileName() + " [" + callerInfo.getLineNumber() + "]";
			Log.i("", header + " [信息] -->> " + message);
		}
	}

	public void warn(Object message) {
		if (level <= 2) {
			CallerInfo callerInfo = new CallerInfo(new Throwable(), TagLogger.class.getName());
			String header = callerInfo.getFileName() + " [" + callerInfo.getLineNumber()+ "]";
			// Warnings go out at Android's error priority, the same as error.
			Log.e("", header + " [警告] -->> " + message);
		}
	}

	public void error(Object message) {
		if (level <= 3) {
			CallerInfo callerInfo = new CallerInfo(new Throwable(), TagLogger.class.getName());
			String header = callerInfo.getFileName() + " [" + callerInfo.getLineNumber()+ "]";
			Log.e("", header + " [错误] -->> " + message);
		}
	}

	public void errorWithCause(Object message, Exception cause) {
		if (level <= 3) {
			CallerInfo callerInfo = new CallerInfo(new Throwable(), TagLogger.class.getName());
			String header = callerInfo.getFileName() + " [" + callerInfo.getLineNumber()+ "]";
			Log.e("", header + " [错误] -->> " + message);
			if(cause!=null){
				cause.printStackTrace();
			}
		}
	}	
}
