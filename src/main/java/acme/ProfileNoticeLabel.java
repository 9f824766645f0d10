package acme;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
* a notice label
*
* the label only gets its content when the notice or the limitation is shown;
* isShown() tells whether it has any
*
*/
  
public class ProfileNoticeLabel extends JLabel implements CommonConstants, IConstantsStyle {

  /**
   * This stays false when neither branch fills the label, leaving it with no text or icon.
   */
  boolean shown = false;
  
  public ProfileNoticeLabel (boolean notice, String noticeMessage) {
    this (notice, noticeMessage, false, false);
  }
   
  public ProfileNoticeLabel (boolean notice, String noticeMessage, boolean force, boolean limit)  {
    super ();
    
    if ( notice ) {
      // shown randomly, one time in noticeFactor, unless forced
      if ( (int)Math.floor (Math.random()*AppContext.noticeFactor) == 0 || force ) {
        shown = true;
        setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
        setForeground (COLOR_DARK_RED);
        setText (noticeMessage);
        setFont (AppContext.noticeFont);
        setIcon (ImageLoader.getIcon ("INFO"));
        setAlignmentX (2.0F);
        setAlignmentY (1.0F);
      }
    }
    else if ( limit ) {
      shown = true;
      setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
      setForeground (COLOR_VERY_DARK_GREY);
      setText (AppContext.terms.getTerm ("warning.content.Your_current_profile_limitation"));
      setFont (AppContext.noticeFont);
      setAlignmentX (2.0F);
      setAlignmentY (1.0F);
    }

  }
  
  public JLabel asLabel () {
    return this;
  }
  
  public boolean isShown() {
    return shown;
  }

  
}
