/*
 * Small replacement of xUtils 2 (com.lidroid.xutils), written for this project: only the classes
 * and members that the app calls. A multipart/form-data request body; it is an Apache HttpEntity,
 * so both HttpUtils_2 and Apache's HttpPost.setEntity can send it.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds a multipart/form-data body by writing, for each part in order, a boundary line, its
 * Content-Disposition and Content-Type headers, its body and a CRLF, then a closing boundary.
 * getContentLength adds up these same pieces, so it agrees with what writeTo sends.
 */
public class MultipartEntity implements HttpEntity {

	private static final byte[] CRLF = { '\r', '\n' };

	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();

	public void addPart(FormBodyPart part) {
		parts.add(part);
	}

	/** The boundary line and headers that go before a part's body. */
	private byte[] partHeader(FormBodyPart part) {
		ContentBody body = part.getBody();
		StringBuilder header = new StringBuilder();
		header.append("--").append(boundary).append("\r\n");
		header.append("Content-Disposition: form-data; name=\"").append(part.getName()).append('"');
		if (body.getFilename() != null) {
			header.append("; filename=\"").append(body.getFilename()).append('"');
		}
		header.append("\r\n");
		header.append("Content-Type: ").append(body.getContentType()).append("\r\n\r\n");
		return header.toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] closing() {
		return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (FormBodyPart part : parts) {
			out.write(partHeader(part));
			part.getBody().writeTo(out);
			out.write(CRLF);
		}
		out.write(closing());
		out.flush();
	}

	@Override
	public long getContentLength() {
		long length = closing().length;
		for (FormBodyPart part : parts) {
			length += partHeader(part).length + part.getBody().getContentLength() + CRLF.length;
		}
		return length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException("a multipart body is only written, by writeTo");
	}

	@Override
	public void consumeContent() {
	}
}
