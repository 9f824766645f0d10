/*
 * Builds each form-based dialog from a context object, stores a fresh ChooserDialog for it in a
 * static field, and passes both to showDialog with a localized title. A matching dispose method
 * later closes whatever dialog that field holds. Because the fields are static and overwritten on
 * every show, only the most recent dialog of each kind can be reached, and each dispose call must
 * come after its show call or it dereferences null. Edit entry points first require a selection in
 * the owner's table, and several others show nothing when the form reports no core. Two file
 * choosers hand the chosen file straight to an attachment owner and remember its directory in
 * AppContext.
 */
package acme;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Every member shown is static, so all callers share one set of dialog references and no
 * per-instance state exists.
 */
public class WindowManager implements DialogActions, IConstants, IConstantsThread
{

   /* DIALOGS */

   private static ChooserDialog filterReqAttributesDialog;
   private static ChooserDialog configDialog3;
   private static ChooserDialog aboutDialog;
   /**
    * Each of these fields holds the dialog created by the latest call of the matching show method
    * and is read only by the matching dispose method. It stays null until that show method has run
    * once.
    */
   private static ChooserDialog addAttributeDialog;
   private static ChooserDialog addParamDialog;
   private static ChooserDialog addCustomFieldDialog;
   private static ChooserDialog createConfDialog;
   private static ChooserDialog createUserProfileDialog;
   private static ChooserDialog createMonitoringConfDialog;
   private static ChooserDialog createProjectDialog;
   private static ChooserDialog createTaskDialog;
   private static ChooserDialog createSprintDialog;
   private static ChooserDialog addAbsenceDialog;
   private static ChooserDialog addHolidayDialog;
   private static ChooserDialog addConfFormDialog;
   private static ChooserDialog registerLdapUserDialog;
   private static ChooserDialog addReusableTestcaseDialog;
   private static ChooserDialog convertToReusableTestcaseDialog;
   private static ChooserDialog generateSpecificationsDialog;
   private static ChooserDialog generateTestsDialog;
   private static ChooserDialog generateTestcasesDialog;
   private static ChooserDialog editAttributeDialog;
   private static ChooserDialog editParamDialog;
   private static ChooserDialog editAbsenceDialog;
   private static ChooserDialog editHolidayDialog;
   private static ChooserDialog editCustomFieldDialog;
   private static ChooserDialog attachmentRevisionsDialog;
   private static ChooserDialog moveFolderDialog;
   private static ChooserDialog moveUserDialog;
   private static ChooserDialog moveUserGroupDialog;
   private static ChooserDialog moveSutDialog;
   private static ChooserDialog moveAgentDialog;
   private static ChooserDialog moveSqlReportDialog;
   private static ChooserDialog moveAssetDialog;
   private static ChooserDialog moveRequirementDialog;
   private static ChooserDialog moveSpecificationDialog;
   private static ChooserDialog moveTestDialog;
   private static ChooserDialog moveReusableTestcaseDialog;
   private static ChooserDialog moveCampaignDialog;
   private static ChooserDialog moveExploratorySessionDialog;
   private static ChooserDialog moveDefectDialog;
   private static ChooserDialog copySutDialog;
   private static ChooserDialog copyRequirementDialog;
   private static ChooserDialog copySpecificationDialog;
   private static ChooserDialog copyTestDialog;
   private static ChooserDialog copyTestcaseDialog;
   private static ChooserDialog copyReusableTestcaseDialog;
   private static ChooserDialog copyFolderDialog;
   private static ChooserDialog copyCampaignDialog;
   private static ChooserDialog copyUserProfileDialog;

   /* PROGRESS MONITOR */

   protected static ProgressMonitor progressMonitor;
   /* CONTEXTS */

   protected static DialogHolder contextB;
   protected static DialogTimerTask contextC;
   protected static CThreadState threadState;
   protected static CThreadState poolThreadState;
   protected static Timer pollTimer;


   /**
    * Builds the form first, so its button panel and field 0 exist before they are passed on. A new
    * ChooserDialog then replaces any earlier one in addAttributeDialog, and showDialog receives
    * the OK button and field 0's focus component along with the title.
    */
   public static void showAddAttributeDialog(AttributeDeleteTarget contextA)
   {
      // The trace is written before any UI is built, so the log records the request even if
      // building the form throws.
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add attribute dialog box...");

      AddAttributeForm dialog = new AddAttributeForm(contextA);
      // Assigned before showDialog runs, so disposeAddAttributeDialog reaches this instance rather
      // than an older one.
      addAttributeDialog = new ChooserDialog();
      showDialog(addAttributeDialog, dialog, AppContext.localization.getTerm("window_title.Create_attribute"), true, false,
         dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
   }


   public static void disposeAddAttributeDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add attribute...");
      // Precondition: showAddAttributeDialog has run at least once. Otherwise the field is null
      // and this throws NullPointerException.
      addAttributeDialog.dispose();
   }


