package acme;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filter panel with two optional dates; either bound may be left empty.
 */
public class DateRangePanel implements FilterPanel
{
  private final JPanel panel;
  private final JDateChooser startDateChooser;
  private final JDateChooser endDateChooser;

  private final String title;
  /**
   * DateRangePanel: constructor...
   *
   * @param title  the title to put in the panel...
   */
  public DateRangePanel(String title)
  {
    //---------------------
    // set internals
    //---------------------
    this.title = title;
    //-----------------------
    // prepare the date choosers
    //-----------------------
    endDateChooser = new JDateChooser();
    endDateChooser.setForeground (IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
    endDateChooser.setPreferredSize (new CDimension (AppContext.scale, 150, 20));
    endDateChooser.setFont (AppContext.font);
    startDateChooser = new JDateChooser();
    startDateChooser.setForeground (IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
    startDateChooser.setPreferredSize (new CDimension (AppContext.scale, 150, 20));
    startDateChooser.setFont (AppContext.font);
    // Both choosers always get the same locale: the messages locale if present, else en-US.
    if (AppContext.terms != null)
    {
      endDateChooser.setLocale (AppContext.terms.getLocale());
      startDateChooser.setLocale (AppContext.terms.getLocale());
    } else
    {
      endDateChooser.setLocale (new Locale ("en", "US"));
      startDateChooser.setLocale (new Locale ("en", "US"));
    }
    //-----------------------------------
    // assemble the criteria in the group
    //-----------------------------------
    final JPanel inputsPanel = new JPanel();
    inputsPanel.add (new JLabel(AppContext.terms.getTerm ("label.In_between")));
    inputsPanel.add(startDateChooser);
    inputsPanel.add (new JLabel(AppContext.terms.getTerm ("label.and")));
    inputsPanel.add (endDateChooser);
    //---------------------
    // assemble everything
    //---------------------
    panel = new JPanel (new BorderLayout ());
    // The title is padded with one space on each side inside the border.
    panel.setBorder (BorderFactory.createTitledBorder(" "+title+" "));
    panel.add (inputsPanel, BorderLayout.WEST);
  }
  //----------------------
  // public methods
  //----------------------
  /**
   * Gets the range attribute of the DateRangePanel object
   *
   * @return The range value
   */
  public DateRange getDateRange()
  {
    // A bound is null when its chooser has no date, giving an open-ended range.
    return new DateRange (this, getStartDateText(), getEndDateText());
  }
  /**
   * Gets the startDateText attribute of the DateRangePanel object
   *
   * @return The startDateText value
   */
  private String getStartDateText()
  {
    if ( startDateChooser.getDate() == null) return null;
    // The string form comes from dateToSimpleString, and setDateRange parses it back with
    // stringToCalendar, so the two formats must match.
    return CCalendarUtils.dateToSimpleString (startDateChooser.getDate());
  }
  /**
   * Gets the endDateText attribute of the DateRangePanel object
   *
   * @return The endDateText value
   */
  private String getEndDateText()
  {
    if (endDateChooser.getDate() == null) return null;
    return CCalendarUtils.dateToSimpleString (endDateChooser.getDate());
  }
  /**
   * Gets the panel of the DateRangePanel object
   *
   * @return The panel
   */
  @Override
  public JPanel getPanel()
  {
    return panel;
  }
  /**
   * Sets the dates shown from the given range
   *
   * @param range the date range to show
   */
  public void setDateRange (Object range)
  {
    // A non-DateRange argument throws ClassCastException. A null range, or a null bound, leaves
    // the matching chooser's date unchanged rather than clearing it.
    final DateRange dateRange = (DateRange) range;
    if (dateRange != null)
    {
      if (dateRange.startDate != null)
      {
        startDateChooser.setDate (CCalendarUtils.stringToCalendar (dateRange.startDate).getTime());
      }
    }
    if (dateRange != null)
    {
      if (dateRange.endDate != null)
      {
        endDateChooser.setDate (CCalendarUtils.stringToCalendar (dateRange.endDate).getTime());
      }
    }
  }
}
