/*
 * Small replacement of xUtils 2 (com.lidroid.xutils), written for this project: only the classes
 * and members that the app calls. The body of one multipart/form-data part.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The file name sent in Content-Disposition, or null for a plain field. */
	String getFilename();

	/** The value of the part's Content-Type header. */
	String getContentType();

	long getContentLength();

	void writeTo(OutputStream out) throws IOException;
}
