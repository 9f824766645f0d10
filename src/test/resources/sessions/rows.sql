-- Rows of the tests of the campaign sessions run from the client: user ci (password secret, profile Tester on team
-- 9500), the client's agent 9600 (in the agents' folder 9601), the category of shell scripts (generic launcher, configuration 9600; @ROOT@: the
-- folder of the test scripts) and the category of manual tests (tabular manual launcher, configuration 9601), the
-- test generic_test (testcase 1 passes, testcase 2 fails: no expected_file.txt) of the campaign 9600, the manual test
-- login of the campaign 9610, and their sessions (each with an instance of the agent 9600): 9600 new, 9601 with
-- testcase 9601 executed already (success) and 9602 not, 9610, 9611 and 9612 new; the campaign 9620 of both tests (two
-- categories) and its session 9620 with both configurations; the descriptions of the manual test's
-- testcases (two lines each) and the procedure of the testcase 9611 (current revision 0).
DELETE FROM table_user;
DELETE FROM table_user_role WHERE usergroup_id=9500;
DELETE FROM table_userprofile WHERE userprofile_id=9500;
DELETE FROM table_agent WHERE agent_id=9600;
DELETE FROM table_category WHERE category_id IN (9600, 9601);
DELETE FROM table_conf WHERE configuration_id IN (9600, 9601);
DELETE FROM table_conf_param WHERE configuration_id IN (9600, 9601);
DELETE FROM table_folder WHERE folder_id IN (9600, 9601);
DELETE FROM table_test WHERE test_id IN (9600, 9610);
DELETE FROM table_case WHERE test_id IN (9600, 9610);
DELETE FROM table_camp WHERE campaign_id IN (9600, 9610, 9620);
DELETE FROM table_camp_test WHERE campaign_id IN (9600, 9610, 9620);
DELETE FROM table_sut WHERE sut_id=9600;
DELETE FROM table_sess WHERE campaign_session_id IN (9600, 9601, 9610, 9611, 9612, 9620);
DELETE FROM table_sess_conf WHERE campaign_session_id IN (9600, 9601, 9610, 9611, 9612, 9620);
DELETE FROM table_instance WHERE campaign_session_id IN (9600, 9601, 9610, 9611, 9612, 9620);
DELETE FROM table_case_case_data WHERE case_id=9611;
DELETE FROM table_case_data WHERE data_id=9611;
DELETE FROM table_case_data_tag WHERE data_id=9611;
DELETE FROM table_exec WHERE campaign_session_id IN (9600, 9601, 9610, 9611, 9612, 9620);
DELETE FROM table_exec_step WHERE campaign_session_id IN (9600, 9601, 9610, 9611, 9612, 9620);
INSERT INTO table_user (user_id, user_name, user_email, user_password) VALUES (9500, 'ci', 'ci@example.com', '1:ci:secret:41011f25ac7111e7121e6919c100e94b56eed44324f76652d2b9287a6d989073');
INSERT INTO table_userprofile (userprofile_id, userprofile_name, userprofile_rights) VALUES (9500, 'Tester', 'Tester|1,2:101,102|1d0f78d8104e152e00d5cd733ff6eaa4c09ea74c34d069b5e5308fc45f10ddfa');
INSERT INTO table_user_role (user_id, usergroup_id, userprofile_id) VALUES (9500, 9500, 9500);
INSERT INTO table_agent (agent_id, agent_name, folder_id) VALUES (9600, 'client machine', 9601);
INSERT INTO table_category (category_id, category_name, launcher_class) VALUES (9600, 'Shell scripts', 'com.zenrano.xlauncher.generic.CLauncherImpl'),
	(9601, 'Manual tests', 'com.zenrano.xlauncher.tabular_manual.CLauncherImpl');
INSERT INTO table_conf (configuration_id, category_id, configuration_name) VALUES (9600, 9600, 'sh'), (9601, 9601, 'by hand');
INSERT INTO table_conf_param (configuration_id, section_name, param_name, param_value) VALUES (9600, 'General', 'Interpreter root path', '/bin'),
	(9600, 'General', 'Interpreter file name', 'sh'), (9600, 'General', 'Test root name', '@ROOT@'), (9600, 'General', 'extension', '.sh');
INSERT INTO table_folder (folder_id, folder_id_2, folder_name) VALUES (9600, NULL, 'client_tests'), (9601, 8, 'machines');
INSERT INTO table_test (test_id, folder_id, test_name, category_id) VALUES (9600, 9600, 'generic_test', 9600), (9610, 9600, 'login', 9601);
INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name, testcase_description) VALUES (9601, 9600, 1, 'computes', NULL),
	(9602, 9600, 2, 'finds_expected_file', NULL), (9611, 9610, 1, 'valid password', 'Open the login page\nEnter the password'),
	(9612, 9610, 2, 'wrong password', 'Open the login page\nEnter a wrong password');
INSERT INTO table_camp (campaign_id, campaign_name) VALUES (9600, 'Scripts'), (9610, 'Manual checks'), (9620, 'Scripts and manual checks');
INSERT INTO table_camp_test (campaign_id, test_id, test_index) VALUES (9600, 9600, 1), (9610, 9610, 1), (9620, 9600, 1), (9620, 9610, 2);
INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (9600, 9600, 'Calculator', '1.0');
INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id) VALUES
	(9600, 9600, 'scripts run', 1, 9500, 9600), (9601, 9600, 'scripts rerun', 4, 9500, 9600), (9610, 9610, 'manual run', 1, 9500, 9600),
	(9611, 9610, 'manual run paused and stopped', 1, 9500, 9600), (9612, 9610, 'manual run paused and resumed', 1, 9500, 9600), (9620, 9620, 'mixed run', 1, 9500, 9600);
INSERT INTO table_sess_conf (campaign_session_id, category_id, configuration_id) VALUES (9600, 9600, 9600), (9601, 9600, 9600), (9610, 9601, 9601),
	(9611, 9601, 9601), (9612, 9601, 9601), (9620, 9600, 9600), (9620, 9601, 9601);
INSERT INTO table_instance (instance_id, campaign_session_id, instance_index, agent_id) VALUES (9600, 9600, 0, 9600), (9601, 9601, 0, 9600),
	(9610, 9610, 0, 9600), (9611, 9611, 0, 9600), (9612, 9612, 0, 9600), (9620, 9620, 0, 9600);
INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (9601, 9601, 1, '2020-01-01 10:00:00'),
	(9601, 9602, 0, '2020-01-01 10:00:00');
INSERT INTO table_case_case_data (case_id, data_id) VALUES (9611, 9611);
INSERT INTO table_case_data (data_id, testcase_steps) VALUES (9611, '<object><object type="step" description="Open the login page"/></object>');
INSERT INTO table_case_data_tag (data_id, tag_id) VALUES (9611, 0);
