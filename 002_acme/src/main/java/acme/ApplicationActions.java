/*
 * Runs a schema update or a patch on a worker thread while a Swing timer polls its progress into a
 * ProgressMonitor. Also opens and closes the settings, purge, models, glossaries,
 * internationalization and about screens, and refreshes, expands, collapses or filters the
 * application's trees. Both start methods share poolThreadState, agentProgressMonitor and
 * pollTimer: each builds a monitor, a worker and a 200 ms timer, hands all of them to a
 * ProgressTimerListener, sets the shared state under its lock, then starts the worker and the
 * timer. Each show method keeps its dialog in a static field, so the matching dispose method may
 * only run after it. refreshTree dispatches on the runtime type of the container, and
 * refreshAllTrees feeds it every top-level container before refreshing the main frame's panels.
 */
package acme;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.ui.CDimension;
import com.zenrano.xcommon.utils.CTraceUtils;
import javax.swing.JToggleButton;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * application actions: schema update and patch progress, screens, and tree handling.
 */
public class ApplicationActions
		implements
			IActionConstants,
			IConstants,
			IConstantsThread
	{
	
		private static ChooserDialog																defaultDialog;
		private static ChooserDialog																filterReqAttributesDialog;
		private static ChooserDialog																aboutDialogCache;
		
		/**
		 * parent of the schema update and patch progress monitors.
		 */
		private static ChooserDialog																progressParentDialog;
		
		/**
		 * default <i>Dialog</i> component for container of "internationalization" settings panels that are shown/closed by the application.
		 */
		private static ChooserDialog																i18nDialog;
		/**
		 * default <i>Dialog</i> component for container of "purge" panels that are shown/closed by the application.
		 */
		private static ChooserDialog																purgeDialog;
		/**
		 * default <i>Dialog</i> component for container of "models" panels that are shown/closed by the application.
		 */
		private static ChooserDialog																modelsDialog;
		/**
		 * default <i>Dialog</i> component for container of "glossaries" panels that are shown/closed by the application.
		 */
		private static ChooserDialog																glossariesDialog;	
		protected static ProgressMonitor															progressMonitor;
		protected static DefectActionHandler														defectActionHandler;
		protected static DialogTimerTask															dialogTimerTask;
		
		protected static CThreadState																threadState;
		
		protected static Timer																progressTimer;
		
		/**
		 * a progress monitor for the schema update and patch operations.
		 */
		protected static ProgressMonitor															agentProgressMonitor;
		/**
		 * Worker built by startSchemaUpdate; each call replaces it, so only the latest run stays
		 * reachable from this field.
		 */
		protected static SchemaUpdateThread															agentRegistry;
		/**
		 * Worker built by startPatch from the patch index; like agentRegistry, each call replaces
		 * it.
		 */
		protected static SessionStore																campaignRunner;
		/**
		 * state of the schema update / patch thread.
		 */
		protected static CThreadState																poolThreadState;
		/**
		 * Polling timer shared by both start methods; each start stores a newly built 200 ms timer
		 * here.
		 */
		protected static Timer																pollTimer;
		public static ApplicationContext applicationContext;
		public static ApplicationSettings applicationSettings;	
		

		
	/**
	 * initializes a schema update session.
	 */
	public static void startSchemaUpdate(
									String[] schemas,
									int schemaIndex
									)
		{
		// The schema count becomes the monitor's maximum: for three schemas progress runs from 0
		// to 3, and an empty array gives a range of 0 to 0. A null array fails here, before any UI
		// default is changed.
		int length = schemas.length;
		
		// UIManager defaults are global, so this title and the minimum size below also apply to
		// any later ProgressMonitor or option pane. They are set before the monitor is built so
		// that its dialog picks them up. The schema index is passed as the argument of the
		// translated term.
		UIManager.put(
					"ProgressMonitor.progressText",
					AppContext.translator.getTerm(
										"window_title._Schema_update",
										"" + schemaIndex
										)
					);
		// The 400 by 110 minimum is built through CDimension together with
		// AppContext.screenSettings.
		UIManager.put(
					"OptionPane.minimumSize",
					new CDimension(
								AppContext.screenSettings,
								400,
								110
								)
					);
		// The note starts empty and the range runs from 0 to the schema count; the parent is
		// progressParentDialog, which startPatch shares.
		agentProgressMonitor = new ProgressMonitor(
												progressParentDialog,
												AppContext.translator.getTerm("label.updating") + "...",
												"",
												0,
												length
												);
		// Zero delays make the monitor pop up on its first progress update instead of waiting the
		// Swing defaults of half a second to decide and two seconds to show.
		agentProgressMonitor.setMillisToDecideToPopup(0);
		agentProgressMonitor.setMillisToPopup(0);
		
		// The worker gets the same state object that the timer listener watches, plus the full
		// schema list and the index.
		agentRegistry = new SchemaUpdateThread(
							poolThreadState,
							schemas,
							schemaIndex
							);
		
		// A 200 ms period polls about five times a second; the listener is added afterwards
		// because it needs this timer as a constructor argument.
		pollTimer = new Timer(
							200,
							null
							);
		// Ties this run together: the listener receives the timer, the monitor, the worker and the
		// shared state.
		ProgressTimerListener el = new ProgressTimerListener(
									pollTimer,
									agentProgressMonitor,
									agentRegistry,
									poolThreadState
									);
		
		pollTimer.addActionListener(el);
		
		// Object.notify requires holding the object's lock, hence the synchronized block; the
		// state is set to 2 and one thread waiting on poolThreadState is woken. poolThreadState
		// must be non-null, since synchronizing on null throws NullPointerException.
		synchronized(poolThreadState)
			{
			poolThreadState.setState(
									(short) 2
									);
			poolThreadState.notify();
			}
		// The state is set before the worker starts, and the timer starts last, so polling begins
		// only once the worker is running.
		agentRegistry.start();
		pollTimer.start();
		}
		
	/**
	 * initializes a patch session.
	 */
	public static void startPatch(
								int actualPatchIndex
								)
		{
		// Same global title and size defaults as in startSchemaUpdate, here with the patch index
		// as the term's argument.
		UIManager.put(
					"ProgressMonitor.progressText",
					AppContext.translator.getTerm(
										"window_title._Schema_update",
										"" + actualPatchIndex
										)
					);
		UIManager.put(
					"OptionPane.minimumSize",
					new CDimension(
								AppContext.screenSettings,
								400,
								110
								)
					);
		// Unlike the schema update, the range is fixed at 0 to 100 whatever the patch index.
		agentProgressMonitor = new ProgressMonitor(
												progressParentDialog,
												AppContext.translator.getTerm("label.patching") + "...",
												"",
												0,
												100
												);
		agentProgressMonitor.setMillisToDecideToPopup(0);
		agentProgressMonitor.setMillisToPopup(0);
		
		// The patch worker shares poolThreadState with the listener, as the schema worker does.
		campaignRunner = new SessionStore(
							poolThreadState,
							actualPatchIndex
							);
		// Replaces the shared pollTimer with a new 200 ms timer for this run.
		pollTimer = new Timer(
							200,
							null
							);
		ProgressTimerListener el = new ProgressTimerListener(
									pollTimer,
									agentProgressMonitor,
									campaignRunner,
									poolThreadState
									);
		
		pollTimer.addActionListener(el);
		
		// Same lock, state value 2 and notify as in startSchemaUpdate, done before the worker
		// starts.
		synchronized(poolThreadState)
			{
			poolThreadState.setState(
									(short) 2
									);
			poolThreadState.notify();
			}
		// Worker first, then the polling timer.
		campaignRunner.start();
		pollTimer.start();
		}								
		
	/**
	 * shows the purge screen.
	 */
	public static void showPurgeScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing purge screen..."
						);
		
		// A new panel and a new dialog are built on every call. The dialog is kept in purgeDialog
		// so that disposePurgeScreen can close it; a second call replaces the field, leaving only
		// the newest dialog reachable from it.
		PurgePanel screen = new PurgePanel();
		
		purgeDialog = new ChooserDialog();
		// The panel's view supplies the default size; the title is the translated term.
		showDialog(
				purgeDialog,
				screen,
				AppContext.translator.getTerm("window_title.Cleanup"),
				screen.getView().getDefaultSize()
				);
		}
	
	/**
	 * disposes of the purge screen.
	 */
	public static void disposePurgeScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing purge screen..."
						);
		// Requires a prior showPurgeScreen: before one, purgeDialog is null and this throws
		// NullPointerException.
		purgeDialog.dispose();
		}
	
	/**
	 * shows the models screen.
	 */
	public static void showModelsScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing models screen..."
						);
		
		// As with the purge screen, a fresh panel and dialog are built on every call, and only the
		// latest dialog is kept for disposeModelsScreen.
		ModelsPanel screen = new ModelsPanel();
		
		modelsDialog = new ChooserDialog();
		showDialog(
				modelsDialog,
				screen,
				AppContext.translator.getTerm("window_title.Available_models"),
				screen.getView().getDefaultSize()
				);
		}
	
	/**
	 * disposes of the models screen.
	 */
	public static void disposeModelsScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing models screen..."
						);
		// Valid only after showModelsScreen; otherwise modelsDialog is null.
		modelsDialog.dispose();
		}
	
	/**
	 * shows the glossaries screen.
	 */
	public static void showGlossariesScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"showing glossaries screen..."
						);
		
		// A fresh panel and dialog are built per call; glossariesDialog keeps the latest one for
		// disposeGlossariesScreen.
		GlossariesPanel screen = new GlossariesPanel();
		
		glossariesDialog = new ChooserDialog();
		showDialog(
				glossariesDialog,
				screen,
				AppContext.translator.getTerm("window_title.Available_glossaries"),
				screen.getView().getDefaultSize()
				);
		}
	
	/**
	 * disposes of the glossaries screen.
	 */
	public static void disposeGlossariesScreen()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing glossaries screen..."
						);
		// Valid only after showGlossariesScreen; otherwise glossariesDialog is null.
		glossariesDialog.dispose();
		}
		
	/**
	 * changes application settings.
	 */
	public static void showApplicationSettings()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"changing application settings..."
						);
						
		// The settings screen is built once and kept on ApplicationLoader; later calls only make
		// the existing screen's dialog visible again, so the same screen object is reused.
		if(ApplicationLoader.settingsScreen == null)
			{
			// The handler is given ApplicationLoader.class, initialized, and only then registered,
			// so the null check above sees it on the next call.
			ProcessHandler aps = new ProcessHandler(ApplicationLoader.class);
			
			aps.initialize();
			
			ApplicationLoader.setSettingsScreen(aps);
			}
		else
			ApplicationLoader.settingsScreen.getDialog().setVisible(true);
		}
		
	/**
	 * changes user preferences.
	 */
	public static void showUserPreferences()
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"changing user preferences settings..."
							);
			
			// Unlike the settings screen, a new preferences handler is built, initialized and
			// registered on every call.
			StepHandler ups = new StepHandler(ApplicationLoader.class);
			
			ups.initialize();
			
			ApplicationLoader.setUserPreferencesScreen(ups);
			}
		
	/**
	 * displays the internationalization window.
	 */
	public static void showInternationalization()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"changing internationalization settings..."
						);					
							
		// The internationalization content is a HolidayDeleteTarget panel; its view gives the
		// dialog's default size.
		HolidayDeleteTarget holidayDeleteTarget = new HolidayDeleteTarget();
		
		// Kept in i18nDialog for disposeInternationalization, which throws NullPointerException if
		// called before this.
		i18nDialog = new ChooserDialog();
		showDialog(
				i18nDialog,
				holidayDeleteTarget,
				AppContext.translator.getTerm("window_title.Internationalization"),
				holidayDeleteTarget.getView().getDefaultSize()
				);
		}
		
	/**
	 * disposes of the internationalization window.
	 */
	public static void disposeInternationalization()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"disposing internationalization..."
						);
		i18nDialog.dispose();
		}
		
	/**
	 * displays the application <i>about</i> box.
	 */
	public static void showAboutBox()
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"displaying about box..."
						);
		
		//...display about box...
		new AboutBox();
		}
		
	/**
	 * refreshes <i>dashboard</i> tracks.
	 */
	public static void refreshDashboardTracks(
									ReportContext dv
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing dashboard tracks..."
						);
		
		// Delegates to the given context; a null dv throws NullPointerException after the trace.
		dv.refreshTracks();
		}
		
	/**
	 * refreshes a tree.
	 */
	public static void refreshTree(
								TreeContainer container
								)
		{
		// Dispatch runs from top to bottom and only the first matching type is handled, so a
		// container that matches several of these types takes the earliest branch. A null
		// container matches none and ends in the final else, which traces it as undetermined.
		if(container instanceof DashboardTaskTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing dashboard task tree..."
								);
			
			AppContext.treeManager.refreshDashboardTaskTree();
			}
		else if(container instanceof UserTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing user tree..."
								);
			
			AppContext.treeManager.refreshUserTree();
			}
		else if(container instanceof SutTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sut tree..."
								);
			
			AppContext.treeManager.refreshSutTree();
			}
		else if(container instanceof AgentTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing agent tree..."
								);
			
			AppContext.treeManager.refreshAgentTree();
			}
		else if(container instanceof DocumentTreeFrame)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing document tree..."
								);
			
			AppContext.treeManager.refreshDocumentTree();
			}
		else if(container instanceof RequirementTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req tree..."
								);
			
			// The trigger hook is optional. When present, it runs before the refresh, and a result
			// other than 1 is only traced at level 1; the requirement tree is refreshed either
			// way.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onRequirementsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onRequirementsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
				
			AppContext.treeManager.refreshRequirementTree();
			}
		else if(container instanceof SpecificationTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec tree..."
								);
			
			AppContext.treeManager.refreshSpecificationTree();
			}
		else if(container instanceof TestTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test tree..."
								);
			
			// Same hook pattern for the test tree: a failing result is traced and the refresh
			// still runs.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onTestsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onTestsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
				
			AppContext.treeManager.refreshTestTree();
			}
		else if(container instanceof CampaignTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing campaign tree..."
								);
			
			AppContext.treeManager.refreshCampaignTree();
			}
		else if(container instanceof ProjectTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing project tree..."
								);
			
			AppContext.treeManager.refreshProjectTree();
			}
		else if(container instanceof RootContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect tree..."
								);
			
			// RootContainer is refreshed as the defect tree; its bugs hook result, like the
			// others, never stops the refresh.
			if(AppContext.trigger != null)
				if(AppContext.trigger
						.onBugsTreeRefreshed()
						.getResult() != 1
						)
					{
					CTraceUtils.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									""
									+ "[main          ]  ",
									"trigger.onBugsTreeRefreshed()"
									+ " returned a failure!"
									);
					}
			
			AppContext.treeManager.refreshDefectTree();
			}
		else if(container instanceof SqlReportTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sql report tree..."
								);
			
			AppContext.treeManager.refreshSqlReportTree();
			}
		else if(container instanceof AssetTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing asset tree..."
								);
			
			AppContext.treeManager.refreshAssetTree();
			}
		else if(container instanceof SutSubTreeContainer)
			{
			// Sub-tree containers hold an owner, and here the owner's type picks which panel
			// reloads its trees. Any other owner is traced at level 2 and nothing is refreshed.
			if(( (SutSubTreeContainer) container)
					.getOwner() instanceof RequirementReportData)
				{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing spec - sut tree..."
									);
				
				( (RequirementReportData) ( (SutSubTreeContainer) container)
						.getOwner() )
							.refreshTrees();
				}
			else if(( (SutSubTreeContainer) container)
					.getOwner() instanceof TestDeleteTarget)
					{
						CTraceUtils.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										"" 
										+ "[actions       ]  ",
										"refreshing test - sut tree..."
										);
				
				( (TestDeleteTarget) ( (SutSubTreeContainer) container)
						.getOwner() )
							.refreshTrees();
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof SutSpecSubTreeContainer)			
			{
			// Only an ExecutableSpecification owner is refreshed; other owners are traced at level
			// 2.
			if(( (SutSpecSubTreeContainer) container)
					.getOwner() instanceof ExecutableSpecification)
					{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing sut - spec tree..."
									);
					
					( (ExecutableSpecification) ( (SutSpecSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof TestSubTreeContainer)
			{
			// Checks for an ExecutableSpecification owner first, then a RequirementSource; any
			// other owner is only traced.
			if(( (TestSubTreeContainer) container)
					.getOwner() instanceof ExecutableSpecification)
					{
					CTraceUtils.trace(
									(short) 3,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"refreshing sut - test tree..."
									);
					
					( (ExecutableSpecification) ( (TestSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();
					}
			else if(( (TestSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
						CTraceUtils.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										""
										+ "[actions       ]  ",
										"refreshing req - test tree..."
										);
					
					if(( (TestSubTreeContainer) container)
							.getOwner() instanceof RequirementSource)
							{
							( (RequirementSource) ( (TestSubTreeContainer) container)
									.getOwner() )
										.refreshTrees();						
							}
					else if(( (TestSubTreeContainer) container)
			.getOwner() instanceof RequirementBrowser)
						{
						( (RequirementBrowser) ( (TestSubTreeContainer) container)
				.getOwner() )
						.refreshTrees();						
						}
					else if(( (TestSubTreeContainer) container)
			.getOwner() instanceof RequirementExplorer)
						{
						( (RequirementExplorer) ( (TestSubTreeContainer) container)
				.getOwner() )
						.refreshTrees();						
						}
					}
				else
					{
					CTraceUtils.trace(
									(short) 2,
									AppContext.traceLevel,
									true,
									""
									+ "[actions       ]  ",
									"undetermined sub-tree"
									+ " container ! "
									+ container
									);
					}
			}
		else if(container instanceof SutRequirementSubTreeContainer)
			{
				// The owner is cast to ExecutableSpecification without a check, so it must be one
				// or a ClassCastException follows.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing sut - req tree..."
								);
			
			  ( (ExecutableSpecification) ( (SutRequirementSubTreeContainer) container)
						.getOwner() )
								.refreshTrees();
			}
		else if(container instanceof RequirementSutSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req - sut tree..."
								);
			
			// Owner types are tried in the order RequirementSource, RequirementBrowser,
			// RequirementExplorer. An owner of none of these types is skipped, with no trace
			// beyond the one above.
			if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
					( (RequirementSource) ( (RequirementSutSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();					
					}
				else if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementBrowser)
					{
					( (RequirementBrowser) ( (RequirementSutSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
				else if(( (RequirementSutSubTreeContainer) container)
					.getOwner() instanceof RequirementExplorer)
					{
					( (RequirementExplorer) ( (RequirementSutSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
			}
		else if(container instanceof RequirementSpecSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing req - spec tree..."
								);
			
			// Same three owner types, in the same order, as the requirement–SUT branch above.
			if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementSource)
					{
					( (RequirementSource) ( (RequirementSpecSubTreeContainer) container)
							.getOwner() )
								.refreshTrees();					
					}
				else if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementBrowser)
					{
					( (RequirementBrowser) ( (RequirementSpecSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
				else if(( (RequirementSpecSubTreeContainer) container)
					.getOwner() instanceof RequirementExplorer)
					{
					( (RequirementExplorer) ( (RequirementSpecSubTreeContainer) container)
			.getOwner() )
					.refreshTrees();					
					}
			}
		else if(container instanceof SpecRequirementSubTreeContainer)
			{
				// The owner must be a RequirementReportData; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec - req tree..."
								);
			
			( (RequirementReportData) ( (SpecRequirementSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof SpecTestSubTreeContainer)
			{
				// The owner must be a RequirementReportData, as in the spec–requirement branch.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing spec - test tree..."
								);
			
			( (RequirementReportData) ( (SpecTestSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof TestUserSubTreeContainer)
			{
				// Only the user tree of the TestDeleteTarget owner is reloaded here, not all of
				// its trees.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - user tree..."
								);
			
			( (TestDeleteTarget) ( (TestUserSubTreeContainer) container)
						.getOwner() )
						.refreshUserTree();
			}
		else if(container instanceof TestSpecSubTreeContainer)
			{
				// The owner must be a TestDeleteTarget; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - spec tree..."
								);
			
			( (TestDeleteTarget) ( (TestSpecSubTreeContainer) container)
						.getOwner() )
						.refreshTrees();
			}
		else if(container instanceof TestRequirementSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - req tree..."
								);
			
			// The owner is typed as CampaignSessionContext. A TestDeleteTarget reloads all its
			// trees, a CampaignSessionDeleteTarget only its result trees, and any other owner is
			// left alone.
			CampaignSessionContext cam = ( (TestRequirementSubTreeContainer) container).getOwner();
			
			if(cam instanceof TestDeleteTarget)
				( (TestDeleteTarget) cam).refreshTrees();
			else if(cam instanceof CampaignSessionDeleteTarget)
				( (CampaignSessionDeleteTarget) cam).refreshResultTrees();
			}
		else if(container instanceof TestDependenciesTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing test - dependencies tree..."								
								);
			
			// Mode 1 calls refreshDependencies and mode 2 calls refreshDependents on the
			// container's view, which must be a DependencyView; any other mode does nothing.
			if( ( (TestDependenciesTreeContainer) container).getDependencyMode() == 1)
				( (DependencyView) ( (TestDependenciesTreeContainer) container).getDependencyView() ).refreshDependencies();
			
			else if( ( (TestDependenciesTreeContainer) container).getDependencyMode() == 2)
				( (DependencyView) ( (TestDependenciesTreeContainer) container).getDependencyView() ).refreshDependents();
			}
		else if(container instanceof DefectTestSubTreeContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect - test tree..."								
								);
			
			// Three defect panel types are tried in turn; an owner of any other type is skipped
			// without a trace.
			CampaignSessionContext cam = ( (DefectTestSubTreeContainer) container).getOwner();
			
			if(cam instanceof TestDefectsPanel)
				( (TestDefectsPanel) cam).refreshTrees();
			else if(cam instanceof TestcaseDefectsPanel)
				( (TestcaseDefectsPanel) cam).refreshTrees();
			else if(cam instanceof ExecutionDefectsPanel)
				( (ExecutionDefectsPanel) cam).refreshTrees();
			}
		else if(container instanceof ViewContainer)
			{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing defect - campaign tree..."								
								);
			
			// Only a CampaignSessionDeleteTarget owner has its defect trees refreshed; other
			// owners are ignored.
			CampaignSessionContext cam = ( (ViewContainer) container).getOwner();
			
			if(cam instanceof CampaignSessionDeleteTarget)
				( (CampaignSessionDeleteTarget) cam).refreshDefectTrees();
			}
		else if(container instanceof CampaignTestSubTreeContainer)
			{
				// The owner must be a CampaignDeleteTarget; the cast below is unchecked.
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"refreshing campaign - test tree..."
								);
			
			( (CampaignDeleteTarget) ( (CampaignTestSubTreeContainer) container)
					.getOwner() )
							.refreshTrees();
			}
		else if(container instanceof CampaignSessionPanel)
			{
				// Reloads the result trees of the owner, which must be a
				// CampaignSessionDeleteTarget.
				CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing session"
						+ " - all results trees..."
						);
						
				( (CampaignSessionDeleteTarget) ( (CampaignSessionPanel) container)
						.getOwner() )
								.refreshResultTrees();
			}
		else if(container instanceof CampaignSelectionTreeContainer)
			{
			// This branch and the next three recognize their container types but only trace; no
			// tree is reloaded for them.
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing campaign tree..."
						);
			}
		else if(container instanceof SortingRequest)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing test tree..."
						);
			}
		else if(container instanceof UserProfileDeleteTarget)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing right tree..."
						);
			}
		else if(container instanceof FilterTestAttributesPanel)
			{
			CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"(NOT) refreshing filter tree..."
						);
			}
		else
			{
			// Unknown types, and null, end here and are traced at level 2 with the container's
			// string form; nothing is refreshed.
			CTraceUtils.trace(
							(short) 2,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"undetermined tree"
							+ " container ! "
							+ container
							);
			}
		}
		
	/**
	 * expands all nodes of a given tree.
	 */
	public static void expandAllNodes(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"expanding all nodes..."
						);
		
		// A null container, or one without a tree factory, is skipped quietly after the trace.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().expandAll(true);
		}
		
	/**
	 * expands all nodes of a given tree except test cases nodes.
	 */
	public static void expandAllNodesExceptTestcases(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"expanding all nodes"
						+ " excepted for testcases..."
						);
		
		// Same null guards as expandAllNodes; only the factory call differs.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().expandAllExceptTestcases(true);
		}
		
	/**
	 * collapses all nodes of a given tree.
	 */
	public static void collapseAllNodes(
									TreeContainer container
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"collapsing all nodes..."
						);
		
		// Same null guards; collapseAll takes no argument.
		if(container != null)
			if(container.getTreeFactory() != null)
				container.getTreeFactory().collapseAll();
		}
		
	/**
	 * refreshes all application trees.
	 */
	public static void refreshAllTrees(
									MainFrameContext mainFrame
									)
		{
		CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						""
						+ "[actions       ]  ",
						"refreshing all trees..."
						);
		
		// Each top-level container goes through refreshTree, so the trigger hooks fire for the
		// requirement, test and defect trees just as on a single refresh. A null container from a
		// getter is only traced as undetermined.
		refreshTree(
				AppContext.treeManager.getRequirementTreeContainer()
				);
		// The specification tree is refreshed only when the configuration enables specifications
		// in the lifecycle.
		if(AppContext.configuration.isSpecificationInLifecycleEnabled())	
			refreshTree(
				AppContext.treeManager.getSpecificationTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getTestTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getCampaignTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getDefectTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getSutTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getProjectTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getUserTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getAgentTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getDocumentTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getAssetTreeContainer()
				);
		refreshTree(
				AppContext.treeManager.getSqlReportTreeContainer()
				);						
			
		// The panels are refreshed after every tree. mainFrame is first used here, so a null frame
		// fails only after all trees have been refreshed.
		mainFrame.refreshTaskPanel();
		mainFrame.refreshSessionPanel();
		mainFrame.refreshReportPanel();
		mainFrame.refreshStatusPanel();
		}
		
	/**
	 * shows/hides non-selected (manual selection AND preset filter) nodes for a given tree.
	 */
	public static void setShowOnlySelectedNodes(
									TreeContainer container,
									boolean updateOrNot
									)
		{
		// The container and its factory must be non-null, and the tree's model must be a
		// FilterableTreeModel, or the cast throws ClassCastException.
		TreeFactory factory = container.getTreeFactory();
		FilterableTreeModel model = ( (FilterableTreeModel) factory.getTree().getModel() );
		
		if(updateOrNot)
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"hiding all non-selected"
							+ " (manual selection AND preset filter) nodes..."
							);
			// The container flag and the model filter are set together, so both agree on which
			// mode is active.
			container.setShowingOnlySelectedNodes(true);
			model.setFilter(
					new SelectedNodesFilter()
					);
			}
		else
			{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							""
							+ "[actions       ]  ",
							"showing all nodes..."
							);
			container.setShowingOnlySelectedNodes(false);
			
			// Turning the mode off drops the filter altogether rather than installing one that
			// passes every node.
			model.clearFilter();
			}
			
		// Test trees also recompute their filtered nodes before the reload; reloadTree runs in
		// both modes and for every factory type.
		if(factory instanceof TestTreeFactory)
			( (TestTreeFactory) factory).refreshFilteredNodes();
			
		factory.reloadTree();
		}
		
	/**
	 * shows/hides non-selected (manual selection AND preset filter) nodes for a given tree.
	 */
	public static void toggleSelectedNodesFilter(TreeContainer container, JToggleButton towChk)
		{
		// Same model cast requirement as setShowOnlySelectedNodes; here the button's selection
		// decides the mode.
		TreeFactory factory = container.getTreeFactory();
		FilterableTreeModel model = ( (FilterableTreeModel) factory.getTree().getModel() );
		
		// With a null button neither the flag nor the filter changes, yet the refresh and reload
		// below still run.
		if(towChk != null)
			if(towChk.isSelected())
				{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"hiding all non-selected"
								+ " (manual selection AND preset filter) nodes..."
								);
				// The label follows the selection, so the button reads activeLabel while filtering
				// is on and inactiveLabel after it is switched off.
				towChk.setText(FilterTabsHost.activeLabel);
				container.setShowingOnlySelectedNodes(true);
				model.setFilter(
						new SelectedNodesFilter()
						);
				}
			else
				{
				CTraceUtils.trace(
								(short) 3,
								AppContext.traceLevel,
								true,
								""
								+ "[actions       ]  ",
								"showing all nodes..."
								);
				towChk.setText(FilterTabsHost.inactiveLabel);
				container.setShowingOnlySelectedNodes(false);
				
				model.clearFilter();
				}
			
		if(factory instanceof TestTreeFactory)
			( (TestTreeFactory) factory).refreshFilteredNodes();
			
		factory.reloadTree();
		}
		
		
	/**
	 * shows/hides non-selected nodes for a given tree panel.
	 */
	public static void toggleFilterNodes(
									SelectionTreePanel panel,
									JToggleButton towChk												
									)
		{
		// The view state is fetched before the null check, so panel must be non-null even when
		// towChk is null.
		ViewState view = panel.getTreePanel()
									.getTreeView()
									.getViewState();
		
		// Only the view state's flag and the button text change; unlike the tree-container
		// toggles, no model filter is set and no reload is triggered here.
		if(towChk != null)
			if(towChk.isSelected())
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"hiding all non-selected nodes..."
							);			
										
				towChk.setText(FilterTabsHost.activeLabel);
				view.setShowingOnlySelected(true);
				}
			else
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"showing all nodes..."
							);			
										
				towChk.setText(FilterTabsHost.inactiveLabel);
				view.setShowingOnlySelected(false);
				}
		}
		
		
	/**
	 * shows/hides non-selected nodes for a given tree panel.
	 */
	public static void toggleFilterNodesForTree(
										SelectionTreeFrame panel,
										JToggleButton towChk												
										)
		{
		// Same steps as toggleFilterNodes, but for a SelectionTreeFrame; panel must be non-null
		// before the button is checked.
		ViewState view = panel.getTreePanel()
									.getTreeView()
									.getViewState();
		
		// A null button leaves both the view state and the label unchanged.
		if(towChk != null)
			if(towChk.isSelected())
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"hiding all non-selected nodes..."
							);			
										
				towChk.setText(FilterTabsHost.activeLabel);
				view.setShowingOnlySelected(true);
				}
			else
				{
			CTraceUtils.trace(
							(short) 3,
							AppContext.traceLevel,
							true,
							"[actions       ]  ",
							"showing all nodes..."
							);			
										
				towChk.setText(FilterTabsHost.inactiveLabel);
				view.setShowingOnlySelected(false);
				}
		}
		
	}
