-- Rows of the web client's tests, on top of the server's (src/test/resources/server/rows.sql: alice 9201 and bob 9202 on
-- team 1). Folders 9301 > 9302 under the tests' root (5), 9303 alice's own, 9304 shared with her. Tests 9301 and 9302 authored by alice (9302
-- also automated by her), 9303 by bob, their data tagged with time tag 10. Bugs 9301, 9302 assigned to alice, 9303
-- closed (50), 9304 reported by alice and to close (40). Sessions of alice: 9301 running, 9302 stopped with a testcase
-- not executed, 9303 stopped and executed. Comments from bob: on test 9301, on bug 9301 and two direct messages, none
-- read by alice. Requirement 9301 covers SUTs 9301, 9302 and tests 9301, 9302; bug 9301 was seen running tests 9301
-- and 9302 in sessions 9301 (SUT 9301) and 9302 (SUT 9302) of campaign 9300, and in exploratory session 9301.
-- Team 1 sees folder 9302, companies and categories 9301, 9302, the requirement projects 9311, 9312 and the bug
-- project 9321 of connector 0; alice sees folder 9304 too.
DELETE FROM table_folder WHERE folder_id BETWEEN 9300 AND 9399;
DELETE FROM table_test WHERE test_id BETWEEN 9300 AND 9399;
DELETE FROM table_test_data WHERE test_id BETWEEN 9300 AND 9399;
DELETE FROM table_test_data_tag WHERE data_id BETWEEN 9300 AND 9399;
DELETE FROM table_case WHERE case_id BETWEEN 9300 AND 9399;
DELETE FROM table_def_int WHERE defect_id BETWEEN 9300 AND 9399;
DELETE FROM table_def_int_data WHERE defect_id BETWEEN 9300 AND 9399;
DELETE FROM table_def_int_data_tag WHERE data_id BETWEEN 9300 AND 9399;
DELETE FROM table_def_int_assigned_to WHERE defect_id BETWEEN 9300 AND 9399;
DELETE FROM table_camp WHERE campaign_id=9300;
DELETE FROM table_sess WHERE campaign_session_id BETWEEN 9300 AND 9399;
DELETE FROM table_exec WHERE campaign_session_id BETWEEN 9300 AND 9399;
DELETE FROM table_comment WHERE entry_id BETWEEN 9300 AND 9399;
DELETE FROM table_comment_notif WHERE entry_id BETWEEN 9300 AND 9399;
DELETE FROM table_sut WHERE sut_id BETWEEN 9300 AND 9399;
DELETE FROM table_req_int WHERE requirement_id BETWEEN 9300 AND 9399;
DELETE FROM table_req_int_data WHERE requirement_id BETWEEN 9300 AND 9399;
DELETE FROM table_sut_req WHERE requirement_id BETWEEN 9300 AND 9399;
DELETE FROM table_req_test WHERE requirement_id BETWEEN 9300 AND 9399;
DELETE FROM table_test_exec WHERE test_exec_id BETWEEN 9300 AND 9399;
DELETE FROM table_test_exec_def WHERE test_exec_id BETWEEN 9300 AND 9399;
DELETE FROM table_expl WHERE expl_id BETWEEN 9300 AND 9399;
DELETE FROM table_expl_def WHERE expl_id BETWEEN 9300 AND 9399;
DELETE FROM table_usergroup_company WHERE usergroup_id=1;
DELETE FROM table_usergroup_category WHERE usergroup_id=1;
DELETE FROM table_usergroup_folder WHERE usergroup_id=1;
DELETE FROM table_user_folder WHERE user_id=9201;
DELETE FROM table_usergroup_req_folder WHERE usergroup_id=1;
DELETE FROM table_usergroup_def_folder WHERE usergroup_id=1;
INSERT INTO table_folder (folder_id, folder_name, folder_id_2) VALUES (9301, 'Checkout', 5), (9302, 'Payments', 9301), (9303, 'alice', 5), (9304, 'Shared', 5);
UPDATE table_user SET default_folder_id=9303 WHERE user_id=9201;
INSERT INTO table_test (test_id, folder_id, test_name, author_id, developer_id) VALUES (9301, 9302, 'Pay by card', 9201, NULL), (9302, 9302, 'Refund', 9201, 9201),
	(9303, 9302, 'Search', 9202, NULL);
INSERT INTO table_test_data (test_id, data_id, test_priority, status) VALUES (9301, 9301, 1, 10), (9302, 9302, 2, 20), (9303, 9303, 1, 10);
INSERT INTO table_test_data_tag (data_id, tag_id) VALUES (9301, 10), (9302, 10), (9303, 10);
INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name, testcase_auth_completed, testcase_dev_completed) VALUES
	(9301, 9301, 0, 'visa', 1, 0), (9302, 9301, 1, 'expired card', 0, 0), (9303, 9302, 0, 'full refund', 1, 1);
