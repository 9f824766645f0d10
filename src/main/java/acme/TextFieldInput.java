/*
 * Wraps a single-line JTextField as a form field that starts with the given text and records that
 * text as originalValue. setEditableState switches the field between its editable and read-only
 * looks.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldInput extends FormField implements IConstantsStyle
{
  private final JTextField textField;

  public TextFieldInput(String title, boolean readOnly, boolean twoRows)
  {
	super();

	this.originalValue = title;

    this.textField = new JTextField(title);
		this.textField.setFont(AppContext.userInputFont);
	this.textField.setMargin(new Insets(2, 2, 2, 2));
	this.textField.setColumns(40);
	// The caret is placed at 0 so the field shows the start of a long value.
	this.textField.setCaretPosition(0);
	// The field is shown whatever the value of twoRows.
	this.textField.setVisible(true);

    // Read-only fields get no EditStateListener, and a later setEditableState(true) does not
    // attach one.
    if(!readOnly) this.textField.addCaretListener(new EditStateListener(this));

    setEditableState(!readOnly);
  }
  /**
   * Same as the constructor above; the int is not read.
   */
  public TextFieldInput(String title, boolean readOnly, boolean twoRows, int i)
  {
        super();

        originalValue = title;

    textField = new JTextField(title);
                textField.setFont(AppContext.userInputFont);
        textField.setMargin(new Insets(2, 2, 2, 2));
        textField.setColumns(40);
        textField.setCaretPosition(0);
        textField.setVisible(true);

    if(!readOnly) textField.addCaretListener(new EditStateListener(this));


    setEditableState(!readOnly);
  }

  @Override
  public JComponent getComponent()
  {
    return textField;
  }

  @Override
  public String getStringValue()
  {
        return textField.getText();
  }

  /**
   * Keeps the inherited editable flag and the field's enabled and editable states in step. It then
   * picks the read-only or read-write foreground and background colors.
   */
  @Override
  void setEditableState(boolean editState)
  {
        this.editable = editState;
    this.textField.setEnabled(editState);
    this.textField.setEditable(editState);
    if(!editState)
	{
	  textField.setForeground(IConstantsStyle.COLOR_USER_INPUT_READONLY_FG);
	  textField.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
	}
	else
	{
	  textField.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
                textField.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
	}
  }

}
