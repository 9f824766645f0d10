-- The client's trees (ClientTreesTest): the root folders of each tree (1 users, 2 SUTs, 3 requirements, 4 specifications,
-- 5 tests, 6 campaigns, 7 defects, 8 agents, 9 projects, 10 project tasks, 11 documents, 12 SQL reports, 13 assets),
-- revision (time tag) 1 the current one, 2 an older one, and one user (1, alice) whose work the dashboard shows.
INSERT INTO table_tag VALUES (1, 'current'), (2, 'older');
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (1, 0, 'na'), (2, 0, 'na'), (3, 0, 'na'), (4, 0, 'na'), (5, 0, 'na'),
	(6, 0, 'na'), (7, 0, 'na'), (8, 0, 'na'), (9, 0, 'na'), (10, 0, 'na'), (11, 0, 'na'), (12, 0, 'na'), (13, 0, 'na');
INSERT INTO table_company VALUES (1, 'none'), (2, 'Acme');
-- users: company Acme (2), folder Staff (41) with the team Testers and alice, bob, a sub-folder Interns (42) with carol
INSERT INTO table_folder (folder_id, folder_id_2, folder_name, company_id) VALUES (41, 1, 'Staff', 2), (42, 41, 'Interns', 2);
INSERT INTO table_user (user_id, user_name, user_email, folder_id, country_id) VALUES (1, 'alice', 'alice@example.com', 41, 1),
	(2, 'bob', 'bob@example.com', 41, 1), (3, 'carol', 'carol@example.com', 42, NULL);
INSERT INTO table_usergroup VALUES (1, 41, 'Testers');
-- SUTs: company Acme, folder Products (43) with Shop 1.0 (linked to requirement 1) and Shop 2.0 (of revision 2 only),
-- folder Services (56) with Mail 3.1
INSERT INTO table_folder (folder_id, folder_id_2, folder_name, company_id) VALUES (43, 2, 'Products', 2), (56, 2, 'Services', 2);
INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (1, 43, 'Shop', '1.0'), (2, 43, 'Shop', '2.0'), (3, 56, 'Mail', '3.1');
INSERT INTO table_sut_data VALUES (1, 1, 80, 0), (2, 2, 50, 0), (3, 3, 0, 0);
INSERT INTO table_sut_data_tag VALUES (1, 1), (2, 2), (3, 1);
INSERT INTO table_sut_req (sut_id, requirement_id, link_id) VALUES (1, 1, 1);
INSERT INTO table_sut_req_tag VALUES (1, 1);
-- requirements: folder Orders (44) with Pay (new, high) and Ship (approved, low), Pay covered by specification 1
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (44, 3, 'Orders');
INSERT INTO table_req_int (requirement_id, folder_id, requirement_name) VALUES (1, 44, 'Pay'), (2, 44, 'Ship');
INSERT INTO table_req_int_data (requirement_id, status, priority, data_id, coverage, risk, locked) VALUES (1, 10, 30, 1, 100, 60, 0), (2, 30, 10, 2, 0, 10, 0);
INSERT INTO table_req_int_data_tag VALUES (1, 1), (2, 1);
INSERT INTO table_req_spec (requirement_id, specification_id, link_id) VALUES (1, 1, 1);
INSERT INTO table_req_spec_tag VALUES (1, 1);
INSERT INTO table_req_test (requirement_id, test_id, link_id) VALUES (1, 1, 1);
INSERT INTO table_req_test_tag VALUES (1, 1);
-- specifications: folder Payment (45) with Card payment (acknowledged), tested by test 1
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (45, 4, 'Payment');
INSERT INTO table_spec (specification_id, folder_id, specification_name) VALUES (1, 45, 'Card payment');
INSERT INTO table_spec_data (specification_id, status, priority, data_id, coverage, locked) VALUES (1, 20, 20, 1, 100, 0);
INSERT INTO table_spec_data_tag VALUES (1, 1);
INSERT INTO table_spec_test (specification_id, test_id, link_id) VALUES (1, 1, 1);
INSERT INTO table_spec_test_tag VALUES (1, 1);
-- tests: category Web (2; 1 is none: companies and categories 1 are not shown; folder Checkout 46, sub-folder Cards 47) with Pay by card (2 test cases, approved, executable)
INSERT INTO table_category (category_id, category_name, launcher_class) VALUES (1, 'none', 'none'), (2, 'Web', 'generic');
INSERT INTO table_folder (folder_id, folder_id_2, folder_name, category_id) VALUES (46, 5, 'Checkout', 2), (47, 46, 'Cards', 2);
INSERT INTO table_test (test_id, test_name, folder_id, test_type_id) VALUES (1, 'Pay by card', 47, 1);
INSERT INTO table_test_data (test_id, test_priority, status, executability, data_id, locked) VALUES (1, 20, 30, 1, 1, 0);
INSERT INTO table_test_data_tag VALUES (1, 1);
INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name, testcase_auth_completed, testcase_dev_completed) VALUES
	(1, 1, 1, 'Visa', 1, 1), (2, 1, 2, 'Refused card', 1, 0);
