/*
 * Builds a TextFieldInput and a SliderField, changes their values and checks the modified flag,
 * which compares the current value with the first one rather than recording any edit. Text is set
 * through invokeAndWait, so the field's listeners have run on the Swing thread before each assert.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The form fields tell an edited value from the one they were built with, and colour the field the while.
 */
class FormFieldsTest {

	@Test
	void aTextFieldIsModifiedWhileItsTextDiffersFromTheFirstOne() throws Exception {
		// The second argument is read-only: false here, true in the third test, where the field is
		// not editable.
		TextFieldInput input = new TextFieldInput("Login", false, true);
		JTextField field = (JTextField) input.getComponent();
		SwingUtilities.invokeAndWait(() -> field.setText("Login page"));
		assertTrue(input.modified);
		assertEquals(IConstantsStyle.COLOR_FORMITEM_BEING_EDITED_BG, field.getBackground());
		SwingUtilities.invokeAndWait(() -> field.setText("Login"));
		assertFalse(input.modified);
	}

	@Test
	void aSliderIsModifiedWhileItStandsForAnotherValue() throws Exception {
		// The initial value medium is at index 1 of the values, so the slider starts at 1; labels
		// and values pair by index.
		SliderField input = new SliderField("medium", false, JSlider.HORIZONTAL,
				new JLabel[] {new JLabel("Low"), new JLabel("Medium"), new JLabel("High")}, new String[] {"low", "medium", "high"});
		JSlider slider = (JSlider) input.getComponent().getComponent(0);
		assertEquals(1, slider.getValue());
		slider.setValue(2);
		assertTrue(input.modified);
		assertEquals("high", input.getStringValue());
		slider.setValue(1);
		assertFalse(input.modified);
	}

	@Test
	void aReadOnlyFieldIsNeverMarkedModified() throws Exception {
		TextFieldInput input = new TextFieldInput("Login", true, true);
		JTextField field = (JTextField) input.getComponent();
		// Text set by code still changes the field, but a read-only field keeps modified false.
		SwingUtilities.invokeAndWait(() -> field.setText("Logout"));
		assertFalse(input.modified);
		assertFalse(field.isEditable());
	}
}