   /**
    * Same sequence as the attribute dialog, but with AddParamForm and its own field. The OK button
    * and field 0's focus component go to showDialog.
    */
   public static void showAddParamDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add param dialog box...");

      AddParamForm dialog = new AddParamForm(contextA);
      addParamDialog = new ChooserDialog();
      showDialog(addParamDialog, dialog, AppContext.localization.getTerm("window_title.Create_param"), true, false,
         dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
   }


   public static void disposeAddParamDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add param...");
      // Throws NullPointerException if showAddParamDialog has never run, because the field is
      // still null.
      addParamDialog.dispose();
   }


   /**
    * The fieldType value is forwarded unchanged to the form. Unlike the attribute and param
    * dialogs, this one uses the shorter showDialog call with no OK button and no focus component.
    */
   public static void showAddCustomFieldDialog(AbstractResultsPanel contextA, short fieldType)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add customfield dialog box...");

      AddCustomFieldForm dialog = new AddCustomFieldForm(contextA, fieldType);
      addCustomFieldDialog = new ChooserDialog();
      // The preferred size is set before showDialog is called. It is built from AppContext.uiScale
      // with the values 650 and 400.
      addCustomFieldDialog.setPreferredSize(new CDimension(AppContext.uiScale, 650, 400));
      showDialog(addCustomFieldDialog, dialog, AppContext.localization.getTerm("window_title.Create_custom_field"), false, false);
   }


   public static void disposeAddCustomFieldDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add custom field...");
      addCustomFieldDialog.dispose();
   }


   /**
    * Passes the OK button but null in place of a focus component, and false as the first flag,
    * where the holiday dialog passes true.
    */
   public static void showAddAbsenceDialog(AbsenceDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add absence dialog box...");

      AddAbsenceForm dialog = new AddAbsenceForm(contextA);
      addAbsenceDialog = new ChooserDialog();
      showDialog(addAbsenceDialog, dialog, AppContext.localization.getTerm("window_title.Create_absence"), false, false,
         dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeAddAbsenceDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add absence...");
      // Requires an earlier showAddAbsenceDialog; otherwise addAbsenceDialog is null.
      addAbsenceDialog.dispose();
   }


   /**
    * Mirrors the absence dialog except for the first flag, which is true here. The focus component
    * is again null.
    */
   public static void showAddHolidayDialog(HolidayDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add holiday dialog box...");

      AddHolidayForm dialog = new AddHolidayForm(contextA);
      addHolidayDialog = new ChooserDialog();
      showDialog(addHolidayDialog, dialog, AppContext.localization.getTerm("window_title.Create_holiday"), true, false,
         dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeAddHolidayDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add holiday...");
      addHolidayDialog.dispose();
   }


   /**
    * Nothing is built unless the owner's table reports at least one selected row. With zero rows
    * the method only traces, and editAttributeDialog keeps the dialog it held before, so a later
    * dispose call acts on that older instance or throws if there was none.
    */
   public static void showEditAttributeDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit attribute dialog box...");

      // The count comes from the table's current selection when the call is made, so the form is
      // built against that selection.
      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditAttributeForm dialog = new EditAttributeForm(contextA);
         editAttributeDialog = new ChooserDialog();
         showDialog(editAttributeDialog, dialog, AppContext.localization.getTerm("window_title.Edit_attribute"),
            true, false, dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditAttributeDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit attribute...");
      editAttributeDialog.dispose();
   }


   /**
    * Same guard and sequence as the attribute edit: the form is built only when at least one row
    * is selected, and field 0 supplies the focus component.
    */
   public static void showEditParamDialog(AttributeDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit param dialog box...");

      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditParamForm dialog = new EditParamForm(contextA);
         editParamDialog = new ChooserDialog();
         showDialog(editParamDialog, dialog, AppContext.localization.getTerm("window_title.Edit_param"),
            true, false, dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditParamDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit param...");
      editParamDialog.dispose();
   }


   /**
    * Only the table lookup differs from the other edit methods. The results panel is cast to
    * CustomFieldContainer to reach its table.
    */
   public static void showEditCustomFieldDialog(AbstractResultsPanel contextA, short fieldType)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit custom field dialog box...");

      // If contextA is not a CustomFieldContainer, the cast throws ClassCastException before any
      // form or dialog is created.
      if (((CustomFieldContainer)contextA).getTable().getSelection().getCount() > 0)
      {
         EditCustomFieldForm dialog = new EditCustomFieldForm(contextA, fieldType);
         editCustomFieldDialog = new ChooserDialog();
         // Passes false as the first flag, like the add custom field dialog, but unlike it also
         // supplies the OK button and field 0's focus component.
         showDialog(editCustomFieldDialog, dialog, AppContext.localization.getTerm("window_title.Edit_custom_field"),
            false, false, dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(0).getFocusComponent());
      }
   }


   public static void disposeEditCustomFieldDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit custom field...");
      editCustomFieldDialog.dispose();
   }


   /**
    * Guarded by the selection count like the other edit methods. The focus component here comes
    * from field 1, not field 0.
    */
   public static void showEditAbsenceDialog(AbsenceDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit absence dialog box...");

      if (contextA.getTable().getSelection().getCount() > 0)
      {
         EditAbsenceForm dialog = new EditAbsenceForm(contextA);
         editAbsenceDialog = new ChooserDialog();
         showDialog(editAbsenceDialog, dialog, AppContext.localization.getTerm("window_title.Edit_absence"),
            false, false, dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
      }
   }


   public static void disposeEditAbsenceDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit absence...");
      editAbsenceDialog.dispose();
   }


   public static void showEditHolidayDialog(HolidayDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit holiday dialog box...");

      // The holiday owner exposes its table through getHolidayTable rather than getTable, and that
      // table's selection decides whether anything is shown.
      if (contextA.getHolidayTable().getSelection().getCount() > 0)
      {
         EditHolidayForm dialog = new EditHolidayForm(contextA);
         editHolidayDialog = new ChooserDialog();
         // The focus component comes from field 2 of the holiday form.
         showDialog(editHolidayDialog, dialog, AppContext.localization.getTerm("window_title.Edit_holiday"),
            true, false, dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(2).getFocusComponent());
      }
   }


   public static void disposeEditHolidayDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit holiday...");
      editHolidayDialog.dispose();
   }


   /**
    * Lets the user pick one file and adds it to the given attachment owner. No ChooserDialog or
    * static dialog field is involved, so there is nothing to dispose afterwards.
    */
   public static void showAttachmentChooser(AttachmentContext contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "creating attachment...");

      File file;
      JFileChooser chooser = new JFileChooser();
      // Starts in the directory remembered from the last successful pick. If that is still null,
      // JFileChooser falls back to its default directory.
      chooser.setCurrentDirectory(AppContext.lastDirectory);
      // showOpenDialog blocks until the chooser closes and is placed relative to the owner's
      // parent component.
      int result = chooser.showOpenDialog(contextA.getParentComponent());

      // Cancel and error results fall through, so no attachment is added and lastDirectory is left
      // unchanged.
      if (result == JFileChooser.APPROVE_OPTION)
      {
         file = chooser.getSelectedFile();
         // Remembering the parent directory makes the next chooser, here or in
         // showFolderAttachmentChooser, open where this pick ended.
         AppContext.lastDirectory = file.getParentFile();
         contextA.addAttachment(file);
      }
   }


   /**
    * Same flow as showAttachmentChooser, but the folder node is the attachment owner and its core
    * is the chooser's parent component. Both choosers share AppContext.lastDirectory.
    */
   public static void showFolderAttachmentChooser(FolderNode contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "creating attachment...");

      File file;
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(AppContext.lastDirectory);
      // The chooser is placed relative to the folder node's core component.
      int result = chooser.showOpenDialog(contextA.getCore());

      if (result == JFileChooser.APPROVE_OPTION)
      {
         file = chooser.getSelectedFile();
         AppContext.lastDirectory = file.getParentFile();
         contextA.addAttachment(file);
      }
   }


   /**
    * The dialog is sized from AppContext.uiScale with 860 and 700, the same values used for the
    * task, sprint and user profile dialogs. Field 1 supplies the focus component.
    */
   public static void showCreateProjectDialog(FolderNode folder)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create project dialog box...");

      CreateProjectForm dialog = new CreateProjectForm(folder);
      createProjectDialog = new ChooserDialog();
      createProjectDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
      showDialog(createProjectDialog, dialog, AppContext.localization.getTerm("window_title.Create_project"), false, false,
         dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateProjectDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create project...");
      createProjectDialog.dispose();
   }


   /**
    * Same sizing and focus-field choice (field 1) as the project dialog. The campaign session
    * context is passed to the form unchanged.
    */
   public static void showCreateTaskDialog(CampaignSessionContext contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create task dialog box...");

      CreateTaskForm dialog = new CreateTaskForm(contextA);
      createTaskDialog = new ChooserDialog();
      createTaskDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
      showDialog(createTaskDialog, dialog, AppContext.localization.getTerm("window_title.Create_task"), false, false,
         dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateTaskDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create task...");
      createTaskDialog.dispose();
   }


   /**
    * Third user of the 860 and 700 preferred size. The form is built from the project target, and
    * field 1 again supplies the focus component.
    */
   public static void showCreateSprintDialog(ProjectDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create sprint dialog box...");

      CreateSprintForm dialog = new CreateSprintForm(contextA);
      createSprintDialog = new ChooserDialog();
      createSprintDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
      showDialog(createSprintDialog, dialog, AppContext.localization.getTerm("window_title.Create_sprint"), false, false,
         dialog.getButtonPanel().getOkButton(), dialog.getFieldPanel().getField(1).getFocusComponent());
   }


   public static void disposeCreateSprintDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create sprint...");
      createSprintDialog.dispose();
   }


   /**
    * The owner, ioa and name are forwarded to CreateConfForm with false as the last argument.
    * showCopyConfDialog makes the same call with true and stores its dialog in the same
    * createConfDialog field.
    */
   public static void showCreateConfDialog(ConfOwner owner, int ioa, String name)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create conf dialog box...");

      CreateConfForm dialog = new CreateConfForm(owner, ioa, name, false);
      // When the form has no core, no dialog is created. createConfDialog then keeps its previous
      // value, which a later dispose call would act on.
      if (dialog.getCore() != null)
      {
         createConfDialog = new ChooserDialog();
         showDialog(createConfDialog, dialog, AppContext.localization.getTerm("window_title.Create_configuration"),
            true, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeCreateConfDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create conf...");
      // Closes whichever of the create and copy configuration dialogs was shown last, since both
      // write this field.
      createConfDialog.dispose();
   }


   /**
    * Create, copy and edit all use UserProfileForm and differ only in the short argument: 1 here,
    * 2 for copy and 3 for edit. Only this variant sets a preferred size.
    */
   public static void showCreateUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create user profile dialog box...");

      UserProfileForm dialog = new UserProfileForm(contextA, (short) 1);
      // A form without a core leaves createUserProfileDialog untouched and shows nothing.
      if (dialog.getCore() != null)
      {
         createUserProfileDialog = new ChooserDialog();
         createUserProfileDialog.setPreferredSize(new CDimension(AppContext.uiScale, 860, 700));
         showDialog(createUserProfileDialog, dialog, AppContext.localization.getTerm("window_title.Create_user_profile"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeCreateUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create user profile...");
      createUserProfileDialog.dispose();
   }


   public static void showCopyUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy user profile dialog box...");

      // The copy variant of the profile form. Like the create variant it is shown only when the
      // form has a core, but it gets no preferred size.
      UserProfileForm dialog = new UserProfileForm(contextA, (short) 2);
      if (dialog.getCore() != null)
      {
         copyUserProfileDialog = new ChooserDialog();
         showDialog(copyUserProfileDialog, dialog, AppContext.localization.getTerm("window_title.Copy_user_profile"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeCopyUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy user profile...");
      copyUserProfileDialog.dispose();
   }


   /**
    * Edit variant, using mode 3. Its dialog is kept in aboutDialog, which
    * disposeEditUserProfileDialog reads, so the two methods must stay paired on that field.
    */
   public static void showEditUserProfileDialog(UserProfileDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing edit user profile dialog box...");

      UserProfileForm dialog = new UserProfileForm(contextA, (short) 3);
      if (dialog.getCore() != null)
      {
         aboutDialog = new ChooserDialog();
         showDialog(aboutDialog, dialog, AppContext.localization.getTerm("window_title.Edit_user_profile"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeEditUserProfileDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing edit user profile...");
      // Disposes the dialog last stored by showEditUserProfileDialog. It throws if that method
      // never got past its core check.
      aboutDialog.dispose();
   }


   /**
    * Builds AddConfFormForm with false. showAddConfDialog builds it with true and writes to the
    * same addConfFormDialog field, so disposeAddConfFormDialog closes whichever of the two was
    * shown last.
    */
   public static void showAddConfFormDialog(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add conf form dialog box...");

      AddConfFormForm dialog = new AddConfFormForm(contextA, false);
      if (dialog.getCore() != null)
      {
         addConfFormDialog = new ChooserDialog();
         showDialog(addConfFormDialog, dialog, AppContext.localization.getTerm("window_title.Add_configuration_form"),
            true, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeAddConfFormDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing add conf form...");
      // Closes the dialog from either showAddConfFormDialog or showAddConfDialog.
      addConfFormDialog.dispose();
   }


   /**
    * Delegates entirely to the owner's removeSelectedForm. No dialog is opened, so what is removed
    * depends only on the owner's current selection.
    */
   public static void removeConfForm(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "removing conf form...");
      contextA.removeSelectedForm();
   }


   /**
    * Shares the form class, the title key and the addConfFormDialog field with
    * showAddConfFormDialog; the true flag is the only difference.
    */
   public static void showAddConfDialog(ConfFormOwner contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing add conf dialog box...");

      AddConfFormForm dialog = new AddConfFormForm(contextA, true);
      if (dialog.getCore() != null)
      {
         addConfFormDialog = new ChooserDialog();
         showDialog(addConfFormDialog, dialog, AppContext.localization.getTerm("window_title.Add_configuration_form"),
            true, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   /**
    * Builds MonitoringConfForm with false. showCopyMonitoringConfDialog uses true and the same
    * createMonitoringConfDialog field, so one dispose method serves both.
    */
   public static void showCreateMonitoringConfDialog(MonitoringConfigurationDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing create monitoring conf dialog box...");

      MonitoringConfForm dialog = new MonitoringConfForm(contextA, false);
      if (dialog.getCore() != null)
      {
         createMonitoringConfDialog = new ChooserDialog();
         showDialog(createMonitoringConfDialog, dialog, AppContext.localization.getTerm("window_title.Create_monitoring_configuration"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   public static void disposeCreateMonitoringConfDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing create monitoring conf...");
      // Closes the create or copy monitoring dialog, whichever was shown last.
      createMonitoringConfDialog.dispose();
   }


   /**
    * Copy counterpart of showCreateConfDialog. Only the last constructor argument differs (true),
    * and the dialog is closed through disposeCreateConfDialog.
    */
   public static void showCopyConfDialog(ConfOwner owner, int ioa, String name)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy conf dialog box...");

      CreateConfForm dialog = new CreateConfForm(owner, ioa, name, true);
      if (dialog.getCore() != null)
      {
         createConfDialog = new ChooserDialog();
         showDialog(createConfDialog, dialog, AppContext.localization.getTerm("window_title.Create_configuration"),
            true, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   /**
    * Copy counterpart of showCreateMonitoringConfDialog, built with true. It reuses the create
    * dialog's field and is closed through disposeCreateMonitoringConfDialog.
    */
   public static void showCopyMonitoringConfDialog(MonitoringConfigurationDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy conf dialog box...");

      MonitoringConfForm dialog = new MonitoringConfForm(contextA, true);
      if (dialog.getCore() != null)
      {
         createMonitoringConfDialog = new ChooserDialog();
         showDialog(createMonitoringConfDialog, dialog, AppContext.localization.getTerm("window_title.Create_configuration"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
   }


   /**
    * Shows the dialog with no core check and no selection check. The specification context is
    * handed to CopySutForm unchanged.
    */
   public static void showCopySutDialog(ExecutableSpecification contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy sut dialog box...");

      CopySutForm dialog = new CopySutForm(contextA);
      copySutDialog = new ChooserDialog();
      showDialog(copySutDialog, dialog, AppContext.localization.getTerm("window_title.Copy_sut"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopySutDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy sut...");
      copySutDialog.dispose();
   }


   /**
    * Same unconditional sequence as the sut copy: build the form, store a new dialog, then show it
    * with the OK button and no focus component.
    */
   public static void showCopyRequirementDialog(RequirementSource contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy requirement dialog box...");

      CopyRequirementForm dialog = new CopyRequirementForm(contextA);
      copyRequirementDialog = new ChooserDialog();
      showDialog(copyRequirementDialog, dialog, AppContext.localization.getTerm("window_title.Copy_requirement"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopyRequirementDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy requirement...");
      copyRequirementDialog.dispose();
   }


   /**
    * The requirement report data is passed to CopySpecificationForm. Nothing is checked before the
    * dialog is shown.
    */
   public static void showCopySpecificationDialog(RequirementReportData contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy specification dialog box...");

      CopySpecificationForm dialog = new CopySpecificationForm(contextA);
      copySpecificationDialog = new ChooserDialog();
      showDialog(copySpecificationDialog, dialog, AppContext.localization.getTerm("window_title.Copy_specification"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopySpecificationDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy speciciation...");
      copySpecificationDialog.dispose();
   }


   /**
    * Unconditional like the other plain copy dialogs. copyTestDialog always points to the dialog
    * from the latest call.
    */
   public static void showCopyTestDialog(TestDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy test dialog box...");

      CopyTestForm dialog = new CopyTestForm(contextA);
      copyTestDialog = new ChooserDialog();
      showDialog(copyTestDialog, dialog, AppContext.localization.getTerm("window_title.Copy_test"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopyTestDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy test...");
      copyTestDialog.dispose();
   }


   /**
    * Unlike most show methods, this one also handles the no-core case by clearing the field. That
    * lets disposeCopyTestcaseDialog be called safely without a displayed dialog.
    */
   public static void showCopyTestcaseDialog(TestcaseSource contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy testcase dialog box...");

      CopyTestcaseForm dialog = new CopyTestcaseForm(contextA);
      if (dialog.getCore() != null)
      {
         copyTestcaseDialog = new ChooserDialog();
         showDialog(copyTestcaseDialog, dialog, AppContext.localization.getTerm("window_title.Copy_testcase"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
      else
      {
         // Clearing the field here drops any dialog from an earlier call, so the dispose method
         // skips it instead of disposing a stale window.
         copyTestcaseDialog = null;
      }
   }


   public static void disposeCopyTestcaseDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy testcase...");
      // The null check covers both a show call that found no core and no show call at all.
      if (copyTestcaseDialog != null)
      {
         copyTestcaseDialog.dispose();
      }
   }


   /**
    * Follows the testcase copy pattern: show when the form has a core, otherwise clear the field.
    */
   public static void showCopyReusableTestcaseDialog(ReusableTestcaseDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy reusable testcase dialog box...");

      CopyReusableTestcaseForm dialog = new CopyReusableTestcaseForm(contextA);
      if (dialog.getCore() != null)
      {
         copyReusableTestcaseDialog = new ChooserDialog();
         showDialog(copyReusableTestcaseDialog, dialog, AppContext.localization.getTerm("window_title.Copy_reusable_testcase"),
            false, false, dialog.getButtonPanel().getOkButton(), null);
      }
      else
      {
         // A null field makes disposeCopyReusableTestcaseDialog a no-op.
         copyReusableTestcaseDialog = null;
      }
   }


   public static void disposeCopyReusableTestcaseDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy reusable testcase...");
      // A null field means the last show call displayed nothing, so there is nothing to close.
      if (copyReusableTestcaseDialog != null)
      {
         copyReusableTestcaseDialog.dispose();
      }
   }


   /**
    * The short contextB is forwarded to CopyFolderForm alongside the folder node. This local
    * parameter hides the static contextB field inside this method.
    */
   public static void showCopyFolderDialog(FolderNode contextA, short contextB)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy folder dialog box...");

      CopyFolderForm dialog = new CopyFolderForm(contextA, contextB);
      copyFolderDialog = new ChooserDialog();
      showDialog(copyFolderDialog, dialog, AppContext.localization.getTerm("window_title.Copy_folder"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopyFolderDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy folder...");
      copyFolderDialog.dispose();
   }


   /**
    * Unconditional copy dialog built from the campaign target. Its field is overwritten on every
    * call.
    */
   public static void showCopyCampaignDialog(CampaignDeleteTarget contextA)
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "showing copy campaign dialog box...");

      CopyCampaignForm dialog = new CopyCampaignForm(contextA);
      copyCampaignDialog = new ChooserDialog();
      showDialog(copyCampaignDialog, dialog, AppContext.localization.getTerm("window_title.Copy_campaign"),
         false, false, dialog.getButtonPanel().getOkButton(), null);
   }


   public static void disposeCopyCampaignDialog()
   {
      CTraceUtils.trace((short) 3, AppContext.traceSettings, true, "[actions       ]  ", "disposing copy campaign...");
      // Precondition: showCopyCampaignDialog has run at least once. Otherwise copyCampaignDialog
      // is null and this throws.
      copyCampaignDialog.dispose();
   }

}
