package com.zenrano.xreport_debugger.gui;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * Output stream appending every written character to a text area.
 * 
 */
public class TextAreaOutputStream extends OutputStream {

	final ReportDebuggerFrame owner;

	private final JTextArea textArea;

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
		// Each int is cast to one char, and no charset decoding happens, so multi-byte text is not
		// reassembled.
		textArea.append(String.valueOf((char) i));
		// Moving the caret to the end keeps the latest output in view.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

}