INSERT INTO table_def_int (defect_id, folder_id, defect_name) VALUES (9301, 9302, 'Card declined'), (9302, 9302, 'Refund twice'), (9303, 9302, 'Typo'),
	(9304, 9302, 'Wrong total');
INSERT INTO table_def_int_data (defect_id, data_id, status, severity, priority, reporter, completion_percentage) VALUES (9301, 9301, 10, 2, 3, 9202, 20),
	(9302, 9302, 20, 1, 1, 9202, 50), (9303, 9303, 50, 3, 3, 9202, 100), (9304, 9304, 40, 2, 2, 9201, 100);
INSERT INTO table_def_int_data_tag (data_id, tag_id) VALUES (9301, 10), (9302, 10), (9303, 10), (9304, 10);
INSERT INTO table_def_int_assigned_to (defect_id, assigned_to) VALUES (9301, 9201), (9302, 9201), (9303, 9201), (9304, 9202);
INSERT INTO table_camp (campaign_id, campaign_name) VALUES (9300, 'Release 4');
INSERT INTO table_sut (sut_id, folder_id, sut_name, sut_version) VALUES (9301, 9302, 'Shop', '2.0'), (9302, 9302, 'Shop', '2.1');
INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name, campaign_session_status, user_id, sut_id) VALUES
	(9301, 9300, 'Smoke', 1, 9201, 9301), (9302, 9300, 'Regression', 4, 9201, 9302), (9303, 9300, 'Archive', 4, 9201, 9301);
INSERT INTO table_exec (campaign_session_id, case_id, testcase_exec_result, timestamp) VALUES (9301, 9301, 1, '2024-05-02 10:00:00'),
	(9301, 9302, 0, '2024-05-02 10:00:00'), (9302, 9303, 0, '2024-05-03 10:00:00'), (9303, 9301, 2, '2024-05-01 10:00:00');
INSERT INTO table_comment (entry_id, type, id, user_id, entry_date, entry_content) VALUES (9301, 6, 9301, 9202, '2024-05-02 09:00:00', 'Please review'),
	(9302, 10, 9301, 9202, '2024-05-02 09:30:00', 'Reproduced <again>'), (9303, 0, 9201, 9202, '2024-05-02 10:00:00', 'Lunch?'),
	(9304, 0, 9201, 9202, '2024-05-02 11:00:00', 'Call me');
INSERT INTO table_comment_notif (user_id, type, id, entry_id) VALUES (9201, 6, 9301, 9301), (9201, 10, 9301, 9302), (9201, 0, 9201, 9303), (9201, 0, 9201, 9304);
INSERT INTO table_req_int (requirement_id, folder_id, requirement_name) VALUES (9301, 9302, 'Pay safely'), (9302, 9302, 'Pay fast');
INSERT INTO table_req_int_data (requirement_id, status, priority) VALUES (9301, 2, 1);
INSERT INTO table_sut_req (sut_id, requirement_id, conn_index) VALUES (9301, 9301, 0), (9302, 9301, 0), (9301, 9302, 0);
INSERT INTO table_req_test (requirement_id, test_id, conn_index) VALUES (9301, 9301, 0), (9301, 9302, 0);
INSERT INTO table_test_exec (test_exec_id, campaign_session_id, test_id) VALUES (9301, 9301, 9301), (9302, 9302, 9302), (9303, 9301, 9303);
INSERT INTO table_test_exec_def (test_exec_id, defect_id, conn_index) VALUES (9301, 9301, 0), (9302, 9301, 0), (9303, 9302, 0);
INSERT INTO table_expl (expl_id, expl_name) VALUES (9301, 'Explore checkout'), (9302, 'Explore refunds');
INSERT INTO table_expl_def (expl_id, defect_id, conn_index) VALUES (9301, 9301, 0), (9302, 9302, 0);
INSERT INTO table_usergroup_company (usergroup_id, company_id) VALUES (1, 9301), (1, 9302);
INSERT INTO table_usergroup_category (usergroup_id, category_id) VALUES (1, 9301), (1, 9302);
INSERT INTO table_usergroup_folder (usergroup_id, folder_id) VALUES (1, 9302);
INSERT INTO table_user_folder (user_id, folder_id) VALUES (9201, 9304);
INSERT INTO table_usergroup_req_folder (usergroup_id, connector_index, folder_id) VALUES (1, 0, 9311), (1, 0, 9312);
INSERT INTO table_usergroup_def_folder (usergroup_id, connector_index, folder_id) VALUES (1, 0, 9321);
