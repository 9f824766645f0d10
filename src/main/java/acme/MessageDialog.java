package acme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The window of a MessageBox. It shows a title, a text and the buttons of the box's button bar: bit 1 the
 * yes button and bit 2 the no button, with the captions the caller gives. A click puts the button's bit in
 * the result, and closing the window puts -2 (no answer); the box polls the result while it is -1.
 * A text of more lines than the given number shows its first lines and a "more" button (result 64, "less"
 * result 32), which the box answers with showMore() or showLess(). Given a number of time slices (50 ms
 * each, as the box polls), the window answers that number by itself when the time is up.
 */
public class MessageDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Point framePosition;
	private final Dimension frameSize;
	private final JTextArea textArea = new JTextArea();
	private final JPanel buttonPanel = new JPanel(new FlowLayout());
	private final JButton moreButton = new JButton();
	private volatile int result = -1;
	private String text = "";
	private int shortLines;
	private boolean expanded = true;
	private Timer timer;

	public MessageDialog(Frame frame, MessageBox messageBox, Point framePosition, Dimension frameSize, int messageId) {
		super(frame);
		this.framePosition = framePosition;
		this.frameSize = frameSize;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (result == -1) {
					result = -2;
				}
			}
		});
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setColumns(50);
		textArea.setFont(AppContext.userInputFont);
		textArea.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		moreButton.addActionListener(e -> result = expanded ? 32 : 64);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Fills the window for a message (ShowMessageTask, on the event dispatch thread): a bar of -1 is a
	 * message that nobody answers, with no buttons; an asynchronous message leaves the other windows usable.
	 */
	void prepare(int slices, String title, String text, String tYes, String tNo, int buttonBar, int sensitiveness, boolean asyncMessage) {
		this.text = (text == null) ? "" : text;
		this.shortLines = sensitiveness;
		result = -1;
		setTitle(title);
		setModal(!asyncMessage);
		buttonPanel.removeAll();
		if (buttonBar != -1) {
			if ((buttonBar & 1) == 1) {
				buttonPanel.add(answerButton(tYes, 1));
			}
			if ((buttonBar & 2) == 2) {
				buttonPanel.add(answerButton(tNo, 2));
			}
		}
		if (sensitiveness > 0 && this.text.split("\n", -1).length > sensitiveness) {
			buttonPanel.add(moreButton);
			showLess();
			setMode(32);
			setExpanded(false);
		} else {
			textArea.setText(this.text);
		}
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (slices > 0) {
			timer = new Timer(slices * 50, e -> { if (result == -1) result = slices; });
			timer.setRepeats(false);
		}
		pack();
		if (framePosition != null && frameSize != null) {
			setLocation(framePosition.x + (frameSize.width - getWidth()) / 2, framePosition.y + (frameSize.height - getHeight()) / 2);
		} else {
			setLocationRelativeTo(getOwner());
		}
	}

	/** shows the window (ReleaseDialogTask) and starts its time slices */
	void release() {
		if (timer != null) {
			timer.start();
		}
		setVisible(true);
	}

	private JButton answerButton(String caption, int bit) {
		JButton button = new JButton(caption);
		button.addActionListener(e -> result = bit);
		return button;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/** shows the text's first lines only */
	public void showLess() {
		String[] lines = text.split("\n", -1);
		StringBuilder first = new StringBuilder();
		for (int i = 0; i < shortLines; i++) {
			first.append(lines[i]).append('\n');
		}
		onScreen(() -> { textArea.setText(first.append("...").toString()); pack(); });
	}

	/** shows the whole text */
	public void showMore() {
		onScreen(() -> { textArea.setText(text); pack(); });
	}

	/** the last choice of the more/less button (64 more, 32 less) decides its caption: "less" after more */
	public void setMode(int mode) {
		onScreen(() -> moreButton.setText(AppContext.terms.getTerm(mode == 64 ? "button.less" : "button.more")));
	}

	/** whether the whole text shows: the more/less button answers 32 (less) when it does, else 64 (more) */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void close() {
		if (timer != null) {
			timer.stop();
		}
		onScreen(this::dispose);
	}

	public String getText() {
		return text;
	}

	private static void onScreen(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
