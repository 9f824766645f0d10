-- The defects of the client (ClientDefectsTest), on the rows of trees.sql: in the session Run 1 (1), the test case
-- Refused card (2) of the test Pay by card (1) failed.
INSERT INTO table_exec VALUES (1, 2, 2, '2024-01-02 10:06:00');
