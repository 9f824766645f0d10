-- Schema of the database (MariaDB), with the tables and columns the programs built so far use.
-- Loading it creates the tables anew: tables of the same names are dropped first.

DROP TABLE IF EXISTS table_req_type, table_test_type, table_user, table_folder, table_test, table_case, table_spec, table_req_int,
	table_sut, table_camp, table_sess, table_exec, table_sut_req, table_req_spec, table_spec_test;

CREATE TABLE table_req_type (requirement_type_id INT PRIMARY KEY, requirement_type_name VARCHAR(255) NOT NULL);
CREATE TABLE table_test_type (test_type_id INT PRIMARY KEY, test_type_name VARCHAR(255) NOT NULL, test_type_alias VARCHAR(255),
	test_type_color VARCHAR(32), test_type_index INT);
CREATE TABLE table_user (user_id INT PRIMARY KEY, user_name VARCHAR(255) NOT NULL);
-- The column order of table_folder, table_test and table_def_int is the one the dump shifter (007) reads by position:
-- table_folder's parent folder at 1, table_test's columns 1 and 5 and table_def_int's column 3 (a user) besides the id columns.
CREATE TABLE table_folder (folder_id INT PRIMARY KEY, folder_id_2 INT, folder_name VARCHAR(255) NOT NULL);

CREATE TABLE table_test (test_id INT PRIMARY KEY, test_name VARCHAR(255) NOT NULL, folder_id INT NOT NULL, test_type_id INT, author_id INT,
	test_description TEXT, developer_id INT, category_id INT);
CREATE TABLE table_case (case_id INT PRIMARY KEY, test_id INT NOT NULL, testcase_index INT NOT NULL DEFAULT 0, testcase_name VARCHAR(255) NOT NULL);
CREATE TABLE table_spec (specification_id INT PRIMARY KEY, folder_id INT NOT NULL, specification_name VARCHAR(255) NOT NULL);
CREATE TABLE table_req_int (requirement_id INT PRIMARY KEY, folder_id INT NOT NULL, requirement_name VARCHAR(255) NOT NULL);
CREATE TABLE table_sut (sut_id INT PRIMARY KEY, folder_id INT NOT NULL, sut_name VARCHAR(255) NOT NULL, sut_version VARCHAR(255));

CREATE TABLE table_camp (campaign_id INT PRIMARY KEY, campaign_name VARCHAR(255) NOT NULL);
CREATE TABLE table_sess (campaign_session_id INT PRIMARY KEY, campaign_id INT NOT NULL, campaign_session_name VARCHAR(255) NOT NULL,
	campaign_session_status INT NOT NULL DEFAULT 0, campaign_session_startDate DATETIME, campaign_session_stopDate DATETIME, user_id INT, sut_id INT);
-- testcase_exec_result: 0 not executed, 1 success, 2 failure, 3 indefinite, 4 not executable
CREATE TABLE table_exec (campaign_session_id INT NOT NULL, case_id INT NOT NULL, testcase_exec_result INT NOT NULL, timestamp DATETIME NOT NULL,
	INDEX (campaign_session_id), INDEX (case_id));

CREATE TABLE table_sut_req (sut_id INT NOT NULL, requirement_id INT NOT NULL, PRIMARY KEY (sut_id, requirement_id));
CREATE TABLE table_req_spec (requirement_id INT NOT NULL, specification_id INT NOT NULL, PRIMARY KEY (requirement_id, specification_id));
CREATE TABLE table_spec_test (specification_id INT NOT NULL, test_id INT NOT NULL, PRIMARY KEY (specification_id, test_id));

