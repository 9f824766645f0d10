-- Rows of the REST API server's tests: users alice (password secret) and bob (password b0b!) with the profile
-- Tester on team 1 (password records: acme.PasswordRecord, rights: acme.RightsParser), a campaign session with one
-- agent instance, and a test with one testcase. The other users are removed: the free tier allows 2 enabled users.
DELETE FROM table_user;
DELETE FROM table_user_role WHERE usergroup_id=1;
DELETE FROM table_userprofile WHERE userprofile_id=9201;
DELETE FROM table_camp WHERE campaign_id=9200;
DELETE FROM table_sess WHERE campaign_session_id=9200;
DELETE FROM table_instance WHERE campaign_session_id=9200;
DELETE FROM table_folder WHERE folder_id=9200;
DELETE FROM table_test WHERE test_id=9200;
DELETE FROM table_case WHERE case_id=9201;
DELETE FROM table_exec WHERE campaign_session_id=9200;
DELETE FROM table_exec_step WHERE campaign_session_id=9200;
INSERT INTO table_user (user_id, user_name, user_email, user_password) VALUES (9201, 'alice', 'alice@example.com', '1:alice:secret:23c9617af79887ec96adf8e8b7f77d1a9cede2c7f8bcbaa2952105d15651d294'), (9202, 'bob', 'bob@example.com', '1:bob:b0b!:1bf63ea4545fd8d98cc52324c380ea80d4538b81e86c224826b091124062f0f0');
INSERT INTO table_userprofile VALUES (9201, 'Tester', 'Tester|1,2:101,102|1d0f78d8104e152e00d5cd733ff6eaa4c09ea74c34d069b5e5308fc45f10ddfa');
INSERT INTO table_user_role VALUES (9201, 1, 9201), (9202, 1, 9201);
INSERT INTO table_camp (campaign_id, campaign_name) VALUES (9200, 'Release 3');
INSERT INTO table_sess (campaign_session_id, campaign_id, campaign_session_name) VALUES (9200, 9200, 'Nightly');
INSERT INTO table_instance (instance_id, campaign_session_id, instance_index) VALUES (9200, 9200, 0);
INSERT INTO table_folder (folder_id, folder_name) VALUES (9200, 'Web');
INSERT INTO table_test (test_id, folder_id, test_name, test_type_id) VALUES (9200, 9200, 'Login', NULL);
INSERT INTO table_case (case_id, test_id, testcase_index, testcase_name) VALUES (9201, 9200, 0, 'valid password');