INSERT INTO table_case_case_data VALUES (1, 1), (2, 2);
INSERT INTO table_case_data VALUES (1, '<object><object type="step" description="open the cart"><object type="check" description="the total is shown"/></object></object>'),
	(2, '<object><object type="step" description="pay with a refused card"/></object>');
INSERT INTO table_case_data_tag VALUES (1, 1), (2, 1);
-- campaigns: folder Releases (48) with Release 1 (tests: test 1), its session Run 1 of alice (running, one case passed), a
-- schedule Nightly with its session Night 1, and the exploratory session Explore cart of alice
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (48, 6, 'Releases');
INSERT INTO table_camp (campaign_id, campaign_name, folder_id, locked) VALUES (1, 'Release 1', 48, 0);
INSERT INTO table_camp_test (campaign_id, test_id) VALUES (1, 1);
INSERT INTO table_sch VALUES (1, 1, 'Nightly', '2030-01-01 02:00:00');
INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, campaign_session_startDate, user_id, sut_id,
	schedule_id, status) VALUES (1, 1, 'Run 1', 2, '2024-01-02 10:00:00', 1, 1, NULL, 20), (2, 1, 'Night 1', 4, '2024-01-03 02:00:00', 2, 1, 1, 30);
INSERT INTO table_exec VALUES (1, 1, 1, '2024-01-02 10:05:00');
INSERT INTO table_expl (expl_id, expl_name, folder_id, tester_id, status, startDate) VALUES (1, 'Explore cart', 48, 1, 2, '2024-01-04 09:00:00');
-- defects: folder Bugs (49) with Wrong total (assigned to alice, status 20) and Old crash (closed)
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (49, 7, 'Bugs');
INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (1, 49, 'Wrong total'), (2, 49, 'Old crash');
INSERT INTO table_def_int_data (defect_id, status, severity, priority, data_id, reporter, completion_percentage) VALUES (1, 20, 30, 40, 1, 2, 50),
	(2, 50, 10, 10, 2, 2, 100);
INSERT INTO table_def_int_data_tag VALUES (1, 1), (2, 1);
INSERT INTO table_def_int_assigned_to VALUES (1, 1);
-- (and, in the generic tracker, the defect of external id 5)
INSERT INTO table_def_generic VALUES (1, 49, 5);
INSERT INTO table_test_exec VALUES (1, 1, 1);
INSERT INTO table_test_exec_def (test_exec_id, defect_id, conn_index) VALUES (1, 1, 0);
-- agents: folder Lab (50) with agent pc1
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (50, 8, 'Lab');
INSERT INTO table_agent (agent_id, agent_name, folder_id, agent_os) VALUES (1, 'pc1', 50, 'Linux');
-- projects: folder Plans (51) with the project Shop (managed by alice) and its sprint S1 (alice available 80%), its task
-- folder (52, under root 10) with the task Design (in S1, assigned to alice, half done)
INSERT INTO table_folder (folder_id, folder_id_2, folder_name, project_id) VALUES (51, 9, 'Plans', NULL), (52, 10, 'Shop tasks', 1);
INSERT INTO table_project VALUES (1, 51, 'Shop');
INSERT INTO table_project_manager VALUES (1, 1);
INSERT INTO table_sprint VALUES (1, 1, 'S1', 10, '2024-01-01', '2024-01-14');
INSERT INTO table_sprint_developer VALUES (1, 1, 80);
INSERT INTO table_task VALUES (1, 52, 'Design', 20, 4, 50);
INSERT INTO table_sprint_task VALUES (1, 1, 1);
-- documents (folder Specs 53), SQL reports (folder Queries 54), assets (folder Data 55, with a reusable test case)
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (53, 11, 'Specs'), (54, 12, 'Queries'), (55, 13, 'Data');
INSERT INTO table_folder_attach VALUES (1, 53, 'design.pdf', 2, 1);
INSERT INTO table_sqlreport VALUES (1, 54, 'Open bugs');
INSERT INTO table_sqlreport_data VALUES (1, 1, 'SELECT defect_name FROM table_def_int');
INSERT INTO table_sqlreport_data_tag VALUES (1, 1);
INSERT INTO table_asset (asset_id, folder_id, asset_name, asset_type_id) VALUES (1, 55, 'Users.csv', 1);
INSERT INTO table_asset_data VALUES (1, 1);
INSERT INTO table_asset_data_tag VALUES (1, 1);
INSERT INTO table_rcase (rcase_id, folder_id, rcase_name) VALUES (1, 55, 'Log in');
-- calendars: alice is absent on 2024-01-08 and 2024-01-09, her country has a holiday on 2024-01-01
INSERT INTO table_absence VALUES (1, 1, 1, '2024-01-08', '2024-01-09', 20);
INSERT INTO table_country VALUES (1, 'France');
INSERT INTO table_holiday VALUES (1, 1, '2024-01-01', '2024-01-01');
-- a comment on defect 1 that alice has not read
INSERT INTO table_comment VALUES (1, 10, 1, 2, '2024-01-05 10:00:00', 'see the log');
INSERT INTO table_comment_notif VALUES (1, 10, 1, 1);
