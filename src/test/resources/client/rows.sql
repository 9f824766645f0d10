-- Rows of the client's tests: users alice (password secret) and bob (password b0b!), enabled, and carol (password
-- c4rol), disabled, with the profile Administrator (the modules of the six trees) on team 1 and preferences (empty
-- at first) that the client's exit fills. The other users are removed: the free tier allows 2 enabled users.
DELETE FROM table_user;
DELETE FROM table_user_role WHERE usergroup_id=1;
DELETE FROM table_userprofile WHERE userprofile_id=9301;
DELETE FROM table_event WHERE user_id IN (9301, 9302, 9303);
INSERT INTO table_user (user_id, user_name, user_email, user_enabled, user_password, user_preferences) VALUES
	(9301, 'alice', 'alice@example.com', 1, '1:alice:secret:23c9617af79887ec96adf8e8b7f77d1a9cede2c7f8bcbaa2952105d15651d294', ''),
	(9302, 'bob', 'bob@example.com', 1, '1:bob:b0b!:1bf63ea4545fd8d98cc52324c380ea80d4538b81e86c224826b091124062f0f0', ''),
	(9303, 'carol', 'carol@example.com', 0, '1:carol:c4rol:40d3ab0a904f0153a20f3bac6d991129ce87b659dbe6e6e525adb2f05a967aa2', '');
INSERT INTO table_userprofile VALUES (9301, 'Administrator', 'Administrator|300,400,500,600,700,800:|91f245e11dd7eaeaa93da99586eb2deac59cd5fef34d5a30d59e09c5eb196759');
INSERT INTO table_user_role VALUES (9301, 1, 9301), (9302, 1, 9301), (9303, 1, 9301);
-- alice and bob are in the folder Staff of trees.sql (41), carol in its sub-folder Interns (42): the user tree shows
-- them (a defect's assignees are checked there)
UPDATE table_user SET folder_id=41 WHERE user_id IN (9301, 9302);
UPDATE table_user SET folder_id=42 WHERE user_id=9303;
-- The client works in the time tag 10 (the server's session's): the items of trees.sql (time tag 1) are also of it.
INSERT IGNORE INTO table_tag VALUES (10, 'server');
INSERT IGNORE INTO table_sut_data_tag SELECT data_id, 10 FROM table_sut_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_sut_req_tag SELECT link_id, 10 FROM table_sut_req_tag WHERE tag_id=1;
INSERT IGNORE INTO table_req_int_data_tag SELECT data_id, 10 FROM table_req_int_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_req_spec_tag SELECT link_id, 10 FROM table_req_spec_tag WHERE tag_id=1;
INSERT IGNORE INTO table_req_test_tag SELECT link_id, 10 FROM table_req_test_tag WHERE tag_id=1;
INSERT IGNORE INTO table_spec_data_tag SELECT data_id, 10 FROM table_spec_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_spec_test_tag SELECT link_id, 10 FROM table_spec_test_tag WHERE tag_id=1;
INSERT IGNORE INTO table_test_data_tag SELECT data_id, 10 FROM table_test_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_case_data_tag SELECT data_id, 10 FROM table_case_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_def_int_data_tag SELECT data_id, 10 FROM table_def_int_data_tag WHERE tag_id=1;
INSERT IGNORE INTO table_asset_data_tag SELECT data_id, 10 FROM table_asset_data_tag WHERE tag_id=1;
