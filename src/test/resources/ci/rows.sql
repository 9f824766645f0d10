-- Rows of the CI command line's tests: user ci (password secret, the profile Tester on team 9500), the agents 9500 and
-- 9501 (no agent program runs as 9501), the
-- category of shell scripts (the generic launcher) with the configuration 9500 (@ROOT@: the folder of the test
-- scripts), the test generic_test (its script: src/test/resources/generic/generic_test.sh, in the folder ci_tests) of
-- the campaign 9500, and the SUT 9500. The sessions of the campaign are removed; the other users too (the free tier
-- allows 2 enabled users).
DELETE FROM table_user;
DELETE FROM table_user_role WHERE usergroup_id=9500;
DELETE FROM table_userprofile WHERE userprofile_id=9500;
DELETE FROM table_agent WHERE agent_id IN (9500, 9501);
DELETE FROM table_category WHERE category_id=9500;
DELETE FROM table_conf WHERE configuration_id=9500;
DELETE FROM table_conf_param WHERE configuration_id=9500;
DELETE FROM table_folder WHERE folder_id=9500;
DELETE FROM table_test WHERE test_id=9500;
DELETE FROM table_case WHERE test_id=9500;
DELETE FROM table_camp WHERE campaign_id=9500;
DELETE FROM table_camp_test WHERE campaign_id=9500;
DELETE FROM table_sut WHERE sut_id=9500;
DELETE FROM table_instance WHERE agent_id=9500;
DELETE FROM table_sess_conf WHERE configuration_id=9500;
DELETE FROM table_exec WHERE case_id IN (9501, 9502, 9503);
DELETE FROM table_exec_step WHERE case_id IN (9501, 9502, 9503);
DELETE FROM table_sess_attribute WHERE campaign_session_id IN (SELECT campaign_session_id FROM table_sess WHERE campaign_id=9500);
DELETE FROM table_sess_param WHERE campaign_session_id IN (SELECT campaign_session_id FROM table_sess WHERE campaign_id=9500);
DELETE FROM table_sess_follower WHERE campaign_session_id IN (SELECT campaign_session_id FROM table_sess WHERE campaign_id=9500);
DELETE FROM table_sess WHERE campaign_id=9500;
INSERT INTO table_user (user_id, user_name, user_email, user_password) VALUES (9500, 'ci', 'ci@example.com', '1:ci:secret:41011f25ac7111e7121e6919c100e94b56eed44324f76652d2b9287a6d989073');
INSERT INTO table_userprofile (userprofile_id, userprofile_name, userprofile_rights) VALUES (9500, 'Tester', 'Tester|1,2:101,102|1d0f78d8104e152e00d5cd733ff6eaa4c09ea74c34d069b5e5308fc45f10ddfa');
INSERT INTO table_user_role (user_id, usergroup_id, userprofile_id) VALUES (9500, 9500, 9500);
INSERT INTO table_agent (agent_id, agent_name) VALUES (9500, 'build machine'), (9501, 'spare machine');
INSERT INTO table_category (category_id, category_name, launcher_class) VALUES (9500, 'Shell scripts', 'com.zenrano.xlauncher.generic.CLauncherImpl');
INSERT INTO table_conf (configuration_id, category_id, configuration_name) VALUES (9500, 9500, 'sh');
INSERT INTO table_conf_param (configuration_id, section_name, param_name, param_value) VALUES (9500, 'General', 'Interpreter root path', '/bin'),
	(9500, 'General', 'Interpreter file name', 'sh'), (9500, 'General', 'Test root name', '@ROOT@'), (9500, 'General', 'extension', '.sh');
INSERT INTO table_folder (folder_id, folder_name) VALUES (9500, 'ci_tests');
INSERT INTO table_test (test_id, folder_id, test_name, category_id) VALUES (9500, 9500, 'generic_test', 9500);
INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name) VALUES (9501, 9500, 1, 'computes'), (9502, 9500, 2, 'finds_expected_file'),
	(9503, 9500, 3, 'writes_no_result');
INSERT INTO table_camp (campaign_id, campaign_name) VALUES (9500, 'Nightly checks');
INSERT INTO table_camp_test (campaign_id, test_id, test_index) VALUES (9500, 9500, 1);
INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (9500, 9500, 'Calculator', '1.0');
