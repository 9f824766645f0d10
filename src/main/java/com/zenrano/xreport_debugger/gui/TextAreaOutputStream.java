package com.zenrano.xreport_debugger.gui;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.swing.JTextArea;

/**
 * Output stream appending every written character to a text area.
 * 
 */
public class TextAreaOutputStream extends OutputStream {

	final ReportDebuggerFrame owner;

	private final JTextArea textArea;

	private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);

	private final ByteBuffer pendingBytes = ByteBuffer.allocate(16);

	private final CharBuffer decodedChars = CharBuffer.allocate(16);

	public TextAreaOutputStream(final ReportDebuggerFrame owner,
			final JTextArea textArea) {
		super();
		this.owner = owner;
		this.textArea = textArea;
	}

	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int i) {
		// Bytes are collected and decoded with the default charset, so multi-byte text is
		// reassembled before it is appended.
		pendingBytes.put((byte) i);
		pendingBytes.flip();
		decoder.decode(pendingBytes, decodedChars, false);
		pendingBytes.compact();
		decodedChars.flip();
		if (decodedChars.hasRemaining()) {
			textArea.append(decodedChars.toString());
		}
		decodedChars.clear();
		// Moving the caret to the end keeps the latest output in view.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

}
