-- Rows of the trackers' connectors tests: user dana (password d4na, also her GitLab access token and her Mantis password)
-- with the profile Tester on team 1; the projects team 1 sees: GitLab project 1 on the bug-tracking connector 0, Mantis
-- projects 1 and 2 on the bug-tracking connector 1, GitLab project 1 on the requirement connector 0; the GitLab issue 1 of
-- the requirement connector 0 known to the database as requirement 9401, linked to test 9402. The other users are removed:
-- the free tier allows 2 enabled users.
DELETE FROM table_user;
DELETE FROM table_user_role WHERE usergroup_id=1;
DELETE FROM table_userprofile WHERE userprofile_id=9401;
DELETE FROM table_usergroup_def_folder WHERE usergroup_id=1;
DELETE FROM table_usergroup_req_folder WHERE usergroup_id=1;
DELETE FROM table_req_generic WHERE requirement_id=9401;
DELETE FROM table_req_test WHERE requirement_id=9401;
INSERT INTO table_user (user_id, user_name, user_email, user_password) VALUES (9401, 'dana', 'dana@example.com', '1:dana:d4na:60aa723eb018804e09feec785703a5a5597aab574c62947ec2b87d1baf226e1a');
INSERT INTO table_userprofile (userprofile_id, userprofile_name, userprofile_rights) VALUES (9401, 'Tester', 'Tester|1,2:101,102|1d0f78d8104e152e00d5cd733ff6eaa4c09ea74c34d069b5e5308fc45f10ddfa');
INSERT INTO table_user_role (user_id, usergroup_id, userprofile_id) VALUES (9401, 1, 9401);
INSERT INTO table_usergroup_def_folder (usergroup_id, connector_index, folder_id) VALUES (1, 0, 1), (1, 1, 1), (1, 1, 2);
INSERT INTO table_usergroup_req_folder (usergroup_id, connector_index, folder_id) VALUES (1, 0, 1);
INSERT INTO table_req_generic (requirement_id, folder_id, external_id, connector_index) VALUES (9401, 0, 1, 0);
INSERT INTO table_req_test (requirement_id, test_id) VALUES (9401, 9402);