-- The REST API server: users' login settings, profiles (rights: see acme.RightsParser) and roles (a profile on a
-- team), the events recorded, the agent instances of each session and the steps of the results they send (the
-- testcase's result goes in table_exec).
DROP TABLE IF EXISTS table_userprofile, table_user_role, table_event, table_instance, table_exec_step;
-- user_password: see acme.PasswordRecord; preferred_local: en_US, fr_FR, ...; user_preferences: settings text
ALTER TABLE table_user ADD COLUMN (user_email VARCHAR(255) NOT NULL DEFAULT '', user_enabled INT NOT NULL DEFAULT 1,
	ldap INT NOT NULL DEFAULT 0, ldap_dn VARCHAR(255), user_password VARCHAR(1024), password_change_date DATETIME,
	preferred_local VARCHAR(16), user_preferences TEXT, default_folder_id INT NOT NULL DEFAULT 0);
CREATE TABLE table_userprofile (userprofile_id INT PRIMARY KEY, userprofile_name VARCHAR(255) NOT NULL DEFAULT '', userprofile_rights TEXT);
CREATE TABLE table_user_role (user_id INT NOT NULL, usergroup_id INT NOT NULL, userprofile_id INT NOT NULL, PRIMARY KEY (user_id, usergroup_id));
CREATE TABLE table_event (object_type INT NOT NULL, object_id INT NOT NULL, event_date DATETIME NOT NULL, user_id INT NOT NULL,
	event_type INT NOT NULL, event_details TEXT);
CREATE TABLE table_instance (instance_id INT PRIMARY KEY, campaign_session_id INT NOT NULL, instance_index INT NOT NULL DEFAULT 0,
	INDEX (campaign_session_id));
-- step_status: as testcase_exec_result
CREATE TABLE table_exec_step (campaign_session_id INT NOT NULL, case_id INT NOT NULL, instance_id INT NOT NULL, step_index INT NOT NULL,
	step_timestamp DATETIME NOT NULL, step_status INT NOT NULL, step_comments TEXT, PRIMARY KEY (campaign_session_id, case_id, instance_id, step_index));
-- The importer (001). table_folder.folder_id_2 is the parent folder; a tree's root folder is one of the fixed ids below 40
-- (2 SUTs, 3 requirements, 4 specifications, 5 tests, 7 bugs, 13 assets). Each item has one row of values in its _data table
-- (the program's revisions of these rows, kept apart by time tag, are left out). Statuses, priorities, types: the program's codes.
DROP TABLE IF EXISTS table_req_int_data, table_spec_data, table_test_data, table_asset, table_def_int, table_def_int_data, table_req_test,
	table_tag;
CREATE TABLE table_req_int_data (requirement_id INT PRIMARY KEY, status INT, priority INT, risk_usage INT, risk_complexity INT,
	risk_maturity INT, risk_impact INT);
CREATE TABLE table_spec_data (specification_id INT PRIMARY KEY, status INT, priority INT);
CREATE TABLE table_test_data (test_id INT PRIMARY KEY, test_priority INT, status INT, executability INT);
CREATE TABLE table_asset (asset_id INT PRIMARY KEY, folder_id INT NOT NULL, asset_name VARCHAR(255) NOT NULL, asset_type_id INT);
CREATE TABLE table_def_int (defect_id INT PRIMARY KEY, folder_id INT NOT NULL, defect_name VARCHAR(255) NOT NULL, locked_by INT);
CREATE TABLE table_def_int_data (defect_id INT PRIMARY KEY, status INT, severity INT, priority INT);
CREATE TABLE table_req_test (requirement_id INT NOT NULL, test_id INT NOT NULL, PRIMARY KEY (requirement_id, test_id));
CREATE TABLE table_tag (tag_id INT PRIMARY KEY, tag_name VARCHAR(255) NOT NULL);
-- The connectors to other trackers (acme.GitLabEngine, GitLabIssueEngine, MantisSoapEngine): the projects of each connector
-- (by their id in its system) that a team sees, for the bug-tracking (bugtracking.conf) and the requirement connectors
-- (requirement.conf), and the requirements of another system that the database holds (by their id there) to link them to tests.
DROP TABLE IF EXISTS table_usergroup_def_folder, table_usergroup_req_folder, table_req_generic;
CREATE TABLE table_usergroup_def_folder (usergroup_id INT NOT NULL, connector_index INT NOT NULL, folder_id INT NOT NULL,
	PRIMARY KEY (usergroup_id, connector_index, folder_id));
CREATE TABLE table_usergroup_req_folder (usergroup_id INT NOT NULL, connector_index INT NOT NULL, folder_id INT NOT NULL,
	PRIMARY KEY (usergroup_id, connector_index, folder_id));
CREATE TABLE table_req_generic (requirement_id INT PRIMARY KEY, folder_id INT NOT NULL DEFAULT 0, external_id INT NOT NULL,
	connector_index INT NOT NULL DEFAULT 0);
-- The web client's dashboards, JSON views and access rights (the REST API server). Test and bug data rows are
-- tagged (_data_tag) with the time tags they belong to; the links of requirements and bugs carry the index of their
-- connector (conn_index); a comment (table_comment) is on an object of a type (the program's node types; 0: a direct
-- message to the user of its id) and stays in table_comment_notif for each user who has not read it. Access rights
-- are given to teams (usergroup_id) on companies, categories, folders and the connectors' projects, and to users on
-- folders (table_user_folder; default_folder_id is the user's own folder); the teams' rights on the connectors' projects
-- are in the tables of the connectors above.
DROP TABLE IF EXISTS table_test_data_tag, table_def_int_data_tag, table_def_int_assigned_to, table_comment, table_comment_notif, table_test_exec,
	table_test_exec_def, table_expl, table_expl_def, table_usergroup_company, table_usergroup_category, table_usergroup_folder, table_user_folder;
ALTER TABLE table_user ADD COLUMN notified_version VARCHAR(32);
ALTER TABLE table_case ADD COLUMN (testcase_auth_completed INT NOT NULL DEFAULT 0, testcase_dev_completed INT NOT NULL DEFAULT 0);
ALTER TABLE table_test_data ADD COLUMN data_id INT;
ALTER TABLE table_def_int_data ADD COLUMN (data_id INT, reporter INT, completion_percentage INT NOT NULL DEFAULT 0);
ALTER TABLE table_sut_req ADD COLUMN conn_index INT NOT NULL DEFAULT 0;
ALTER TABLE table_req_test ADD COLUMN conn_index INT NOT NULL DEFAULT 0;
CREATE TABLE table_test_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
CREATE TABLE table_def_int_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
CREATE TABLE table_def_int_assigned_to (defect_id INT NOT NULL, assigned_to INT NOT NULL, PRIMARY KEY (defect_id, assigned_to));
CREATE TABLE table_comment (entry_id INT PRIMARY KEY, type INT NOT NULL, id INT NOT NULL, user_id INT NOT NULL, entry_date DATETIME NOT NULL,
	entry_content TEXT);
CREATE TABLE table_comment_notif (user_id INT NOT NULL, type INT NOT NULL, id INT NOT NULL, entry_id INT NOT NULL, PRIMARY KEY (user_id, entry_id));
CREATE TABLE table_test_exec (test_exec_id INT PRIMARY KEY, campaign_session_id INT NOT NULL, test_id INT NOT NULL);
CREATE TABLE table_test_exec_def (test_exec_id INT NOT NULL, defect_id INT NOT NULL, conn_index INT NOT NULL DEFAULT 0, link_id INT AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE table_expl (expl_id INT PRIMARY KEY, expl_name VARCHAR(255) NOT NULL);
CREATE TABLE table_expl_def (expl_id INT NOT NULL, defect_id INT NOT NULL, conn_index INT NOT NULL DEFAULT 0);
CREATE TABLE table_usergroup_company (usergroup_id INT NOT NULL, company_id INT NOT NULL, PRIMARY KEY (usergroup_id, company_id));
CREATE TABLE table_usergroup_category (usergroup_id INT NOT NULL, category_id INT NOT NULL, PRIMARY KEY (usergroup_id, category_id));
CREATE TABLE table_usergroup_folder (usergroup_id INT NOT NULL, folder_id INT NOT NULL, PRIMARY KEY (usergroup_id, folder_id));
CREATE TABLE table_user_folder (user_id INT NOT NULL, folder_id INT NOT NULL, PRIMARY KEY (user_id, folder_id));
-- The CI command line and the agents (006, 003): the agents (agent_contact: when the agent last asked the server
-- something), the test categories (each runs its tests with a launcher class) with their configurations (the
-- launcher's parameters by section), the tests of each campaign, and what a session is given: its agents' instances
-- (synchronization: 0 none, 1 on tests, 2 on testcases, 3 in a row; instance_flag: 0 waiting, 1 its turn, 2 done),
-- a configuration by category, overloaded test attributes and params, followers.
DROP TABLE IF EXISTS table_agent, table_category, table_conf, table_conf_param, table_camp_test, table_sess_conf, table_sess_attribute,
	table_sess_param, table_sess_follower;
ALTER TABLE table_instance ADD COLUMN (agent_id INT, synchronization INT NOT NULL DEFAULT 0, instance_flag INT NOT NULL DEFAULT 0);
CREATE TABLE table_agent (agent_id INT PRIMARY KEY, agent_name VARCHAR(255) NOT NULL, agent_contact DATETIME);
CREATE TABLE table_category (category_id INT PRIMARY KEY, category_name VARCHAR(255) NOT NULL, launcher_class VARCHAR(255) NOT NULL);
CREATE TABLE table_conf (configuration_id INT PRIMARY KEY, category_id INT NOT NULL, configuration_name VARCHAR(255) NOT NULL);
CREATE TABLE table_conf_param (configuration_id INT NOT NULL, section_name VARCHAR(255) NOT NULL, param_name VARCHAR(255) NOT NULL, param_value TEXT,
	PRIMARY KEY (configuration_id, section_name, param_name));
CREATE TABLE table_camp_test (campaign_id INT NOT NULL, test_id INT NOT NULL, test_index INT NOT NULL DEFAULT 0, PRIMARY KEY (campaign_id, test_id));
CREATE TABLE table_sess_conf (campaign_session_id INT NOT NULL, category_id INT NOT NULL, configuration_id INT NOT NULL,
	PRIMARY KEY (campaign_session_id, category_id));
CREATE TABLE table_sess_attribute (campaign_session_id INT NOT NULL, test_id INT NOT NULL, attribute_id INT NOT NULL, attribute_type VARCHAR(16) NOT NULL,
	attribute_value TEXT);
CREATE TABLE table_sess_param (campaign_session_id INT NOT NULL, param_id INT NOT NULL, param_type VARCHAR(16) NOT NULL, param_value TEXT);
CREATE TABLE table_sess_follower (campaign_session_id INT NOT NULL, user_id INT NOT NULL, PRIMARY KEY (campaign_session_id, user_id));

-- the client's tools (client): the attachments of the items as CPatch_20_21 leaves them (table_<item>_attach, the revisions
-- of each in table_<item>_attach_data: content, date, size, author, revision number; table_folder_attach: the documents), the
-- signatures (signature_digest: AuthUtils.sha256Hex of "type:id:user id:date:meaning"), the models and the glossaries, the
-- assets a test uses (the tests' filter by assets)
DROP TABLE IF EXISTS table_category_attach, table_category_attach_data, table_folder_attach, table_folder_attach_data,
	table_req_int_attach, table_req_int_attach_data, table_spec_attach, table_spec_attach_data, table_test_attach,
	table_test_attach_data, table_case_attach, table_case_attach_data, table_sess_attach, table_sess_attach_data,
	table_def_int_attach, table_def_int_attach_data, table_signature, table_model, table_glossary, table_test_asset;
CREATE TABLE table_category_attach (attachment_id INT PRIMARY KEY, category_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (category_id));
CREATE TABLE table_category_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_folder_attach (attachment_id INT PRIMARY KEY, folder_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (folder_id));
CREATE TABLE table_folder_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_req_int_attach (attachment_id INT PRIMARY KEY, requirement_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (requirement_id));
CREATE TABLE table_req_int_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_spec_attach (attachment_id INT PRIMARY KEY, specification_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (specification_id));
CREATE TABLE table_spec_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_test_attach (attachment_id INT PRIMARY KEY, test_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (test_id));
CREATE TABLE table_test_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_case_attach (attachment_id INT PRIMARY KEY, case_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (case_id));
CREATE TABLE table_case_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_sess_attach (attachment_id INT PRIMARY KEY, campaign_session_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (campaign_session_id));
CREATE TABLE table_sess_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_def_int_attach (attachment_id INT PRIMARY KEY, defect_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0, INDEX (defect_id));
CREATE TABLE table_def_int_attach_data (content_id INT AUTO_INCREMENT PRIMARY KEY, attachment_id INT NOT NULL, attachment_data LONGBLOB NOT NULL,
	date_submitted DATETIME, size INT NOT NULL, author_id INT, revision INT NOT NULL DEFAULT 1, INDEX (attachment_id));
CREATE TABLE table_signature (signature_id INT AUTO_INCREMENT PRIMARY KEY, object_type INT NOT NULL, object_id INT NOT NULL, user_id INT NOT NULL,
	signature_date DATETIME NOT NULL, signature_meaning TEXT, signature_digest VARCHAR(64) NOT NULL, INDEX (object_type, object_id));
CREATE TABLE table_model (model_id INT PRIMARY KEY, model_name VARCHAR(255) NOT NULL, model_description TEXT);
CREATE TABLE table_glossary (glossary_id INT PRIMARY KEY, glossary_name VARCHAR(255) NOT NULL, glossary_description TEXT);
CREATE TABLE table_test_asset (test_id INT NOT NULL, asset_id INT NOT NULL, PRIMARY KEY (test_id, asset_id));
-- test execution from the client (client): an agent's status in a session (agent_status: 1 initialized, 10 asked to
-- terminate), the launcher forced on all the tests of a session (its jar and its configuration, none when the
-- categories' launchers run them), the self-service sessions (a user running some of a session's testcases on an
-- agent) with their testcases, the exploratory sessions' status (4 stopped), notes and time spent (seconds), the
-- procedure of the testcases generated from notes (HTML), and the risk of the projects.
DROP TABLE IF EXISTS table_ss, table_ss_testcase, table_project_risk;
ALTER TABLE table_instance ADD COLUMN agent_status INT NOT NULL DEFAULT 0;
ALTER TABLE table_sess ADD COLUMN (forced_launcher VARCHAR(255), forced_configuration_id INT);
CREATE TABLE table_ss (ss_id INT PRIMARY KEY, campaign_session_id INT NOT NULL, user_id INT NOT NULL, agent_id INT NOT NULL);
CREATE TABLE table_ss_testcase (ss_id INT NOT NULL, case_id INT NOT NULL, PRIMARY KEY (ss_id, case_id));
ALTER TABLE table_expl ADD COLUMN (expl_status INT NOT NULL DEFAULT 1, expl_notes TEXT, expl_time_spent INT NOT NULL DEFAULT 0);
ALTER TABLE table_case ADD COLUMN testcase_description TEXT;
CREATE TABLE table_project_risk (project_id INT PRIMARY KEY, risk INT NOT NULL);
-- The client's trees (client): companies (owning the SUT and user root folders), test categories (owning the test root
-- folders) and projects (owning task folders) are given to folders; users and user groups are in folders. SUTs,
-- requirements, specifications and assets have their data rows, defects and test cases too, each tagged (_data_tag)
-- with the time tags (revisions) it belongs to; the links between SUTs, requirements, specifications and tests are
-- tagged (_tag) the same way, by their link_id. Campaigns (with their schedules, sessions and exploratory sessions) are in folders, as
-- are agents (agent_os, the times of its last keep-alive and last work in milliseconds), SQL reports, documents
-- (table_folder_attach: locked_by is the user who locked it), assets and reusable test cases, projects (managers,
-- sprints with their developers' availability, tasks in sprints with their progress); users have absences and the
-- holidays of their country. Test attributes (boolean, string, integer) are given values by test. table_test_camp
-- is the campaigns' tests (table_camp_test) under the name the client's loaders read.
DROP VIEW IF EXISTS table_test_camp;
DROP TABLE IF EXISTS table_company, table_usergroup, table_sut_data, table_sut_data_tag, table_sut_req_tag, table_req_spec_tag, table_req_test_tag,
	table_spec_test_tag, table_req_int_data_tag, table_spec_data_tag, table_asset_data, table_asset_data_tag, table_sqlreport, table_rcase,
	table_folder_attach, table_project, table_project_manager, table_sprint, table_sprint_developer, table_sprint_task, table_task, table_absence,
	table_country, table_holiday, table_sch, table_attr_boolean, table_attr_string, table_attr_integer, table_test_attr_boolean,
	table_test_attr_string, table_test_attr_integer, table_case_case_data, table_case_data, table_case_data_tag, table_rcase_rcase_data,
	table_rcase_data, table_rcase_data_tag;
CREATE TABLE table_company (company_id INT PRIMARY KEY, company_name VARCHAR(255) NOT NULL);
ALTER TABLE table_folder ADD COLUMN (company_id INT, category_id INT, project_id INT);
ALTER TABLE table_user ADD COLUMN (folder_id INT NOT NULL DEFAULT 0, country_id INT);
CREATE TABLE table_usergroup (usergroup_id INT PRIMARY KEY, folder_id INT NOT NULL, usergroup_name VARCHAR(255) NOT NULL);
CREATE TABLE table_sut_data (sut_id INT PRIMARY KEY, data_id INT, coverage INT NOT NULL DEFAULT 0, locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_sut_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
ALTER TABLE table_req_spec ADD COLUMN conn_index INT NOT NULL DEFAULT 0;
ALTER TABLE table_sut_req ADD COLUMN link_id INT NOT NULL AUTO_INCREMENT UNIQUE;
ALTER TABLE table_req_spec ADD COLUMN link_id INT NOT NULL AUTO_INCREMENT UNIQUE;
ALTER TABLE table_req_test ADD COLUMN link_id INT NOT NULL AUTO_INCREMENT UNIQUE;
ALTER TABLE table_spec_test ADD COLUMN link_id INT NOT NULL AUTO_INCREMENT UNIQUE;
CREATE TABLE table_sut_req_tag (link_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (link_id, tag_id));
CREATE TABLE table_req_spec_tag (link_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (link_id, tag_id));
CREATE TABLE table_req_test_tag (link_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (link_id, tag_id));
CREATE TABLE table_spec_test_tag (link_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (link_id, tag_id));
ALTER TABLE table_req_int_data ADD COLUMN (data_id INT, coverage INT NOT NULL DEFAULT 0, risk INT NOT NULL DEFAULT 0, locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_req_int_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
ALTER TABLE table_spec_data ADD COLUMN (data_id INT, coverage INT NOT NULL DEFAULT 0, locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_spec_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
ALTER TABLE table_test ADD COLUMN test_estimatedTime INT NOT NULL DEFAULT 0;
ALTER TABLE table_test_data ADD COLUMN locked INT NOT NULL DEFAULT 0;
ALTER TABLE table_def_int_data ADD COLUMN locked INT NOT NULL DEFAULT 0;
CREATE TABLE table_asset_data (asset_id INT PRIMARY KEY, data_id INT);
CREATE TABLE table_asset_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
ALTER TABLE table_agent ADD COLUMN (folder_id INT NOT NULL DEFAULT 0, agent_os VARCHAR(255), last_keepalive BIGINT NOT NULL DEFAULT 0,
	last_work BIGINT NOT NULL DEFAULT 0);
CREATE TABLE table_sqlreport (sqlreport_id INT PRIMARY KEY, folder_id INT NOT NULL, sqlreport_name VARCHAR(255) NOT NULL);
CREATE TABLE table_rcase (rcase_id INT PRIMARY KEY, folder_id INT NOT NULL, rcase_name VARCHAR(255) NOT NULL, rcase_dev_completed INT NOT NULL DEFAULT 0,
	rcase_auth_completed INT NOT NULL DEFAULT 0);
CREATE TABLE table_folder_attach (attachment_id INT PRIMARY KEY, folder_id INT NOT NULL, attachment_name VARCHAR(255) NOT NULL, locked_by INT,
	locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_project (project_id INT PRIMARY KEY, folder_id INT NOT NULL, project_name VARCHAR(255) NOT NULL);
CREATE TABLE table_project_manager (project_id INT NOT NULL, user_id INT NOT NULL, PRIMARY KEY (project_id, user_id));
-- sprint status 30: closed
CREATE TABLE table_sprint (sprint_id INT PRIMARY KEY, project_id INT NOT NULL, sprint_name VARCHAR(255) NOT NULL, status INT NOT NULL DEFAULT 10,
	start_date DATE, stop_date DATE);
CREATE TABLE table_sprint_developer (sprint_id INT NOT NULL, user_id INT NOT NULL, availability INT NOT NULL DEFAULT 100, PRIMARY KEY (sprint_id, user_id));
CREATE TABLE table_task (task_id INT PRIMARY KEY, folder_id INT NOT NULL, task_name VARCHAR(255) NOT NULL, priority INT NOT NULL DEFAULT 10,
	estimated DOUBLE NOT NULL DEFAULT 0, progress INT NOT NULL DEFAULT 0);
CREATE TABLE table_sprint_task (sprint_id INT NOT NULL, task_id INT NOT NULL, assigned_to INT, PRIMARY KEY (sprint_id, task_id));
CREATE TABLE table_absence (absence_id INT PRIMARY KEY, user_id INT NOT NULL, type INT NOT NULL DEFAULT 0, start_date DATE NOT NULL, stop_date DATE NOT NULL,
	status INT NOT NULL DEFAULT 0);
CREATE TABLE table_country (country_id INT PRIMARY KEY, country_name VARCHAR(255) NOT NULL);
CREATE TABLE table_holiday (holiday_id INT PRIMARY KEY, country_id INT NOT NULL, start_date DATE NOT NULL, stop_date DATE NOT NULL);
ALTER TABLE table_camp ADD COLUMN (folder_id INT NOT NULL DEFAULT 0, locked INT NOT NULL DEFAULT 0);
-- a session's status: its approval (10, 20, 30); campaign_session_status: its run status (1 initialized ... 4 terminated)
ALTER TABLE table_sess ADD COLUMN (schedule_id INT, status INT NOT NULL DEFAULT 10, locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_sch (schedule_id INT PRIMARY KEY, campaign_id INT NOT NULL, schedule_name VARCHAR(255) NOT NULL, schedule_nextStartDate DATETIME);
ALTER TABLE table_expl ADD COLUMN (folder_id INT NOT NULL DEFAULT 0, tester_id INT, status INT NOT NULL DEFAULT 0, startDate DATETIME, stopDate DATETIME);
CREATE VIEW table_test_camp AS SELECT campaign_id, test_id, test_index FROM table_camp_test;
ALTER TABLE table_category ADD COLUMN (category_envDesc TEXT, category_jarName VARCHAR(255));
CREATE TABLE table_attr_boolean (attr_boolean_id INT PRIMARY KEY, attr_boolean_name VARCHAR(255) NOT NULL, dynamic INT NOT NULL DEFAULT 0);
CREATE TABLE table_attr_string (attr_string_id INT PRIMARY KEY, attr_string_name VARCHAR(255) NOT NULL, dynamic INT NOT NULL DEFAULT 0);
CREATE TABLE table_attr_integer (attr_integer_id INT PRIMARY KEY, attr_integer_name VARCHAR(255) NOT NULL, dynamic INT NOT NULL DEFAULT 0);
CREATE TABLE table_test_attr_boolean (test_id INT NOT NULL, attr_boolean_id INT NOT NULL, test_attr_boolean_value INT, PRIMARY KEY (test_id, attr_boolean_id));
CREATE TABLE table_test_attr_string (test_id INT NOT NULL, attr_string_id INT NOT NULL, test_attr_string_value TEXT, PRIMARY KEY (test_id, attr_string_id));
CREATE TABLE table_test_attr_integer (test_id INT NOT NULL, attr_integer_id INT NOT NULL, test_attr_integer_value INT, PRIMARY KEY (test_id, attr_integer_id));
ALTER TABLE table_case ADD COLUMN (reusable INT NOT NULL DEFAULT 0, rcase_id INT, locked INT NOT NULL DEFAULT 0);
CREATE TABLE table_case_case_data (case_id INT NOT NULL, data_id INT NOT NULL, PRIMARY KEY (case_id, data_id));
CREATE TABLE table_case_data (data_id INT PRIMARY KEY, testcase_steps TEXT);
CREATE TABLE table_case_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
CREATE TABLE table_rcase_rcase_data (rcase_id INT NOT NULL, data_id INT NOT NULL, PRIMARY KEY (rcase_id, data_id));
CREATE TABLE table_rcase_data (data_id INT PRIMARY KEY, testcase_steps TEXT);
CREATE TABLE table_rcase_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
-- the members of each project; the defects of the generic tracker (known by their id in another system)
DROP TABLE IF EXISTS table_project_user, table_def_generic;
CREATE TABLE table_project_user (project_id INT NOT NULL, user_id INT NOT NULL, PRIMARY KEY (project_id, user_id));
CREATE TABLE table_def_generic (defect_id INT PRIMARY KEY, folder_id INT NOT NULL, external_id INT NOT NULL);
-- The main window and the item panels (client): how a campaign session runs, as its panel starts it (standard_mode:
-- 1 with the standard factory, 0 as a self-service session; switch_mode 2: the agent that starts it runs it alone).
ALTER TABLE table_sess ADD COLUMN (standard_mode INT NOT NULL DEFAULT 1, switch_mode INT NOT NULL DEFAULT 0);
-- Move, empty, delete, time tags, testcase sorting (client): the tables a deletion takes rows of that the sections
-- above lack, with the columns it reads, made only when missing (the dialogs that fill them define them in full): the
-- configurations of the schedules (a configuration by test category), the processes, hard disks and OIDs a monitoring
-- configuration watches, the test categories' parameters, the custom fields.
CREATE TABLE IF NOT EXISTS table_sch_conf (schedule_id INT NOT NULL, category_id INT NOT NULL, configuration_id INT NOT NULL,
	PRIMARY KEY (schedule_id, category_id));
CREATE TABLE IF NOT EXISTS table_monitoring_conf (monitoring_conf_id INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS table_monitoring_process (monitoring_conf_id INT NOT NULL, process_name VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS table_monitoring_disk (monitoring_conf_id INT NOT NULL, disk_name VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS table_monitoring_oid (monitoring_conf_id INT NOT NULL, oid VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS table_param (param_id INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS table_custom_field (custom_field_id INT PRIMARY KEY);
-- reports, dashboards and statistics (client): the dashboards' tracks (a track shows charts, chart_ids: <charts><chart id=""/>
-- <new_line/>...</charts>, of an item of a tree at its position in its dashboard: report_id, none for the default dashboard),
-- and the statistics snapshots, one a day for each item (stats_date): test categories' counts of testcases by result, the
-- defects' counts (<defects><status name nb/>...<severity .../><priority .../></defects>) by container, SUTs' counts, and
-- the sprints' velocity.
DROP TABLE IF EXISTS table_track, table_category_stats, table_defect_stats, table_sut_stats, table_sut_defect_stats, table_velocity, table_dg_item;
CREATE TABLE table_track (track_id INT PRIMARY KEY, report_id VARCHAR(255), track_name VARCHAR(255) NOT NULL, track_position INT NOT NULL,
	tree_type INT NOT NULL, target_type INT NOT NULL, target_id INT NOT NULL, chart_ids TEXT NOT NULL);
CREATE TABLE table_category_stats (category_id INT NOT NULL, stats_date DATE NOT NULL, success INT NOT NULL, notrun INT NOT NULL, failure INT NOT NULL,
	PRIMARY KEY (category_id, stats_date));
CREATE TABLE table_defect_stats (container_type INT NOT NULL, issue_source INT NOT NULL, model_type INT NOT NULL, source_scope VARCHAR(255) NOT NULL,
	stats_tag VARCHAR(255) NOT NULL, stats_date DATE NOT NULL, stats_xml MEDIUMTEXT);
CREATE TABLE table_sut_stats (container_type INT NOT NULL, sut_id INT NOT NULL, dimension VARCHAR(255) NOT NULL, stats_date DATE NOT NULL, stats_xml MEDIUMTEXT);
CREATE TABLE table_sut_defect_stats (container_type INT NOT NULL, model_type INT NOT NULL, sut_id VARCHAR(255) NOT NULL, stats_tag VARCHAR(255) NOT NULL,
	stats_date DATE NOT NULL, stats_xml MEDIUMTEXT);
CREATE TABLE table_velocity (sprint_id INT NOT NULL, user_name VARCHAR(255) NOT NULL, stats_date DATE NOT NULL, sprint_xml MEDIUMTEXT);
-- the items of the display groups (the nodes ticked in the display-group sidebar: level 1 the items, 2 and 3 the secondary
-- and third items; item_type: the node's type)
CREATE TABLE table_dg_item (dg_id INT NOT NULL, item_level INT NOT NULL, item_type INT NOT NULL, item_id INT NOT NULL,
	PRIMARY KEY (dg_id, item_level, item_type, item_id));
-- the exploratory sessions' priority and SUT (their charts)
ALTER TABLE table_expl ADD COLUMN (expl_priority INT NOT NULL DEFAULT 0, sut_id INT);
-- The client's start (client): the lookup tables it reads when its main window opens (table_country and the users'
-- country_id: see the client's trees): the weekend days of each country (weekend_day: 1 Sunday ... 7 Saturday), the
-- platforms, operating systems, consents and titles, and the asset types (asset_type_icon: the icon's name, an
-- ImageLoader key without its suffix).
DROP TABLE IF EXISTS table_weekend, table_platform, table_os, table_consent, table_title, table_asset_type;
CREATE TABLE table_weekend (country_id INT NOT NULL, weekend_day INT NOT NULL, PRIMARY KEY (country_id, weekend_day));
CREATE TABLE table_platform (platform_id INT PRIMARY KEY, platform_name VARCHAR(255) NOT NULL);
CREATE TABLE table_os (os_id INT PRIMARY KEY, os_name VARCHAR(255) NOT NULL);
CREATE TABLE table_consent (consent_id INT PRIMARY KEY, consent_name VARCHAR(255) NOT NULL);
CREATE TABLE table_title (title_id INT PRIMARY KEY, title_name VARCHAR(255) NOT NULL);
CREATE TABLE table_asset_type (asset_type_id INT PRIMARY KEY, asset_type_name VARCHAR(255) NOT NULL, asset_type_icon VARCHAR(255));
-- The client's create, edit and copy dialogs (client; after the trees' tables, to some of which columns are added):
-- a SQL report's query (its data, by revision); the session parameters, by value type (as the test attributes:
-- table_attr_*); the custom fields of the items of a type (field_type); the monitoring configurations and the
-- processes, hard disks and SNMP objects (OIDs) each watches. Events of the dialogs (table_event.event_type): 100
-- created, 101 modified, 102 copied.
DROP TABLE IF EXISTS table_sqlreport_data, table_sqlreport_data_tag, table_param_boolean, table_param_integer, table_param_string, table_custom_field, table_monitoring_conf, table_monitoring_process,
	table_monitoring_disk, table_monitoring_oid;
CREATE TABLE table_sqlreport_data (data_id INT PRIMARY KEY, sqlreport_id INT NOT NULL, sqlreport_query TEXT);
CREATE TABLE table_sqlreport_data_tag (data_id INT NOT NULL, tag_id INT NOT NULL, PRIMARY KEY (data_id, tag_id));
CREATE TABLE table_param_boolean (param_boolean_id INT PRIMARY KEY, param_boolean_name VARCHAR(255) NOT NULL);
CREATE TABLE table_param_integer (param_integer_id INT PRIMARY KEY, param_integer_name VARCHAR(255) NOT NULL);
CREATE TABLE table_param_string (param_string_id INT PRIMARY KEY, param_string_name VARCHAR(255) NOT NULL);
CREATE TABLE table_custom_field (custom_field_id INT PRIMARY KEY, field_type INT NOT NULL, custom_field_name VARCHAR(255) NOT NULL);
CREATE TABLE table_monitoring_conf (monitoring_conf_id INT PRIMARY KEY, monitoring_conf_name VARCHAR(255) NOT NULL);
CREATE TABLE table_monitoring_process (monitoring_conf_id INT NOT NULL, process_name VARCHAR(255) NOT NULL, PRIMARY KEY (monitoring_conf_id, process_name));
CREATE TABLE table_monitoring_disk (monitoring_conf_id INT NOT NULL, disk_name VARCHAR(255) NOT NULL, PRIMARY KEY (monitoring_conf_id, disk_name));
CREATE TABLE table_monitoring_oid (monitoring_conf_id INT NOT NULL, oid VARCHAR(255) NOT NULL, oid_name VARCHAR(255), PRIMARY KEY (monitoring_conf_id, oid));
-- Defects in the client (client): a defect's description (and the steps to reproduce it) is kept with its data.
ALTER TABLE table_def_int_data ADD COLUMN description TEXT;
