/*
 * Maps element types, statuses and levels to icons held in one lazily built static table, and sets
 * them, with translated tooltips, on Swing labels and menu items. loadImages fills the table once
 * from a properties list that pairs each key with a file name; getScaledIcon reads each file
 * through the class loader and scales it by AppContext.iconScale. getIcon and getBufferedImage
 * start that load on first use and fall back to the UNKNOWN entry when a key is missing. The
 * set...Icon methods build a key from a type code plus suffixes for status, freeze state, match
 * state or size, then pass it to getIcon, so a built key must be listed in the properties file to
 * show anything but the UNKNOWN picture. The setTreeIcon overloads all end in the ten-argument
 * form, filling in -1, 0, true or false for what they omit.
 */
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.image.CImageUtils;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Every member is static, so callers use the class directly and all share the one icon table.
 */
public class ImageLoader
  implements ImageTypes, ApiCampaignOperations, ApiScheduleOperations, IConstants, IConstantsThread {
  /**
   * Key-to-icon table shared by all callers; it stays null until loadImages assigns the fully
   * built table. Hashtable rejects null keys, so a lookup must never pass null.
   */
  private static Hashtable<String, ImageIcon> cache;
  /**
   * loadImages sets this to true after assigning the table, even when the icon list could not be
   * read, so a failed read is not retried.
   */
  private static boolean initialized = false;
  

  /**
   * Get the image icon from an image key.
   * 
   * @param key the image key
   * @return Result the loaded icon or <BR>
   *         UNKNOWN icon image if the image key is not found or is <I>null</I>
   */
  public static ImageIcon getIcon(String key) {
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "getting preloaded image key: " + key);

    // Loads the table on the first lookup; loadImages checks the flag again under its lock, so
    // concurrent first callers fill it only once.
    if (! initialized)
      loadImages();
      
    // A null key returns the cached UNKNOWN icon, already scaled by AppContext.iconScale at load
    // time. The two paths therefore give the same size.
    if (key == null) // if key is null, take unknown instead
      return cache.get("UNKNOWN");

    // This lookup comes only after the null case because Hashtable.get(null) throws
    // NullPointerException.
    ImageIcon ii = cache.get(key);
    // A hit returns the shared cached instance, so every caller with the same key gets the same
    // ImageIcon object. If the icon list could not be read, the table is empty and the UNKNOWN
    // fallback below is null as well.
    if (ii != null)
        return ii;
    else {
      // if not found, take unknown instead
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[image Loader  ]  ",  "getLoadedImageIcon() did NOT find image icon " + key + "..."); 
      // The miss path returns UNKNOWN the same way as the null-key path. If that lookup throws,
      // the caller gets null instead of an icon, so callers must cope with a null return.
      try {
        return cache.get("UNKNOWN");
      }
      catch (Exception e) {
        // A null result passed straight to setIcon clears the component's icon.
        return null;
      }
    }
  }
  

  /**
   * Get the image icon from an image name.<P>
   * Scale it prior to returning.
   * 
   * @return Result the loaded icon or <BR>
   *         UNKNOWN icon image if the image name is not found or is <I>null</I>
   */
  public static ImageIcon getScaledIcon(String iconName, float scale) {
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "getting image icon " + iconName + "...");

    // Resolves the name against resources/icons/ on the application's class loader, so the file
    // must be packaged on that classpath. Each call builds a new ImageIcon, and nothing here is
    // cached.
    URL url = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/" + iconName);
    
    // A missing file falls back to IconUnknown.png, so the caller gets the unknown picture, scaled
    // like the requested one, instead of null.
    if (url == null) {
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[image Loader  ]  ",  "image not found " + iconName);
      url = ApplicationIdentity.getInstance().getClassLoader().getResource("resources/icons/IconUnknown.png");
    }
    
    // null comes back only when the fallback file is missing too; loadImages skips such keys.
    if (url == null) {
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[image Loader  ]  ",  "image still not found " + iconName);
      return null;
    }
    
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "got image icon from URL " + url.getFile() + " ..." + CCalendarUtils.getCurrentTime());
    // The factor is the global scale times the caller's, e.g. AppContext.iconScale 1.5 and scale 2
    // give a factor of 3.0. loadImages passes 1, so cached icons follow AppContext.iconScale
    // alone, as it stood at load time.
    return CImageUtils.rescaleImageIcon(new ImageIcon(url), AppContext.iconScale * scale);
  }
  

  /**
   * Get the buffered image from an image icon.<P>
   * 
   * @return Result the loaded image or <BR>
   *         UNKNOWN image if the image key is not found
   */

  public static BufferedImage getBufferedImage(String imageKey) {
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "getting buffered image from image key " + imageKey + "...");
        
    BufferedImage img = null;
    // The table is loaded on first use, as in getIcon.
    if (! initialized)
      loadImages();
    // Unlike getIcon, there is no null guard here: imageKey must be non-null, or Hashtable.get
    // throws NullPointerException.
    ImageIcon ii = cache.get(imageKey);
    
    if (ii == null) {
      CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[image Loader  ]  ",  "getBufferedImageFromImageIcon() did NOT find image icon " + imageKey + "..."); 
      // Falls back to UNKNOWN; the table must hold that entry for the copy below to have a source
      // image.
      ii = cache.get("UNKNOWN");
    }
    Image sourceImage = ii.getImage();
    // ImageIcon waits for its image to load, so the width and height here are the loaded size. The
    // TYPE_INT_ARGB target keeps the icon's transparency.
    img = new BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    // Drawing at 0,0 copies the whole image once. The caller owns the returned copy, and changes
    // to it leave the cached icon untouched.
    g.drawImage(sourceImage, 0, 0, null);
    // Releases the Graphics as soon as the copy is drawn.
    g.dispose();

    return img;

  }
  
  /**
   * Set an icon on a label from an Item.<BR>
   * - set the icon,<BR>
   * - set the tooltip.
   * 
   */
  public static void setNodeIcon(JLabel label, FactNodeData node) {
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[image Loader  ]  ",  "setting icon to label...");
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[image Loader  ]  ",  "- type         : " + node.getType());
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[image Loader  ]  ",  "- lockedEditing: " + node.isLocked());
    CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[image Loader  ]  ",  "- freezeStatus : " + node.getFreezeStatus());

    // freezeStatus 1 adds _FROZEN and 2 adds _SIGNED; any other value leaves the key bare. Only
    // cases that append suffix use it: a requirement with status 1 asks for
    // REQUIREMENT_LARGE_FROZEN, while a root ignores the status.
    String suffix = "";
    if (node.getFreezeStatus() == 1) {
      suffix = "_FROZEN";
    }
    else if (node.getFreezeStatus() == 2) {
      suffix = "_SIGNED";
    }
    
    // Each key here is a _LARGE variant. Every named case sets its tooltip from AppContext.terms;
    // the default sets only the UNKNOWN icon and keeps the label's earlier tooltip.
    switch (node.getType()) {
      case 1:
        label.setIcon(getIcon("ROOT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.root"));
        break;
      case 2:
        label.setIcon(getIcon("CATEGORY_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.category"));
        break;
      case 3:
        label.setIcon(getIcon("CLOSED_FOLDER_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.folder"));
        break;
      // Project folders reuse the folder icon and differ only in their tooltip.
      case 29:
        label.setIcon(getIcon("CLOSED_FOLDER_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.project_folder"));
        break;
      case 4:
        label.setIcon(getIcon("REQUIREMENT_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.requirement"));
        break;
      case 5:
        label.setIcon(getIcon("SPECIFICATION_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.specification"));
        break;
      case 6:
        label.setIcon(getIcon("TEST_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.test"));
        break;
      case 7:
        label.setIcon(getIcon("TESTCASE_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.testcase"));
        break;
      case 38:
        label.setIcon(getIcon("RTESTCASE_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.reusable_testcase"));
        break;
      case 39:
        label.setIcon(getIcon("RSTEP_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.reusable_step"));
        break;
      // Reusable checks set only the tooltip, so the label keeps whatever icon it showed before.
      case 40:
        label.setToolTipText(AppContext.terms.getTerm("element.reusable_check"));
        break;
      case 8:
        label.setIcon(getIcon("CAMPAIGN_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.campaign"));
        break;
      case 9:        
        label.setIcon(getIcon("CAMPAIGNSESSION_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.campaign_session"));
        break;
      case 10:
        label.setIcon(getIcon("DEFECT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.defect"));
        break;
      case 11:
        label.setIcon(getIcon("SUT_LARGE" + suffix));
        label.setToolTipText(AppContext.terms.getTerm("element.sut"));
        break;
      case 37:
        // Nodes of type 37 must be AssetData instances, or this cast throws
        // ClassCastException.
        AssetData ai = (AssetData) node;
        // The icon name comes from AppContext.assetIconNames, keyed by the boxed asset type. If
        // that lookup yields null, concatenation makes the key null_LARGE, which getIcon handles
        // like any other missing key.
        short assetType = ai.assetType;
        label.setIcon(getIcon(AppContext.assetIconNames.get(Integer.valueOf(assetType)) + "_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.asset"));
        break;
      case 12:
        label.setIcon(getIcon("USER_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.user"));
        break;
      case 13:
        label.setIcon(getIcon("COMPANY_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.company"));
        break;
      case 26:
        label.setIcon(getIcon("PROJECT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.project"));
        break;
      case 28:
        label.setIcon(getIcon("SPRINT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.sprint"));
        break;
      case 27:
        label.setIcon(getIcon("TASK_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.task"));
        break;
      case 31:
        label.setIcon(getIcon("DASHBOARD_GROUP_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.dashboard_group"));
        break;
      case 32:
        label.setIcon(getIcon("DASHBOARD_ITEM_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.dashboard_item"));
        break;
      case 30:
        // Attachments put the freeze suffix before _LARGE, unlike the other types: a locked,
        // signed document asks for ATTACHMENT_LOCKED_SIGNED_LARGE.
        if (node.isLocked()) {
          label.setIcon(getIcon("ATTACHMENT_LOCKED" + suffix + "_LARGE"));
        }
        else {
          label.setIcon(getIcon("ATTACHMENT" + suffix + "_LARGE"));
        }
        label.setToolTipText(AppContext.terms.getTerm("element.document"));
        break;
      case 34:
        label.setIcon(getIcon("SQLREPORT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.sql_report"));
        break;
      case 33:
        label.setIcon(getIcon("USERGROUP_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.user_group"));
        break;
      case 24:
        label.setIcon(getIcon("AGENT_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.agent"));
        break;
      case 25:
        label.setIcon(getIcon("SCHEDULE_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.schedule"));
        break;
      case 35:
        label.setIcon(getIcon("EXPLORATORYSESSION_LARGE"));
        label.setToolTipText(AppContext.terms.getTerm("element.exploratory_session"));
        break;
      default:
        CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",  "node type not identified");
        label.setIcon(getIcon("UNKNOWN"));
        break;
    }
  }



  /**
   * Set an icon on a search item from an node.<BR>
   * - set the icon,<BR>
   * - set the tooltip.
   * 
   */
  public static void setSearchItemIcon(SearchMenuItem searchMenuItem, TreeNode node, boolean match) {
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "setting icon to search menu item...");
    // The type is taken from the tree node through FactTreeBase rather than from the user object.
    // This lets search-only types such as expressions, steps and checks reach their own cases.
    short type = ((FactNodeData) node.getUserObject()).getType();
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "- type  : " + type);
    
    // Search items use unsized keys with a match suffix, e.g. a matched requirement asks for
    // REQUIREMENT_MATCH and an unmatched one for REQUIREMENT_NO_MATCH.
    String matchSuffix = match ? "_MATCH" : "_NO_MATCH";
    
    // Unlike setNodeIcon, this switch also covers the filter and step element codes 14 to 21.
    switch (type) {
      case 1:
        searchMenuItem.setIcon(getIcon("ROOT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.root"));
        break;
      case 2:
        searchMenuItem.setIcon(getIcon("CATEGORY" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.category"));
        break;
      case 3:
        searchMenuItem.setIcon(getIcon("CLOSED_FOLDER" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.folder"));
        break;
      case 29:
        searchMenuItem.setIcon(getIcon("CLOSED_FOLDER" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.project_folder"));
        break;
      case 4:
        searchMenuItem.setIcon(getIcon("REQUIREMENT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.requirement"));
        break;
      case 5:
        searchMenuItem.setIcon(getIcon("SPECIFICATION" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.specification"));
        break;
      case 6:
        searchMenuItem.setIcon(getIcon("TEST" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.test"));
        break;
      case 7:
        searchMenuItem.setIcon(getIcon("TESTCASE" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.testcase"));
        break;
      case 38:
        searchMenuItem.setIcon(getIcon("REUSABLE_TESTCASE" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.reusable_testcase"));
        break;
      case 39:
        searchMenuItem.setIcon(getIcon("REUSABLE_STEP" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.reusable_step"));
        break;
      case 40:
        searchMenuItem.setIcon(getIcon("REUSABLE_CHECK" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.reusable_check"));
        break;
      case 8:
        // Campaigns always get the closed-campaign picture here, since no expanded state is passed
        // in.
        searchMenuItem.setIcon(getIcon("CLOSED_CAMPAIGN" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.campaign"));
        break;
      case 9:        
        searchMenuItem.setIcon(getIcon("CAMPAIGNSESSION" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.campaign_session"));
        break;
      case 10:
        searchMenuItem.setIcon(getIcon("DEFECT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.defect"));
        break;
      case 11:
        searchMenuItem.setIcon(getIcon("SUT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.sut"));
        break;
      case 37:
        // All assets share one generic ASSET key here, whereas setNodeIcon picks the icon by asset
        // type.
        searchMenuItem.setIcon(getIcon("ASSET" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.asset"));
        break;
      case 12:
        searchMenuItem.setIcon(getIcon("USER" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.user"));
        break;
      case 13:
        searchMenuItem.setIcon(getIcon("COMPANY" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.company"));
        break;
      case 26:
        searchMenuItem.setIcon(getIcon("PROJECT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.project"));
        break;
      case 28:
        searchMenuItem.setIcon(getIcon("SPRINT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.sprint"));
        break;
      case 27:
        searchMenuItem.setIcon(getIcon("TASK" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.task"));
        break;
      case 31:
        searchMenuItem.setIcon(getIcon("DASHBOARD_GROUP" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.dashboard_group"));
        break;
      case 32:
        searchMenuItem.setIcon(getIcon("DASHBOARD_ITEM" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.dashboard_item"));
        break;
      case 30:
        searchMenuItem.setIcon(getIcon("ATTACHMENT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.document"));
        break;
      case 34:
        searchMenuItem.setIcon(getIcon("SQLREPORT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.sql_report"));
        break;
      case 33:
        searchMenuItem.setIcon(getIcon("USERGROUP" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.user_group"));
        break;
      case 24:
        searchMenuItem.setIcon(getIcon("AGENT" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.agent"));
        break;
      case 25:
        searchMenuItem.setIcon(getIcon("SCHEDULE" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.schedule"));
        break;
      case 14:
        // The operator icon is set only when the user object is a FilterData whose operator kind
        // is 0, 1 or 2 (AND, OR, NOT). Otherwise the item keeps its previous icon, though the
        // tooltip is always set.
        if (node.getUserObject() instanceof FilterData) {
          switch (((FilterData) node.getUserObject()).getOperator().getKind()) {
            case 0:
              searchMenuItem.setIcon(getIcon("BOOLEANOPERATOR_AND" + matchSuffix));
              break;
            case 1:
              searchMenuItem.setIcon(getIcon("BOOLEANOPERATOR_OR" + matchSuffix));
              break;
            case 2:
              searchMenuItem.setIcon(getIcon("BOOLEANOPERATOR_NOT" + matchSuffix));
              break;
          }
        }
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.booleanoperator"));
        break;
      case 15:
        searchMenuItem.setIcon(getIcon("EXPRESSION" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.expression"));
        break;
      case 16:
        searchMenuItem.setIcon(getIcon("STEP" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.step"));
        break;
      case 17:
        searchMenuItem.setIcon(getIcon("STEPPARAMETERS" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.parameters"));
        break;
      case 18:
        searchMenuItem.setIcon(getIcon("STEPPARAMETER" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.parameter"));
        break;
      case 19:
        searchMenuItem.setIcon(getIcon("STEPCHECKS" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.checks"));
        break;
      case 20:
        searchMenuItem.setIcon(getIcon("STEPCHECK" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.check"));
        break;
      case 35:
        searchMenuItem.setIcon(getIcon("EXPLORATORYSESSION" + matchSuffix));
        searchMenuItem.setToolTipText(AppContext.terms.getTerm("element.exploratory_session"));
        break;
      // Type 21 leaves both icon and tooltip untouched and traces nothing.
      case 21:
        break;
      default:
        CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",  "node type not identified");
        searchMenuItem.setIcon(getIcon("UNKNOWN"));
        break;
    }
  }
  
  
  /**
   * Set an icon on a page item from a page.<BR>
   * - set the icon,<BR>
   * - set the tooltip.
   * 
   */
  public static void setPageItemIcon(PageMenuItem pageMenuItem, boolean match) {
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "setting icon to page menu item...");
    // The type comes from the node of the item's page, so both the page and its node must be
    // non-null.
    short type = pageMenuItem.getPage().getNode().getType();
    CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",  "- type  : " + type);
    
    // Keys follow the same pattern as in setSearchItemIcon, e.g. a matched campaign gives
    // CLOSED_CAMPAIGN_MATCH.
    String matchSuffix = match ? "_MATCH" : "_NO_MATCH";
    
    switch (type) {
      case 1:
        pageMenuItem.setIcon(getIcon("ROOT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.root"));
        break;
      case 2:
        pageMenuItem.setIcon(getIcon("CATEGORY" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.category"));
        break;
      case 3:
        pageMenuItem.setIcon(getIcon("CLOSED_FOLDER" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.folder"));
        break;
      case 29:
        pageMenuItem.setIcon(getIcon("CLOSED_FOLDER" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.project_folder"));
        break;
      case 4:
        pageMenuItem.setIcon(getIcon("REQUIREMENT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.requirement"));
        break;
      case 5:
        pageMenuItem.setIcon(getIcon("SPECIFICATION" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.specification"));
        break;
      case 6:
        pageMenuItem.setIcon(getIcon("TEST" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.test"));
        break;
      case 7:
        pageMenuItem.setIcon(getIcon("TESTCASE" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.testcase"));
        break;
      case 38:
        pageMenuItem.setIcon(getIcon("REUSABLE_TESTCASE" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.reusable_testcase"));
        break;
      // Steps are handled here, but reusable steps and checks, boolean operators, expressions,
      // parameters and checks are not, so those types reach the default UNKNOWN icon.
      case 16:
        pageMenuItem.setIcon(getIcon("STEP" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.step"));
        break;
      case 8:
        pageMenuItem.setIcon(getIcon("CLOSED_CAMPAIGN" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.campaign"));
        break;
      case 9:        
        pageMenuItem.setIcon(getIcon("CAMPAIGNSESSION" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.campaign_session"));
        break;
      case 10:
        pageMenuItem.setIcon(getIcon("DEFECT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.defect"));
        break;
      case 11:
        pageMenuItem.setIcon(getIcon("SUT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.sut"));
        break;
      case 37:
        pageMenuItem.setIcon(getIcon("ASSET" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.asset"));
        break;
      case 12:
        pageMenuItem.setIcon(getIcon("USER" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.user"));
        break;
      case 13:
        pageMenuItem.setIcon(getIcon("COMPANY" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.company"));
        break;
      case 26:
        pageMenuItem.setIcon(getIcon("PROJECT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.project"));
        break;
      case 28:
        pageMenuItem.setIcon(getIcon("SPRINT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.sprint"));
        break;
      case 27:
        pageMenuItem.setIcon(getIcon("TASK" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.task"));
        break;
      case 31:
        pageMenuItem.setIcon(getIcon("DASHBOARD_GROUP" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.dashboard_group"));
        break;
      case 32:
        pageMenuItem.setIcon(getIcon("DASHBOARD_ITEM" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.dashboard_item"));
        break;
      case 30:
        pageMenuItem.setIcon(getIcon("ATTACHMENT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.document"));
        break;
      case 34:
        pageMenuItem.setIcon(getIcon("SQLREPORT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.sql_report"));
        break;
      case 33:
        pageMenuItem.setIcon(getIcon("USERGROUP" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.user_group"));
        break;
      case 24:
        pageMenuItem.setIcon(getIcon("AGENT" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.agent"));
        break;
      case 25:
        pageMenuItem.setIcon(getIcon("SCHEDULE" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.schedule"));
        break;
      case 35:
        pageMenuItem.setIcon(getIcon("EXPLORATORYSESSION" + matchSuffix));
        pageMenuItem.setToolTipText(AppContext.terms.getTerm("element.exploratory_session"));
        break;
      // Like the other default branches, this one leaves the previous tooltip in place.
      default:
        CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",  "node type not identified");
        pageMenuItem.setIcon(getIcon("UNKNOWN"));
        break;
    }
  }
  
  


	/**
	 * Public and mutable; the scaling in getScaledIcon and loadImages reads AppContext.iconScale,
	 * not this field.
	 */
	public static float iconScale = (float) 1;
	public static float disabledAlpha = (float) 0.39;

	/**
	 * Takes the type code directly instead of reading it from a node. Only steps, step parameters
	 * and step checks get their own keys, built as in setSearchItemIcon; every other code gets
	 * UNKNOWN.
	 */
	public static void setSearchMenuItemIcon(short nodeType, SearchMenuItem valueRV, boolean match)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"setting icon to search menu item...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- type  : " + nodeType);

		String matchStatusAsString = (match) ? "_MATCH" : "_NO_MATCH";

		switch (nodeType)
		{
		case 16: // step
			valueRV.setIcon(getIcon("STEP" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.terms.getTerm("element.step"));
			break;

		case 18: // step parameter
			valueRV.setIcon(getIcon("STEPPARAMETER" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.terms.getTerm("element.parameter"));
			break;

		case 20: // step check
			valueRV.setIcon(getIcon("STEPCHECK" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.terms.getTerm("element.check"));
			break;

		// unknown
		default:
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type not identified");
			valueRV.setIcon(getIcon("UNKNOWN"));
			break;
		}
	}

	/**
	 * Status 1 still sets a tooltip even though its icon is EMPTY. Statuses 2 and 3 share the
	 * filtered tooltip and differ only in the picture.
	 */
	public static void setStatusIcon(JLabel iconLabel, short status)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- status: " + status);
		switch (status)
		{
		case 1: // not filtered
			iconLabel.setIcon(getIcon("EMPTY"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("status.not_filtered"));
			break;

		case 2: // filtered
			iconLabel.setIcon(getIcon("FILTERED_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("status.filtered"));
			break;

		case 3: // filtered and greyed
			iconLabel.setIcon(getIcon("FILTEREDGREYED_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("status.filtered"));
			break;

		// unknown
		default:
			// Any other status gets UNKNOWN and keeps the previous tooltip.
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type not identified");
			iconLabel.setIcon(getIcon("UNKNOWN"));
			break;
		}
	}

	/**
	 * Severities run in steps of ten from 10 to 50. Any other value, such as 0 or 15, shows EMPTY
	 * and leaves the tooltip as it was.
	 */
	public static void setSeverityIcon(JLabel iconLabel, short severity)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- severity: " + severity);
		switch (severity)
		{
		case 10:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_BLOCKING_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Blocking_severity"));
			break;

		case 20:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_MAJOR_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Major_severity"));
			break;

		case 30:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_MINOR_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Minor_severity"));
			break;

		case 40:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_COSMETIC_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Cosmetic_severity"));
			break;

		case 50:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_ENHANCEMENT_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Enhancement_severity"));
			break;

		default:
			iconLabel.setIcon(getIcon("EMPTY"));
			break;
		}
	}

	/**
	 * Only 10, 20 and 30 have icons, and the scale runs downward: 10 is high and 30 is low. Other
	 * values show EMPTY and keep the previous tooltip.
	 */
	public static void setPriorityIcon(JLabel iconLabel, short priority)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- priority: " + priority);
		switch (priority)
		{
		case 10:
			iconLabel.setIcon(getIcon("PRIORITY_HIGH_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.High_priority"));
			break;

		case 20:
			iconLabel.setIcon(getIcon("PRIORITY_NORMAL_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Normal_priority"));
			break;

		case 30:
			iconLabel.setIcon(getIcon("PRIORITY_LOW_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Low_priority"));
			break;

		default:
			iconLabel.setIcon(getIcon("EMPTY"));
			break;
		}
	}

	/**
	 * Codes 0 through 10 each map to their own key, e.g. 7 gives PRIORITY_7_TREE; anything else
	 * shows EMPTY.
	 */
	public static void setNumericPriorityIcon(JLabel iconLabel, short priority)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- priority: " + priority);
		switch (priority)
		{
		case 0:
			iconLabel.setIcon(getIcon("PRIORITY_0_TREE"));
			break;

		case 1:
			iconLabel.setIcon(getIcon("PRIORITY_1_TREE"));
			break;

		case 2:
			iconLabel.setIcon(getIcon("PRIORITY_2_TREE"));
			break;

		case 3:
			iconLabel.setIcon(getIcon("PRIORITY_3_TREE"));
			break;

		case 4:
			iconLabel.setIcon(getIcon("PRIORITY_4_TREE"));
			break;

		case 5:
			iconLabel.setIcon(getIcon("PRIORITY_5_TREE"));
			break;

		case 6:
			iconLabel.setIcon(getIcon("PRIORITY_6_TREE"));
			break;

		case 7:
			iconLabel.setIcon(getIcon("PRIORITY_7_TREE"));
			break;

		case 8:
			iconLabel.setIcon(getIcon("PRIORITY_8_TREE"));
			break;

		case 9:
			iconLabel.setIcon(getIcon("PRIORITY_9_TREE"));
			break;

		case 10:
			iconLabel.setIcon(getIcon("PRIORITY_10_TREE"));
			break;

		default:
			iconLabel.setIcon(getIcon("EMPTY"));
			break;
		}
		// This runs after the switch for every value, so an out-of-range priority such as 12 still
		// gets the tooltip 12 beside the EMPTY icon.
		iconLabel.setToolTipText("" + priority);
	}

	public static void setRiskIcon(JLabel iconLabel, short risk)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- risk: " + risk);
		// Bands are tested from the highest configured limit down, and the first match wins, so
		// they split correctly only when maximum is at least high, high at least moderate, and
		// moderate at least 100. With limits 900, 600 and 300, a risk of 450 is amber, 150 green
		// and 40 not set, while -1 gets EMPTY and keeps the old tooltip.
		if (risk >= AppContext.appConfig.getRiskLimitMaximum())
		{
			iconLabel.setIcon(getIcon("RISK_BLACK_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Maximum_risk"));
		}
		else if (risk >= AppContext.appConfig.getRiskLimitHigh())
		{
			iconLabel.setIcon(getIcon("RISK_RED_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.High_risk"));
		}
		else if (risk >= AppContext.appConfig.getRiskLimitModerate())
		{
			iconLabel.setIcon(getIcon("RISK_AMBER_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Moderate_risk"));
		}
		else if (risk >= 100)
		{
			iconLabel.setIcon(getIcon("RISK_GREEN_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Minimum_risk"));
		}
		else if (risk >= 0)
		{
			iconLabel.setIcon(getIcon("RISK_NOTSET_TREE"));
			iconLabel.setToolTipText(AppContext.terms.getTerm("label.tooltip.Not_set_risk"));
		}
		else
		{
			iconLabel.setIcon(getIcon("EMPTY"));
		}
	}

	public static void setTreeIcon(JLabel iconLabel, short type, boolean isExpanded)
	{
		// Shortest form: status -1 here, and all other defaults through the next overload.
		setTreeIcon(iconLabel, type, (short) -1, isExpanded);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, short status, boolean isExpanded)
	{
		// Fills in campaign session status -1, active true, ldapUser false, isSpecial false, tree
		// 0 and isLocked false. With tree 0 the tree suffix is plain _TREE. Status -1 sends
		// status-driven types to their base icon, except sprints, whose default branch shows the
		// finished picture.
		setTreeIcon(iconLabel, type, status, (short) -1, isExpanded, true, false, false, (short) 0,
				false);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, boolean isExpanded, boolean active,
			boolean ldapUser, boolean isSpecial)
	{
		// Keeps status at -1 but lets the caller set the flags used by folders, users, companies,
		// tasks and user groups.
		setTreeIcon(iconLabel, type, (short) -1, (short) -1, isExpanded, active, ldapUser, isSpecial,
				(short) 0, false);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, short status, boolean isExpanded,
			boolean active, boolean ldapUser, boolean isSpecial, short tree, boolean isLocked)
	{
		// The full form with no campaign session status, so campaign session keys carry no
		// run-state suffix.
		setTreeIcon(iconLabel, type, status, (short) -1, isExpanded, active, ldapUser, isSpecial,
				tree, isLocked);

	}

	public static void setTreeIcon(JLabel iconLabel, short type, short status,
			short campaignSessionStatus, boolean isExpanded, boolean active, boolean ldapUser,
			boolean isSpecial, short tree, boolean isLocked)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"setting icon to tree cell renderer ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- type     : " + type);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- status   : " + status);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"- expanded : " + isExpanded);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"- isSpecial: " + isSpecial);
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"- isLocked : " + isLocked);
		// campaignSessionStatus 1 to 5 adds a run-state suffix that only campaign sessions use;
		// any other value, including the -1 the overloads pass, adds nothing.
		String campaignSessionStatusAsString = "";

		switch (campaignSessionStatus)
		{
		case 1:
			campaignSessionStatusAsString = "_INITIALIZED";
			break;
		case 2:
			campaignSessionStatusAsString = "_RUNNING";
			break;
		case 3:
			campaignSessionStatusAsString = "_PAUSED";
			break;
		case 4:
			campaignSessionStatusAsString = "_TERMINATED";
			break;
		case 5:
			campaignSessionStatusAsString = "_ARMED";
			break;
		}

		// tree 1 or 2 picks a frozen or signed variant, applied only where a case appends
		// treeType. Example: a campaign session with status 20, session status 2 and tree 1 asks
		// for CAMPAIGNSESSION_STATUS_ACKNOWLEDGED_RUNNING_FROZEN_TREE.
		String treeType = "_TREE";
		if (tree == 1)
			treeType = "_FROZEN_TREE";
		else if (tree == 2)
			treeType = "_SIGNED_TREE";

		switch (type)
		{
		case 1: // root
			iconLabel.setIcon(getIcon("ROOT_TREE"));
			break;

		case 2: // category
			iconLabel.setIcon(getIcon("CATEGORY_TREE"));
			break;

		case 3: // folder
		case 29: // asset folder
			// isExpanded and isSpecial choose among four folder pictures; folders ignore both
			// status and tree.
			if (isExpanded)
				if (isSpecial)
					iconLabel.setIcon(getIcon("OPENED_FOLDER_SPECIAL_TREE"));
				else
					iconLabel.setIcon(getIcon("OPENED_FOLDER_TREE"));
			else if (isSpecial)
				iconLabel.setIcon(getIcon("CLOSED_FOLDER_SPECIAL_TREE"));
			else
				iconLabel.setIcon(getIcon("CLOSED_FOLDER_TREE"));
			break;

		case 4: // requirement
			// For requirements, specifications and tests, statuses 10, 20 and 30 get keys with
			// treeType. Any other status, including -1, gives the bare base key whatever the tree
			// value.
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("REQUIREMENT_STATUS_NEW" + treeType));
				break;

			case 20:
				iconLabel.setIcon(getIcon("REQUIREMENT_STATUS_ACKNOWLEDGED" + treeType));
				break;

			case 30:
				iconLabel.setIcon(getIcon("REQUIREMENT_STATUS_APPROVED" + treeType));
				break;

			default:
				iconLabel.setIcon(getIcon("REQUIREMENT_TREE"));
				break;
			}
			break;

		case 5: // specification
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("SPECIFICATION_STATUS_NEW" + treeType));
				break;

			case 20:
				iconLabel.setIcon(getIcon("SPECIFICATION_STATUS_ACKNOWLEDGED" + treeType));
				break;

			case 30:
				iconLabel.setIcon(getIcon("SPECIFICATION_STATUS_APPROVED" + treeType));
				break;

			default:
				iconLabel.setIcon(getIcon("SPECIFICATION_TREE"));
				break;
			}
			break;

		case 6: // test
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("TEST_STATUS_NEW" + treeType));
				break;

			case 20:
				iconLabel.setIcon(getIcon("TEST_STATUS_ACKNOWLEDGED" + treeType));
				break;

			case 30:
				iconLabel.setIcon(getIcon("TEST_STATUS_APPROVED" + treeType));
				break;

			default:
				iconLabel.setIcon(getIcon("TEST_TREE"));
				break;
			}
			break;

		case 7: // testcase
			iconLabel.setIcon(getIcon("TESTCASE" + treeType));

			break;

		case 8: // campaign
			if (isExpanded)
				iconLabel.setIcon(getIcon("OPENED_CAMPAIGN" + treeType));
			else
				iconLabel.setIcon(getIcon("CLOSED_CAMPAIGN" + treeType));
			break;

		case 9: // campaign session
			// Unlike the other status switches, this default still appends the session and tree
			// suffixes, e.g. status -1 with session -1 and tree 0 gives CAMPAIGNSESSION_TREE.
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("CAMPAIGNSESSION_STATUS_NEW" + campaignSessionStatusAsString  + treeType));

				break;

			case 20:
				iconLabel.setIcon(getIcon("CAMPAIGNSESSION_STATUS_ACKNOWLEDGED" + campaignSessionStatusAsString  + treeType));
				break;

			case 30:
				iconLabel.setIcon(getIcon("CAMPAIGNSESSION_STATUS_APPROVED" + campaignSessionStatusAsString  + treeType));
				break;

			default:
				iconLabel.setIcon(getIcon("CAMPAIGNSESSION" + campaignSessionStatusAsString  + treeType));
				break;
			}
			break;

		case 10: // defect
			// Defect statuses run from 10 to 50, with an assigned state at 20. Other values give
			// DEFECT_TREE without treeType.
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("DEFECT_STATUS_NEW" + treeType));

				break;

			case 20:
				iconLabel.setIcon(getIcon("DEFECT_STATUS_ASSIGNED" + treeType));

				break;

			case 30:
				iconLabel.setIcon(getIcon("DEFECT_STATUS_ACKNOWLEDGED" + treeType));

				break;

			case 40:
				iconLabel.setIcon(getIcon("DEFECT_STATUS_RESOLVED" + treeType));

				break;

			case 50:
				iconLabel.setIcon(getIcon("DEFECT_STATUS_CLOSED" + treeType));

				break;

			default:
				iconLabel.setIcon(getIcon("DEFECT_TREE"));

				break;
			}
			break;

		case 11: // SUT
			iconLabel.setIcon(getIcon("SUT" + treeType));

			break;

		case 12: // user
			// isSpecial takes precedence over everything. Next, an inactive user shows a disabled
			// picture, with its own variant for ldapUser, and only active users fall through to
			// the ldapUser or plain picture.
			if (isSpecial)
				iconLabel.setIcon(getIcon("USER_SPECIAL_TREE"));
			else if (!active)
				if (ldapUser)
					iconLabel.setIcon(getIcon("USER_DISABLED_LDAP_TREE"));
				else
					iconLabel.setIcon(getIcon("USER_DISABLED_TREE"));
			else if (ldapUser)
				iconLabel.setIcon(getIcon("USER_LDAP_TREE"));
			else
				iconLabel.setIcon(getIcon("USER_TREE"));
			break;

		case 13: // company
			if (isSpecial)
				iconLabel.setIcon(getIcon("COMPANY_SPECIAL_TREE"));
			else
				iconLabel.setIcon(getIcon("COMPANY_TREE"));
			break;

		case 16: // step
			iconLabel.setIcon(getIcon("STEP_TREE"));
			break;

		case 22: // right
			iconLabel.setIcon(getIcon("RIGHT_TREE"));
			break;

		case 23: // report
			iconLabel.setIcon(getIcon("REPORT_TREE"));
			break;

		// agent
		case 24:
			// For agents, status carries liveness codes 0 to 4 instead of the workflow codes in
			// steps of ten; the -1 from the overloads shows AGENT_TREE.
			switch (status)
			{
			case 0: // not an agent
				iconLabel.setIcon(getIcon("AGENT_STATUS_NOTANAGENT_TREE"));
				break;

			case 1: // dead
				iconLabel.setIcon(getIcon("AGENT_STATUS_DEAD_TREE"));
				break;

			case 2: // alive
				iconLabel.setIcon(getIcon("AGENT_STATUS_ALIVE_TREE"));
				break;

			case 3: // alive - myself
				iconLabel.setIcon(getIcon("AGENT_STATUS_ALIVE_MYSELF_TREE"));
				break;

			case 4: // alive and working
				iconLabel.setIcon(getIcon("AGENT_STATUS_ALIVE_AND_WORKING_TREE"));
				break;

			// unknown
			default:
				iconLabel.setIcon(getIcon("AGENT_TREE"));
				break;
			}
			break;

		case 25: // schedule
			iconLabel.setIcon(getIcon("SCHEDULE_TREE"));
			break;

		case 26: // project
			iconLabel.setIcon(getIcon("PROJECT_TREE"));
			break;

		case 27: // task
			if (active)
				iconLabel.setIcon(getIcon("TASK_TREE"));
			else
				iconLabel.setIcon(getIcon("TASK_DISABLED_TREE"));
			break;

		case 28: // sprint
			// Only 10 and 20 are named; every other status, including -1, shows the finished
			// picture.
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_NEW_TREE"));
				break;

			case 20:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_RUNNING_TREE"));
				break;

			default:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_FINISHED_TREE"));
				break;
			}
			break;

		case 34: // SQL report
			iconLabel.setIcon(getIcon("SQLREPORT_TREE"));
			break;

		case 30: // attachment

			if (isLocked)
				iconLabel.setIcon(getIcon("ATTACHMENT_LOCKED" + treeType));
			else
				iconLabel.setIcon(getIcon("ATTACHMENT" + treeType));

			break;

		case 31: // dashboard group

			if (isExpanded)
				iconLabel.setIcon(getIcon("OPENED_DASHBOARD_GROUP_TREE"));
			else
				iconLabel.setIcon(getIcon("CLOSED_DASHBOARD_GROUP_TREE"));
			break;

		case 32: // dashboard item

			iconLabel.setIcon(getIcon("DASHBOARD_ITEM_TREE"));
			break;

		case 33: // user group

			if (isSpecial)
				iconLabel.setIcon(getIcon("USERGROUP_SPECIAL_TREE"));
			else
				iconLabel.setIcon(getIcon("USERGROUP_TREE"));
			break;

		case 35: // exploratory session

			// Exploratory sessions read status as 1, 2 or 4; any other value shows the generic
			// EXPLORATORYSESSION_TREE.
			switch (status)
			{
			case 1:
				iconLabel.setIcon(getIcon("EXPLORATORYSESSION_INITIALIZED_TREE"));
				break;

			case 2:
				iconLabel.setIcon(getIcon("EXPLORATORYSESSION_RUNNING_TREE"));
				break;

			case 4:
				iconLabel.setIcon(getIcon("EXPLORATORYSESSION_TERMINATED_TREE"));
				break;

			default:
				iconLabel.setIcon(getIcon("EXPLORATORYSESSION_TREE"));
				break;
			}

			break;

		case 36: // time tag

			iconLabel.setIcon(getIcon("TIMETAG_TREE"));
			break;

		case 37: // asset, icon chosen from its asset type

			// Here status holds the asset type. A null name becomes the text null_TREE through
			// string concatenation, which the next check swaps for the generic asset key. This
			// lookup reads assetTypeNames, whereas setNodeIcon reads assetIconNames.
			String assetType = (String) AppContext.assetTypeNames.get(Integer.valueOf(status)) + "_TREE";
			if (assetType.equals("null_TREE"))
				assetType = "ASSET_GENERIC_TREE";
			iconLabel.setIcon(getIcon(assetType));

			break;

		case 38: // reusable testcase

			iconLabel.setIcon(getIcon("REUSABLE_TESTCASE_TREE"));
			break;

		case 39: // reusable step
			iconLabel.setIcon(getIcon("REUSABLE_STEP_TREE"));
			break;
		case 40: // reusable check
			iconLabel.setIcon(getIcon("REUSABLE_CHECK_TREE"));
			break;

		case 41: // testcase using a reusable testcase

			iconLabel.setIcon(getIcon("TESTCASE_REUSABLETESTCASE_TREE"));
			break;

		case 42: // holiday

			iconLabel.setIcon(getIcon("HOLIDAY_TREE"));
			break;
		case 43: // track

			iconLabel.setIcon(getIcon("TRACK_TREE"));
			break;
		case 44: // change

			iconLabel.setIcon(getIcon("CHANGE_TREE"));
			break;

		// unknown
		default:
			// Unknown types use UNKNOWN_TREE rather than UNKNOWN and, unlike the other defaults,
			// include the code in the trace.
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type " + type + " not identified");
			iconLabel.setIcon(getIcon("UNKNOWN_TREE"));
			break;
		}
	}

	/**
	 * Fills the icon table: each key of resources/icons/icons.properties with the icon of the file it names (in
	 * resources/icons/, scaled by AppContext.iconScale).
	 */
	private static synchronized void loadImages() {
		// Checked again under the class lock, so a caller that waited while another thread loaded
		// returns without building a second table.
		if (initialized) {
			return;
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[image Loader  ]  ", "loading images...");
		// The table is built locally and assigned to cache only when complete, and initialized is
		// set after that.
		Hashtable<String, ImageIcon> icons = new Hashtable<String, ImageIcon>();
		java.util.Properties files = new java.util.Properties();
		// A missing properties file makes getResourceAsStream return null, and Properties.load
		// then throws. The catch below turns that and any read error into a trace, leaving the
		// list empty.
		try (java.io.InputStream in = ApplicationIdentity.getInstance().getClassLoader().getResourceAsStream("resources/icons/icons.properties")) {
			files.load(in);
		} catch (Exception e) {
			// Loading carries on with an empty list, so the table ends up empty and, because
			// initialized is still set, is never refilled in this run.
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[image Loader  ]  ", "cannot read the list of icons: " + e);
		}
		// Keys come in no fixed order. A key whose file is missing gets the IconUnknown.png
		// picture from getScaledIcon, and it is dropped only when that fallback is missing too.
		for (String key : files.stringPropertyNames()) {
			// A factor of 1 means only AppContext.iconScale applies; changing that scale later
			// does not affect icons already cached.
			ImageIcon icon = getScaledIcon(files.getProperty(key), 1);
			if (icon != null) {
				icons.put(key, icon);
			}
		}
		cache = icons;
		initialized = true;
	}
}
