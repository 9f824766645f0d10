package com.zenrano.xcommon;

import java.awt.Color;
import java.awt.Font;

/**
 * Colors and fonts of the user interfaces.
 */
public interface IConstantsStyle {

	Color COLOR_PANEL_BACKGROUND = new Color(238, 238, 238);
	Color COLOR_DARK_GREY = new Color(96, 96, 96);
	Color COLOR_VERY_DARK_GREY = new Color(64, 64, 64);
	Color COLOR_DARK_BLUE = new Color(0, 0, 139);
	Color COLOR_EXTREMELY_DARK_GREEN = new Color(0, 64, 0);
	Color COLOR_DARK_PURE_GREEN = new Color(0, 128, 0);
	Color COLOR_VERY_DARK_RED = new Color(128, 0, 0);

	Font FONT_BIG_PLAIN = new Font(Font.DIALOG, Font.PLAIN, 14);
	Font FONT_NORMAL_CODE = new Font(Font.MONOSPACED, Font.PLAIN, 12);

	// --- h1: the client's trees and their panels ---
	/** the background of a form's field while its value differs from the one it was given */
	Color COLOR_FORMITEM_BEING_EDITED_BG = new Color(255, 250, 205);
	/** the text the user types in a field he may change */
	Color COLOR_USER_INPUT_READWRITE_FG = new Color(0, 0, 96);
	Color COLOR_VERY_DARK_BLUE = new Color(0, 0, 96);
}
