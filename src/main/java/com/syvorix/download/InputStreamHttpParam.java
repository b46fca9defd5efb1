package com.syvorix.download;

import com.syvorix.utils.core.BufferProvider;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class used to represent a file to be inserted into an http post-request.
 */
public class InputStreamHttpParam extends NamedHttpParam {

	private final InputStream inputStream;
	private final String filename;
	private final String encodedFilename;

	/**
	 * @see #InputStreamHttpParam(String, File, String)
	 */
	public InputStreamHttpParam(final String name, final File file) throws FileNotFoundException {
		this(name, file, file.getName());
	}

	/**
	 * @throws FileNotFoundException if the file cannot be opened for reading
	 * @see #InputStreamHttpParam(String, InputStream, String)
	 */
	public InputStreamHttpParam(final String name, final File file, final String filename) throws FileNotFoundException {
		this(name, new FileInputStream(file), filename);
	}

	/**
	 * @see #InputStreamHttpParam(String, InputStream, String)
	 */
	public InputStreamHttpParam(final String name, final InputStream inputStream) {
		this(name, inputStream, null);
	}

	/**
	 * Constructs a POST-type input stream parameter with the given name.
	 *
	 * @param name        the name of the parameter, which will be encoded
	 * @param inputStream the input stream that contains the data to upload as POST, not null
	 * @param filename    the filename of the file pointed by the input stream. If this parameter is null or blank, the name will
	 *                    be used
	 */
	public InputStreamHttpParam(final String name, final InputStream inputStream, final String filename) {
		// Stream params are always POST, so this is fixed here rather than taken as an argument.
		super(name, HttpParamType.POST);

		if (inputStream == null)
			throw new IllegalArgumentException("inputStream == null");

		this.inputStream = inputStream;
		// A null or whitespace-only filename falls back to the parameter name. For example, "  "
		// becomes name.
		this.filename = filename == null || filename.trim().isEmpty() ? name : filename;
		this.encodedFilename = encode(this.filename);
	}

	/**
	 * @return the input stream that contains the data to upload as POST
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @return the filename of the file pointed by the input stream
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @return the encoded filename of the file pointed by the input stream, URL-safe
	 */
	public String getEncodedFilename() {
		return encodedFilename;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param stream    the stream to print the parameter to
	 * @param multipart ignored
	 */
	@Override
	public void doPrintToStream(final DataOutputStream stream, final boolean multipart) throws IOException {
		// The multipart flag is ignored; this part is always written in multipart form.
		stream.writeBytes("Content-Disposition: form-data; name=\"");
		stream.writeBytes(getEncodedName());
		stream.writeBytes("\"");

		stream.writeBytes("; filename=\"");
		stream.writeBytes(getEncodedFilename());
		stream.writeBytes("\"");

		// No Content-Type header is written; the blank line ends the part headers.
		stream.writeBytes("\r\n");
		stream.writeBytes("\r\n");

		// The buffer is borrowed from a shared pool. It is returned in finally even if reading or
		// writing throws, so it must not be used after that.
		final byte[] b = BufferProvider.getBuffer();
		int read;
		try {
			// This copies until read reports end of stream. It consumes the stream, so a second
			// print would send no data.
			while ((read = inputStream.read(b)) > 0) {
				stream.write(b, 0, read);
			}
		} finally {
			BufferProvider.addBuffer(b);
		}

		// The CRLF after the data keeps the following boundary on its own line.
		stream.writeBytes("\r\n");
	}

	@Override
	protected void doPrintGetQuery(StringBuilder builder) {
		// File data cannot go in a URL query.
		throw new UnsupportedOperationException("Get query not supported by " + getClass().getName());
	}

	@Override
	public boolean needsMultipart() {
		return true;
	}
}
