/*
 * Builds one read-only panel that shows the fixed notice text in a word-wrapped text area; the
 * constructor assembles it and getPanel hands it out.
 */
package acme;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CopyrightPanel
{
  /**
   * Built once in the constructor, so every getPanel call returns this same instance.
   */
  private final JPanel panel;

  /**
   * CopyrightPanel: constructor...
   */
  public CopyrightPanel()
  {
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // A 10-pixel empty border on every side keeps the text away from the edges of the enclosing
    // window.
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The notice constant is a compile-time constant, so it is usable here even though it is
    // declared below the constructor.
    final JTextArea license = new JTextArea(_CONDITIONS);
    // Insets run top, left, bottom, right: 5 pixels above, 15 below, none at the sides.
    license.setMargin(new Insets(5, 0, 15, 0));
    license.setFont(AppContext.textAreaFont);
    license.setAutoscrolls(true);
    license.setEditable(false);
    // With word-style wrapping, long lines break between words at the panel width, besides the
    // breaks already in the text.
    license.setLineWrap(true);
    license.setWrapStyleWord(true);
    // In a BorderLayout the centre slot takes all the panel's free space.
    panel.add(license, BorderLayout.CENTER);
  }
  /**
   * gets the display panel
   * 
   * @return The panel value
   */
  public JPanel getPanel()
  {
    return panel;
  }

  /**
   * Text shown in the panel
   */
  private final static String _CONDITIONS = "Copyright (c) 2007-2021 Examplesoft. All Rights Reserved.\n" 
      + "\n" 
      + "This software is the confidential and proprietary information of\n"
      + "\"Sample Vendor Ltd\" (referred as \"Examplesoft\" or \"EXAMPLESOFT\" in the following).\n"
      + "You shall not disclose such Confidential Information.\n" 
      + "\n"
      + "This software is provided \"AS IS\", without a warranty of any kind.\n" 
      + "\n"
      + "ALL EXPRESS OR IMPLIED CONDITIONS, REPRESENTATIONS AND WARRANTIES, INCLUDING ANY\n"
      + "IMPLIED WARRANTY OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE OR\n"
      + "NON-INFRINGEMENT, ARE HEREBY EXCLUDED. EXAMPLESOFT AND ITS LICENSORS SHALL NOT BE\n"
      + "LIABLE FOR ANY DAMAGES SUFFERED BY LICENSEE AS A RESULT OF USING, MODIFYING\n"
      + "OR DISTRIBUTING THE SOFTWARE OR ITS DERIVATIVES. IN NO EVENT WILL EXAMPLESOFT OR ITS\n"
      + "LICENSORS BE LIABLE FOR ANY LOST REVENUE, PROFIT OR DATA, OR FOR DIRECT,\n"
      + "INDIRECT, SPECIAL, CONSEQUENTIAL, INCIDENTAL OR PUNITIVE DAMAGES, HOWEVER\n"
      + "CAUSED AND REGARDLESS OF THE THEORY OF LIABILITY, ARISING OUT OF THE USE OF\n"
      + "OR INABILITY TO USE SOFTWARE, EVEN IF EXAMPLESOFT HAS BEEN ADVISED OF THE\n"
      + "POSSIBILITY OF SUCH DAMAGES.";
}
