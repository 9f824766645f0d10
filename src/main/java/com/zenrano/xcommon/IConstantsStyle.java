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

	// --- h2: the client's widgets (button bar, form fields, result tables, notices) ---
	/** the button bar's affirmative (green) and negative (red) buttons, and a button switched off */
	Color LOGO_GREEN = new Color(42, 153, 63);
	Color LOGO_RED = new Color(200, 40, 40);
	Color COLOR_LIGHTER_GREY = new Color(200, 200, 200);
	Font FONT_BIGGER_PLAIN = new Font(Font.DIALOG, Font.PLAIN, 16);
	/** form fields: read-only and editable backgrounds and texts, and a field whose value was changed */
	Color COLOR_FORM_READONLY_BG = new Color(230, 230, 230);
	Color COLOR_FORM_READWRITE_BG = Color.WHITE;
	Color COLOR_USER_INPUT_READONLY_FG = new Color(96, 96, 96);
	Color COLOR_USER_INPUT_READWRITE_FG = Color.BLACK;
	Color COLOR_FORMITEM_BEING_EDITED_BG = new Color(255, 240, 180);
	/** result counts by result code: not executed, success, failure, indefinite, not executable, unknown, info */
	Color COLOR_RESULT_NOT_EXECUTED_TEXT = new Color(96, 96, 96);
	Color COLOR_RESULT_SUCCESS_TEXT = new Color(0, 128, 0);
	Color COLOR_RESULT_FAILURE_TEXT = new Color(200, 0, 0);
	Color COLOR_RESULT_INDEFINITE_TEXT = new Color(200, 120, 0);
	Color COLOR_RESULT_NOT_EXECUTABLE_TEXT = new Color(0, 0, 139);
	Color COLOR_RESULT_UNKNOWN_TEXT = new Color(128, 0, 128);
	Color COLOR_RESULT_INFO_TEXT = new Color(0, 128, 160);
	/** table rows: even (dark) and odd (light) stripes, and a selected row */
	Color COLOR_TABLE_DARKLINE_BG = new Color(235, 240, 245);
	Color COLOR_TABLE_LIGHTLINE_BG = Color.WHITE;
	Color COLOR_TABLE_SELECTED_BG = new Color(184, 207, 229);
	/** a notice's text */
	Color COLOR_DARK_RED = new Color(160, 0, 0);
	// --- h1: the client's trees and their panels ---
	Color COLOR_VERY_DARK_BLUE = new Color(0, 0, 96);

	// --- wf: reports and dashboards ---
	/** the reports' headings, the tabs' texts, the dashboards' separators and the display-group sidebar */
	Color COLOR_HEADER_FG = new Color(31, 78, 121);
	Color COLOR_LIGHT_GREY = new Color(211, 211, 211);
	Color COLOR_SIDEBAR_BACKGROUND = new Color(245, 245, 245);
}
