/*
SQLyog Community
MySQL - 10.11 : Database - demo
*/

/*!40101 SET NAMES utf8 */;

CREATE TABLE `table_requirement` (`requirement_id` int, `folder_id` int, `name` varchar(64), `description` text);

insert  into `table_requirement`(`requirement_id`,`folder_id`,`name`,`description`) values 
(1,50,'login','see [img]12_login.png[/img] within %timeout% seconds'),
(2,5,'logout','[img]badimage.png[/img]');

insert  into `table_folder`(`folder_id`,`folder_id_2`,`name`) values 
(3,1,'seed folder'),
(45,3,'my folder');

insert  into `table_param_string`(`param_id`,`name`,`value`) values 
(7,'timeout','30');

insert  into `table_version`(`version_id`,`name`) values 
(1,'11');

insert  into `table_broken`(`broken_id`,`name` values 
(4,'no closing parenthesis');

insert  into `table_user_role`(`user_id`,`role_id`) values 
(10,10),
(12,3);
