/*
 * A form field that selects one string from a fixed list using a slider that snaps to its ticks.
 * Slider position i shows labels[i], and getStringValue() maps it back to values[i]. The
 * constructor converts the initial value to a position and builds the label table. It sets a size
 * that depends on orientation and adds a change listener only for editable fields.
 */
package acme;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.ui.CDimension;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.UIManager;

public class SliderField extends FormField implements IConstantsStyle {
    private final JPanel panel;
    private final JSlider slider;
    private final int count;
    private final String[] values;
    public SliderField(String value, boolean readOnly, int orientation, JLabel[] labels, String[] values) {
        originalValue = value;
        this.values = values;
        int index = indexOfValue(value);
        count = labels.length;
        // The slider range is 0 to count-1, where count comes from labels. Each position is read
        // back as values[position].
        slider = new JSlider(orientation, 0, count - 1, index);

        Hashtable<Integer,JLabel> labels2 = new Hashtable<Integer,JLabel>();
        for(int i=0; i<count; i++)
            labels2.put(i,labels[i]);
        slider.setLabelTable(labels2);

        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setPaintTrack(true);
        slider.setSnapToTicks(true);

        slider.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        panel = new JPanel(new BorderLayout());
        panel.add(slider,"West");

        if(orientation==JScrollBar.VERTICAL)
            slider.setPreferredSize(new CDimension(AppContext.scale,slider.getPreferredSize().width,count*20));
        else {
            // width grows with the longest label text
            int max = 0;
            for(int i=0; i<labels.length; i++)
                max = Math.max(max,labels[i].getText().length());
            // With 4 labels whose longest text has 6 characters, the width is 4*6*5+20 = 140 and
            // the height is 50. Both are passed to CDimension together with AppContext.scale.
            slider.setPreferredSize(new CDimension(AppContext.scale,count*max*5+20,50));
        }

        // A read-only slider gets no change listener, and setEditableState(false) disables it.
        if(!readOnly)
            slider.addChangeListener(new SliderChangeListener(this));

        setEditableState(!readOnly);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public String getStringValue() {
        return values[slider.getValue()];
    }

    @Override
    void setEditableState(boolean b) {
        // The two branches set the same border and differ only in the background colors.
        editable = b;
        slider.setEnabled(b);
        if(!b) {
            slider.setBackground(COLOR_FORM_READONLY_BG);
            panel.setBackground(COLOR_FORM_READONLY_BG);
            panel.setBorder(UIManager.getBorder("TextField.border"));
        } else {
            slider.setBackground(COLOR_FORM_READWRITE_BG);
            panel.setBackground(COLOR_FORM_READWRITE_BG);
            panel.setBorder(UIManager.getBorder("TextField.border"));
        }
    }

    /**
     * If the value is not in values, the method logs it to stderr and returns 0, so the slider
     * starts at the first position.
     */
    private int indexOfValue(String v) {
        for(int i=0; i<values.length; i++)
            if(values[i].equals(v)) return i;
        System.err.println(" INVALID slider position: "+v);
        return 0;
    }
}
