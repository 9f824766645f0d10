package acme;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import javax.swing.JLabel;

/**
 * Static helpers that map an item's type and state to an icon key, set it on a label and, in most
 * cases, a translated tooltip. Keys are built by joining suffixes, so every reachable combination
 * must be a name that getIcon knows.
 */
public class ImageLoader implements ItemTypeConstants, ItemStatusConstants, TreeKindConstants, UiConstants,
		ApiCampaignOperations, TestData, MessageCounter, IConstants, IConstantsThread
{
	public static float iconScale = (float) 1;
	public static float disabledAlpha = (float) 0.39;

	public static void setSearchMenuItemIcon(short nodeType, oMMinRV valueRV, boolean match)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ",
				"setting icon to search menu item...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- type  : " + nodeType);

		// The suffix is appended to the base key, e.g. step with a match gives "STEP_MATCH".
		String matchStatusAsString = (match) ? "_MATCH" : "_NO_MATCH";

		switch (nodeType)
		{
		case 16: // step
			valueRV.setIcon(getIcon("STEP" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.translator.getTerm("element.step"));
			break;

		case 18: // step parameter
			valueRV.setIcon(getIcon("STEPPARAMETER" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.translator.getTerm("element.parameter"));
			break;

		case 20: // step check
			valueRV.setIcon(getIcon("STEPCHECK" + matchStatusAsString));
			valueRV.setToolTipText(AppContext.translator.getTerm("element.check"));
			break;

		// unknown
		default:
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type not identified");
			valueRV.setIcon(getIcon("UNKNOWN"));
			break;
		}
	}

	public static void setStatusIcon(JLabel iconLabel, short status)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- status: " + status);
		switch (status)
		{
		case 1: // not filtered
			iconLabel.setIcon(getIcon("EMPTY"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("status.not_filtered"));
			break;

		case 2: // filtered
			iconLabel.setIcon(getIcon("FILTERED_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("status.filtered"));
			break;

		case 3: // filtered and greyed
			iconLabel.setIcon(getIcon("FILTEREDGREYED_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("status.filtered"));
			break;

		// unknown
		default:
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type not identified");
			iconLabel.setIcon(getIcon("UNKNOWN"));
			break;
		}
	}

	public static void setSeverityIcon(JLabel iconLabel, short severity)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- severity: " + severity);
		switch (severity)
		{
		case 10:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_BLOCKING_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Blocking_severity"));
			break;

		case 20:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_MAJOR_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Major_severity"));
			break;

		case 30:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_MINOR_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Minor_severity"));
			break;

		case 40:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_COSMETIC_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Cosmetic_severity"));
			break;

		case 50:
			iconLabel.setIcon(getIcon("DEFECT_SEVERITY_ENHANCEMENT_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Enhancement_severity"));
			break;

		// Values outside 10 to 50 get the empty icon and leave the tooltip unchanged.
		default:
			iconLabel.setIcon(getIcon("EMPTY"));
			break;
		}
	}

	public static void setPriorityIcon(JLabel iconLabel, short priority)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- priority: " + priority);
		switch (priority)
		{
		case 10:
			iconLabel.setIcon(getIcon("PRIORITY_HIGH_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.High_priority"));
			break;

		case 20:
			iconLabel.setIcon(getIcon("PRIORITY_NORMAL_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Normal_priority"));
			break;

		case 30:
			iconLabel.setIcon(getIcon("PRIORITY_LOW_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Low_priority"));
			break;

		// Values outside 10 to 30 get the empty icon and leave the tooltip unchanged.
		default:
			iconLabel.setIcon(getIcon("EMPTY"));
			break;
		}
	}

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
		// The raw number becomes the tooltip for every value, including out-of-range ones that
		// show the empty icon.
		iconLabel.setToolTipText("" + priority);
	}

	public static void setRiskIcon(JLabel iconLabel, short risk)
	{
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "setting icon to label ...");
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[image Loader  ]  ", "- risk: " + risk);
		// Thresholds are tested from highest to lowest with >=, so the first match wins and the
		// order must be kept. For example, with a moderate limit of 200, a risk of 150 shows
		// green, 50 shows "not set", and -1 shows the empty icon with no tooltip change.
		if (risk >= AppContext.riskConfig.getRiskLimitMaximum())
		{
			iconLabel.setIcon(getIcon("RISK_BLACK_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Maximum_risk"));
		}
		else if (risk >= AppContext.riskConfig.getRiskLimitHigh())
		{
			iconLabel.setIcon(getIcon("RISK_RED_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.High_risk"));
		}
		else if (risk >= AppContext.riskConfig.getRiskLimitModerate())
		{
			iconLabel.setIcon(getIcon("RISK_AMBER_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Moderate_risk"));
		}
		else if (risk >= 100)
		{
			iconLabel.setIcon(getIcon("RISK_GREEN_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Minimum_risk"));
		}
		else if (risk >= 0)
		{
			iconLabel.setIcon(getIcon("RISK_NOTSET_TREE"));
			iconLabel.setToolTipText(AppContext.translator.getTerm("label.tooltip.Not_set_risk"));
		}
		else
		{
			iconLabel.setIcon(getIcon("EMPTY"));
		}
	}

	public static void setTreeIcon(JLabel iconLabel, short type, boolean isExpanded)
	{
		// Status -1 matches no status case, so items that depend on status show their default
		// icon.
		setTreeIcon(iconLabel, type, (short) -1, isExpanded);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, short status, boolean isExpanded)
	{
		// Defaults to an active, non-LDAP, non-special, plain-tree, unlocked item with no campaign
		// session state.
		setTreeIcon(iconLabel, type, status, (short) -1, isExpanded, true, false, false, (short) 0,
				false);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, boolean isExpanded, boolean active,
			boolean ldapUser, boolean isSpecial)
	{
		// Both status values are -1, so only type and the boolean flags choose the icon.
		setTreeIcon(iconLabel, type, (short) -1, (short) -1, isExpanded, active, ldapUser, isSpecial,
				(short) 0, false);
	}

	public static void setTreeIcon(JLabel iconLabel, short type, short status, boolean isExpanded,
			boolean active, boolean ldapUser, boolean isSpecial, short tree, boolean isLocked)
	{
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
		String campaignSessionStatusAsString = "";

		// Only values 1 to 5 add a suffix. Any other value, including the -1 the shorter overloads
		// pass, leaves it empty. Status 10, session 2 and tree 1 give
		// "CAMPAIGNSESSION_STATUS_NEW_RUNNING_FROZEN_TREE".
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

		// Any tree value other than 1 or 2, including the 0 the overloads pass, keeps the plain
		// suffix. Only keys built with treeType change with it; the fixed keys below ignore it.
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
		// Asset folders share the folder icons.
		case 29: // asset folder
			// isSpecial picks the special variant, and expansion picks opened or closed.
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

			// Unknown statuses use a fixed key, so frozen or signed trees are not reflected here.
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

			// Any other status still carries the session and tree suffixes, unlike the other typed
			// defaults.
			default:
				iconLabel.setIcon(getIcon("CAMPAIGNSESSION" + campaignSessionStatusAsString  + treeType));
				break;
			}
			break;

		case 10: // defect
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
			// isSpecial takes precedence over active and LDAP. A disabled user is checked before
			// the LDAP flag, so a disabled LDAP user gets its own icon.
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
			// An inactive task gets the disabled variant. The two-flag overload of setTreeIcon
			// passes active as true.
			if (active)
				iconLabel.setIcon(getIcon("TASK_TREE"));
			else
				iconLabel.setIcon(getIcon("TASK_DISABLED_TREE"));
			break;

		case 28: // sprint
			switch (status)
			{
			case 10:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_NEW_TREE"));
				break;

			case 20:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_RUNNING_TREE"));
				break;

			// Every status other than 10 and 20, including -1 from the overloads, shows the
			// finished sprint icon.
			default:
				iconLabel.setIcon(getIcon("SPRINT_STATUS_FINISHED_TREE"));
				break;
			}
			break;

		case 34: // SQL report
			iconLabel.setIcon(getIcon("SQLREPORT_TREE"));
			break;

		case 30: // attachment

			// Only the attachment key combines the lock state with the tree suffix.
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

			// Status 3 has no case here and shows the generic session icon.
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

			// The asset case reads status as an asset type id. A missing or null map entry
			// concatenates to "null_TREE", and that is the signal to fall back to the generic
			// asset icon; a type actually named "null" would fall back too.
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
			CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[image Loader  ]  ",
					"node type " + type + " not identified");
			iconLabel.setIcon(getIcon("UNKNOWN_TREE"));
			break;
		}
	}
}
