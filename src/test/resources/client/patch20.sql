-- A database of version 20 (DatabasePatchTest): user ids unsigned, an administrator (user 10), and the attachments of
-- each kind of item holding their content (attachment_data), the date they were added and their size.
ALTER TABLE table_user MODIFY user_id INT UNSIGNED NOT NULL;
INSERT INTO table_user (user_id, user_name) VALUES (10, 'admin');
DROP TABLE IF EXISTS table_campaign_session_attachment_content, table_category_attachment_content, table_defect_attachment_content, table_folder_attachment_content, table_requirement_attachment_content, table_specification_attachment_content, table_test_attachment_content, table_testcase_attachment_content, table_testcase_exec_attachment_content;
DROP TABLE IF EXISTS table_campaign_session_attachment, table_category_attachment, table_defect_attachment, table_folder_attachment, table_requirement_attachment, table_specification_attachment, table_test_attachment, table_testcase_attachment, table_testcase_exec_attachment;
CREATE TABLE table_campaign_session_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_category_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_defect_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_folder_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_requirement_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_specification_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_test_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_testcase_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
CREATE TABLE table_testcase_exec_attachment (attachment_id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, attachment_name VARCHAR(255) NOT NULL,
	attachment_data LONGBLOB NOT NULL, date_added DATETIME, size INT UNSIGNED NOT NULL) ENGINE=InnoDB;
INSERT INTO table_test_attachment (attachment_id, attachment_name, attachment_data, date_added, size) VALUES (1, 'log.txt', 'hello', '2024-01-02 03:04:05', 5);
