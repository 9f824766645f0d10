/*
 * Checks trigger loading the way the client's loader does it: the settings name a class, and
 * AgentCategoryService.instantiate builds it with database connection properties from the same
 * settings. The first test loads the template trigger, captures standard output while calling two
 * of its methods, and compares the printed lines. The second test shows that a class that is not a
 * trigger, or one that does not exist, gives null, while null connection properties still give a
 * trigger.
 */
package com.zenrano.xtrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;
import com.zenrano.xstudio_agent.AgentCategoryService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trigger that the settings name is made as the client's loader makes it (ApplicationLoader.initializeApplication):
 * the class named by trigger.implementation, given the database connection of the same settings.
 */
public class TriggerLoadingTest {

	@TempDir
	Path folder;

	@Test
	void theTriggerNamedByTheSettingsIsLoadedAndInitialized() throws Exception {
		Path settings = folder.resolve("xstudio.conf");
		// The class name is padded with spaces on both sides, so the trim below is what turns the
		// value into a loadable class name.
		Files.writeString(settings, "database.name=backend\ntrigger.implementation= com.zenrano.xtrigger.template.CTriggerImpl \n");
		CApplicationConfProperties appConfig = new CApplicationConfProperties(settings.toString());

		CTrigger trigger = AgentCategoryService.instantiate(appConfig.getTriggerImplementation().trim(), new CDatabaseConnectionProperties(appConfig));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer at once, so nothing is lost when the
		// stream is swapped back.
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals(1, trigger.initialize().getResult());
			assertEquals(1, trigger.onTestsTreeRefreshed().getResult());
		} finally {
			// Restoring in finally keeps a failed assertion from leaving System.out captured for
			// later tests.
			System.setOut(out);
		}
		// Carriage returns are removed so that lines ending in CRLF compare equal to the expected
		// LF text.
		assertEquals("{template    }  initialize()\n{template    }  onTestsTreeRefreshed()\n", printed.toString().replace("\r", ""));
	}

	@Test
	void aClassThatIsNoTriggerOrIsMissingGivesNoTrigger() {
		// none.conf is never created, so these properties are built from a settings file that does
		// not exist.
		CDatabaseConnectionProperties database = new CDatabaseConnectionProperties(new CApplicationConfProperties(folder.resolve("none.conf").toString()));
		assertNull(AgentCategoryService.instantiate("java.lang.StringBuilder", database));
		assertNull(AgentCategoryService.instantiate("com.zenrano.xtrigger.template.NoSuchTrigger", database));
		assertTrue(AgentCategoryService.instantiate("com.zenrano.xtrigger.template.CTriggerImpl", (CDatabaseConnectionProperties) null) != null);
	}
}
