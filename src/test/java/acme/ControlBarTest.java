/*
 * Builds ControlBar instances from a bit mask and a handler, clicks their buttons and checks which
 * handler methods ran. Each handler here records its calls in the calls list, and doClick runs the
 * action listeners on the calling thread, so the list is complete when it is compared. The bar
 * takes its button order from AppContext.userPreferences when it is built, which is why the
 * preferences are reset before each test.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The button bar at the foot of the client's panels: the buttons of its mask, each click handed to the
 * panel by the panel's type.
 */
class ControlBarTest {

	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty list;
	 * ItemPanel, an inner class, writes to the list of its enclosing instance.
	 */
	private final List<String> calls = new ArrayList<>();

	@BeforeEach
	void preferences() {
		// The third test puts submit first through the preferences; this reset gives every other
		// test the default order, with cancel first.
		AppContext.userPreferences = new CUserPreferencesConfProperties("alice", "");
	}

	/** an item panel that also answers yes/no, preview and generate */
	class ItemPanel extends CampaignSessionContext implements ConfirmationHandler, PreviewHandler, GenerateHandler {
		@Override public void cancel() { calls.add("cancel"); }
		@Override public void submit() { calls.add("submit"); }
		@Override public void open() { calls.add("open"); }
		@Override public void update() { calls.add("update"); }
		@Override public void hide() { calls.add("hide"); }
		@Override public void exit() { calls.add("exit"); }
		@Override public TreeContainerBase getTreePanel() { return null; }
		@Override public void confirm() { calls.add("confirm"); }
		@Override public void reject() { calls.add("reject"); }
		@Override public void preview() { calls.add("preview"); }
		@Override public void prepareGeneration() { calls.add("prepare"); }
		@Override public void generate() { calls.add("generate"); }
	}

	@Test
	void eachButtonOfAnItemPanelsBarReachesThePanel() {
		// 0xFFF & ~0x60 is 0xF9F: the twelve low bits with 0x20 and 0x40 cleared. Every component
		// of the button panel must be a JButton; they are clicked in panel order, which is the
		// order of the expected calls.
		ControlBar bar = new ControlBar(0xFFFL & ~0x60L, new ItemPanel());
		for (Component button : bar.getButtonPanel().getComponents()) {
			((JButton) button).doClick();
		}
		assertEquals(List.of("open", "cancel", "exit", "submit", "update", "hide", "confirm", "reject", "preview", "prepare", "generate"), calls);
	}

	@Test
	void theSettingsScreensAndTheResultsPanelsGetCancelAndSubmit() {
		ProcessHandler settings = new ProcessHandler(ApplicationLoader.class) {
			@Override public void cancel() { calls.add("settings cancel"); }
			@Override public void submit() { calls.add("settings submit"); }
		};
		StepHandler preferences = new StepHandler(ApplicationLoader.class) {
			@Override public void cancel() { calls.add("preferences cancel"); }
			@Override public void submit() { calls.add("preferences submit"); }
		};
		AbstractResultsPanel results = new AbstractResultsPanel(new ItemPanel()) {
			@Override public void submit() { calls.add("results submit"); }
		};
		// Each click uses a fresh bar with mask 3, which has both a cancel and a submit button, as
		// the third test shows.
		new ControlBar(3L, settings).getCancelButton().doClick();
		new ControlBar(3L, settings).getSubmitButton().doClick();
		new ControlBar(3L, preferences).getSubmitButton().doClick();
		new ControlBar(3L, results).getSubmitButton().doClick();
		assertEquals(List.of("settings cancel", "settings submit", "preferences submit", "results submit"), calls);
	}

	@Test
	void theUsersPreferencePutsSubmitBeforeCancel() {
		ControlBar bar = new ControlBar(3L, new ItemPanel());
		assertSame(bar.getCancelButton(), bar.getButtonPanel().getComponent(0));
		// The preferences text holds key=value lines; the trailing space after 14 still gives a
		// font size of 14.
		AppContext.userPreferences = new CUserPreferencesConfProperties("alice", "font.size=14 \nsubmit.button.first=true");
		bar = new ControlBar(3L, new ItemPanel());
		assertSame(bar.getSubmitButton(), bar.getButtonPanel().getComponent(0));
		assertEquals(14, AppContext.userPreferences.fontSize);
	}

	@Test
	void aSubmitSwitchedOffTurnsGreyAndKeepsItsWidth() {
		ControlBar bar = new ControlBar(3L, new ItemPanel());
		// Once switched off, the submit icon is a ColorIcon that keeps the width checked below.
		bar.updateSubmitIcon(false);
		ColorIcon icon = (ColorIcon) bar.getSubmitButton().getIcon();
		assertEquals(150, icon.getIconWidth());
		JPanel canvas = new JPanel();
		// A 150 by 30 image painted from 0,0 has its centre at 75,15, the pixel read below.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(150, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(canvas, image.getGraphics(), 0, 0);
		assertEquals(IConstantsStyle.COLOR_LIGHTER_GREY.getRGB(), image.getRGB(75, 15));
		assertTrue(bar.getCancelButton().getIcon() instanceof ColorIcon);
	}

	@Test
	void submittingAManualLaunchersResultsLetsTheLauncherFinish() {
		com.zenrano.xlauncher.tabular_manual.CLauncherImpl tabular = new com.zenrano.xlauncher.tabular_manual.CLauncherImpl() {
			@Override public synchronized void setReadyToBeFinalized(boolean ready) { calls.add("tabular " + ready); }
		};
		com.zenrano.xlauncher.tree_step_manual.CLauncherImpl tree = new com.zenrano.xlauncher.tree_step_manual.CLauncherImpl() {
			@Override public synchronized void setReadyToBeFinalized(boolean ready) { calls.add("tree " + ready); }
		};
		// A bar with mask 2 still has a submit button; each launcher's override records the flag
		// it receives.
		new ControlBar(2L, tabular).getSubmitButton().doClick();
		new ControlBar(2L, tree).getSubmitButton().doClick();
		assertEquals(List.of("tabular true", "tree true"), calls);
	}
}
