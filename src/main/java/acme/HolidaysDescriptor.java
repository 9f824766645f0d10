package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

public class HolidaysDescriptor extends CDescriptor
{
  public ArrayList holidays;


  /**
   * Constructor for the HolidaysDescriptor object
   *
   * @param holidays the holidays
   */
  public HolidaysDescriptor(ArrayList holidays)
  {
    // Keeps the given list itself, not a copy, so later changes to it show here.
    this.holidays = holidays;
  }


  @Override
  public String toString()
  {
    return ("(Holidays:" + holidays + ")");
  }
}
