-- ACTS database "acts", db version 1.2.2 (schema after every SystemUpdate step, 1.0.0 -> 1.2.2).
--
-- This file documents the schema and is the source of the shipped HSQLDB files acts.script and
-- acts.properties in this folder. Those were written by HSQLDB 2.7.4 itself: this file was run
-- once through SqlTool against jdbc:hsqldb:file:<this folder>/acts as user SA with an empty
-- password (the user and password both DBUtil classes use: "sa", ""), then SHUTDOWN.
-- To rebuild: delete acts.*, then
--   java -jar sqltool-2.7.4.jar --inlineRc=url=jdbc:hsqldb:file:001_account/db/acts,user=SA,password= 001_account/db/schema.sql
--
-- Rules:
--  * Plain SQL, unquoted identifiers (stored upper case), HSQLDB default name rules and syntax
--    mode. `user`, `member`, `desc`, `date`, `lock`, `type` are accepted as plain names.
--  * No foreign keys: the code stores sentinels that match no row (-1, -2).
--  * Only INTEGER, DECIMAL(p,s), VARCHAR(n) and TIMESTAMP columns: DBUtil.toRecordList maps only
--    INTEGER/BIGINT, DECIMAL, VARCHAR/CHARACTER/LONGVARCHAR and TIMESTAMP and drops every other
--    type. Every date or time column is TIMESTAMP (no time zone).
--  * All tables are MEMORY tables (HSQLDB default), so the whole database lives in acts.script.
--  * Sequences are INTEGER and start above the seeded keys (HSQLDB's own default start is 0).

-- ===================================================================== helper
-- One-row table for "select now() as d from dual" and "select next value for x as seq from dual".
-- Exactly one row: 0 rows makes isDBConnectable() false, more would waste sequence values.
create table dual (
  x integer
);

-- ===================================================================== system
create table config (
  name varchar(64) not null primary key,
  i integer,
  s varchar(4000),
  d decimal(20,4),
  t timestamp
);

create table user (
  user_seq integer not null primary key,
  member_seq integer,
  status varchar(6),
  last_login_time timestamp,
  known_version varchar(32)
);

create table user_privilege (
  user_privilege_seq integer not null primary key,
  user_seq integer,
  member_group_seq integer,
  privilege varchar(64)
);

create table user_privilege_base (
  privilege varchar(64) not null primary key,
  name varchar(128),
  has_member_group varchar(1),
  display_seq integer
);

create table master_code (
  code varchar(50) not null primary key,
  code_group varchar(50),
  name varchar(128),
  sub_code varchar(50),
  display_order integer,
  default_item varchar(1),
  status varchar(1)
);

-- ===================================================================== member
create table member (
  member_seq integer not null primary key,
  member_id varchar(32),
  name1 varchar(128),
  name2 varchar(128),
  official_name varchar(128),
  hkid varchar(32),
  gender varchar(1),
  dob timestamp,
  address varchar(2000),
  tel1 varchar(64),
  tel2 varchar(64),
  email varchar(128),
  career varchar(128),
  education varchar(128),
  hobby varchar(256),
  marital_status varchar(2),
  baptist_date timestamp,
  church_join_date timestamp,
  login_id varchar(32),
  password varchar(32),
  receipt_type varchar(6)
);

create table member_remark (
  member_remark_seq integer not null primary key,
  member_seq integer,
  code varchar(50),
  remark varchar(2000)
);

create table member_group (
  member_group_seq integer not null primary key,
  parent_group_seq integer,
  name varchar(128),
  start_date timestamp,
  end_date timestamp,
  display_seq integer
);

create table member_group_member (
  member_group_member_seq integer not null primary key,
  member_group_seq integer,
  member_seq integer,
  start_date timestamp,
  end_date timestamp,
  remark varchar(2000)
);

create table member_group_privilege (
  member_group_privilege_seq integer not null primary key,
  member_group_seq integer,
  type varchar(1),
  name varchar(128),
  code varchar(50),
  status varchar(1)
);

-- ===================================================================== activity
create table activity (
  activity_seq integer not null primary key,
  type varchar(50),
  status varchar(2),
  name varchar(128),
  lecturer varchar(128),
  date timestamp,
  start_time timestamp,
  end_time timestamp,
  late_time timestamp,
  start_record_time timestamp,
  end_record_time timestamp,
  venue_seq integer,
  remark varchar(2000)
);

create table activity_member_group (
  activity_member_group_seq integer not null primary key,
  activity_seq integer,
  member_group_seq integer,
  headcount integer
);

create table attendance (
  attendance_seq integer not null primary key,
  activity_seq integer,
  member_seq integer,
  in_time timestamp,
  exempt varchar(1),
  remark varchar(2000)
);

-- ===================================================================== venue
create table venue (
  venue_seq integer not null primary key,
  name varchar(128),
  desc varchar(2000),
  status varchar(1),
  user_capacity integer,
  request_before integer,
  request_upto integer,
  overlap varchar(1)
);

-- venue_seq = -2 marks free (shared) equipment, which belongs to no venue.
create table venue_equipment (
  venue_equipment_seq integer not null primary key,
  venue_seq integer,
  name varchar(128),
  desc varchar(2000),
  qty decimal(12,2),
  unit varchar(32),
  status varchar(1)
);

create table venue_request (
  venue_request_seq integer not null primary key,
  venue_seq integer,
  status varchar(2),
  member_seq integer,
  entry_date timestamp,
  start_time timestamp,
  end_time timestamp,
  member_group_seq integer,
  purpose varchar(50),
  remark varchar(2000),
  user_num integer,
  email_status varchar(6)
);

create table venue_request_equipment (
  venue_request_equipment_seq integer not null primary key,
  venue_request_seq integer,
  venue_equipment_seq integer,
  qty decimal(12,2)
);

-- ===================================================================== accounts
-- parent_ac_seq = -1 for top-level accounts.
create table ac_master (
  ac_seq integer not null primary key,
  id varchar(32),
  is_parent varchar(1),
  name varchar(128),
  parent_ac_seq integer,
  type varchar(1),
  status varchar(6),
  remark varchar(2000)
);

-- ac_year_seq = -1 while the month is not in a posted year (never NULL).
create table ac_month (
  ac_month_seq integer not null primary key,
  ac_year_seq integer,
  start_date timestamp,
  end_date timestamp,
  posting_date timestamp
);

create table ac_year (
  ac_year_seq integer not null primary key,
  name varchar(128),
  plr_ac_seq integer,
  lock varchar(1)
);

create table ac_balance (
  ac_month_seq integer not null,
  ac_seq integer not null,
  debit decimal(18,2),
  credit decimal(18,2),
  adj_debit decimal(18,2),
  adj_credit decimal(18,2),
  primary key (ac_month_seq, ac_seq)
);

-- Snapshot of ac_ledger_vw for each posted month.
create table ac_ledger (
  ac_month_seq integer,
  ac_doc_seq integer,
  ac_item_seq integer,
  doc_type varchar(6),
  id varchar(32),
  date timestamp,
  ac_seq integer,
  debit decimal(18,2),
  credit decimal(18,2),
  cheque_no varchar(2000),
  remark varchar(2000)
);

create table voucher (
  ac_doc_seq integer not null primary key,
  id varchar(32),
  date timestamp,
  status varchar(2)
);

create table voucher_item (
  ac_item_seq integer not null primary key,
  ac_doc_seq integer,
  ac_seq integer,
  debit decimal(18,2),
  credit decimal(18,2),
  cheque_no varchar(2000),
  remark varchar(2000)
);

create table vou_template (
  vou_template_seq integer not null primary key,
  id varchar(64),
  status varchar(1)
);

create table vou_template_item (
  vou_template_item_seq integer not null primary key,
  vou_template_seq integer,
  ac_seq integer,
  debit decimal(18,2),
  credit decimal(18,2),
  cheque_no varchar(2000),
  remark varchar(2000)
);

-- member_seq = -1 when the giver is not a member.
create table receipt (
  receipt_seq integer not null primary key,
  id varchar(32),
  date timestamp,
  status varchar(2),
  offer_from varchar(256),
  payment_method varchar(6),
  cheque_no varchar(2000),
  member_seq integer,
  remark varchar(2000),
  require_receipt varchar(1),
  email_status varchar(6),
  email_time timestamp(6)
);

create table receipt_item (
  receipt_item_seq integer not null primary key,
  receipt_seq integer,
  type varchar(2),
  sub_type varchar(50),
  target_date timestamp,
  note varchar(2000),
  amount decimal(18,2)
);

-- ===================================================================== views
-- Privileges per user and member group. A user_privilege row with privilege 'all'
-- (UserPrivilegeBase.all) stands for every privilege in user_privilege_base, so the built-in
-- admin (user_seq 1, granted 'all' on the root group 1) also gets privileges added later.
create view user_privilege_vw (user_seq, member_group_seq, privilege) as
  select up.user_seq, up.member_group_seq, up.privilege
    from user_privilege up
  union
  select up.user_seq, up.member_group_seq, upb.privilege
    from user_privilege up, user_privilege_base upb
   where up.privilege = 'all';

-- Ledger lines: one per item of every confirmed ('CP') voucher. Receipts carry no accounts, so
-- vouchers are the only source. doc_type is the constant 'VO'.
create view ac_ledger_vw (ac_doc_seq, ac_item_seq, doc_type, id, date, ac_seq, debit, credit,
    cheque_no, remark) as
  select v.ac_doc_seq, vi.ac_item_seq, cast('VO' as varchar(6)), v.id, v.date, vi.ac_seq,
         vi.debit, vi.credit, vi.cheque_no, vi.remark
    from voucher v, voucher_item vi
   where v.ac_doc_seq = vi.ac_doc_seq
     and v.status = 'CP';

-- ===================================================================== sequences
create sequence ac_doc_seq as integer start with 1;
create sequence ac_item_seq as integer start with 1;
create sequence ac_month_seq as integer start with 1;
create sequence ac_seq as integer start with 1;
create sequence ac_year_seq as integer start with 1;
create sequence activity_member_group_seq as integer start with 1;
create sequence activity_seq as integer start with 1;
create sequence attendance_seq as integer start with 1;
create sequence master_code_seq as integer start with 1;
create sequence member_group_member_seq as integer start with 1;
create sequence member_group_privilege_seq as integer start with 1;
create sequence member_group_seq as integer start with 2;
create sequence member_id_seq as integer start with 1;
create sequence member_remark_seq as integer start with 1;
create sequence member_seq as integer start with 1;
create sequence receipt_item_seq as integer start with 1;
create sequence receipt_seq as integer start with 1;
create sequence user_privilege_seq as integer start with 2;
create sequence user_seq as integer start with 2;
create sequence venue_equipment_seq as integer start with 1;
create sequence venue_request_equipment_seq as integer start with 1;
create sequence venue_request_seq as integer start with 1;
create sequence venue_seq as integer start with 2;
create sequence vou_template_item_seq as integer start with 1;
create sequence vou_template_seq as integer start with 1;

-- ===================================================================== seed data
insert into dual (x) values (1);

-- ---- config: every name read or written through Config in either module (setX only updates
-- existing rows, so each must exist). Empty settings are stored as '' like SystemUpdate does.
-- church / system
insert into config (name, s) values ('adminPwd', '21232f297a57a5a743894a0e4a801fc3');
insert into config (name, s) values ('churchName', 'ACTS Church');
insert into config (name, s) values ('lang', 'TC');
insert into config (name, s) values ('uid', '');
insert into config (name, s) values ('autoCheckUpdate', 'N');
-- member
insert into config (name, s) values ('memberIdFormat', '[#5]');
insert into config (name, s) values ('memberIdCheckDigit', 'N');
insert into config (name, s) values ('displayNameFormat', '[n1] [n2]');
insert into config (name, s) values ('displayNameShortFormat', '[n1]');
-- venue (opening times: only the time of day counts; the dialog stores them on 2000-01-01)
insert into config (name, t) values ('venueStartTime', timestamp '2000-01-01 08:00:00');
insert into config (name, t) values ('venueEndTime', timestamp '2000-01-01 22:00:00');
insert into config (name, t) values ('venueRequestMaxDate', timestamp '2099-01-01 21:00:00');
insert into config (name, s) values ('venueRequestWalkInPeriod', '');
insert into config (name, s) values ('venueRequestDefaultApproved', 'N');
insert into config (name, s) values ('venueRequestEmail', '');
-- finance / receipt / voucher
insert into config (name, s) values ('companyName', 'ACTS Church');
insert into config (name, s) values ('currencyCode', '$');
insert into config (name, s) values ('receiptIdFormat', 'R[yyyy][#5]');
insert into config (name, s) values ('receiptEmail', '');
insert into config (name, s) values ('receiptRequireReceipt', 'N');
insert into config (name, s) values ('receiptPrintoutStatement', '');
insert into config (name, s) values ('offeringPrintoutStatement', '');
insert into config (name, s) values ('receiptAllowModify', 'Y');
insert into config (name, s) values ('voucherIdFormat', '[yyyy][#4]');
insert into config (name, s) values ('voucherAllowModify', 'Y');
insert into config (name, s) values ('voucherSignTitle',
  'Operator Signature                                         Approver Signature and Chop');
insert into config (name, t) values ('startAcPeriod', timestamp '2026-01-01 00:00:00');
-- email
insert into config (name, s) values ('enableEmail', 'N');
insert into config (name, s) values ('emailHost', 'localhost');
insert into config (name, i) values ('emailPort', 25);
insert into config (name, s) values ('emailEncryption', 'NA');
insert into config (name, s) values ('emailUser', '');
insert into config (name, s) values ('emailPwd', '');
insert into config (name, s) values ('adminEmail', '');
-- database
insert into config (name, s) values ('dbVersion', '1.2.2');
insert into config (name, t) values ('dbUpdateDate', now());
insert into config (name) values ('dbFix');

-- ---- privilege catalogue (columns of the user dialog, in display_seq order)
insert into user_privilege_base values ('masterCodeRead', 'Custom Code Read', 'N', 100);
insert into user_privilege_base values ('masterCodeModify', 'Custom Code Modify', 'N', 200);
insert into user_privilege_base values ('userRead', 'User Read', 'N', 300);
insert into user_privilege_base values ('userModify', 'User Modify', 'N', 400);
insert into user_privilege_base values ('configRead', 'Setting Read', 'N', 500);
insert into user_privilege_base values ('configModify', 'Setting Modify', 'N', 550);
insert into user_privilege_base values ('importData', 'Import Data', 'N', 575);
insert into user_privilege_base values ('runSQL', 'Run SQL', 'N', 585);
insert into user_privilege_base values ('memberRead', 'Member Read', 'Y', 700);
insert into user_privilege_base values ('memberModify', 'Member Modify', 'Y', 800);
insert into user_privilege_base values ('memberReport', 'Member Report', 'Y', 950);
insert into user_privilege_base values ('memberGroupRead', 'Member Group Read', 'Y', 1000);
insert into user_privilege_base values ('memberGroupModify', 'Member Group Modify', 'Y', 1100);
insert into user_privilege_base values ('venueRequestRead', 'Venue Reservation Read', 'N', 1200);
insert into user_privilege_base values ('venueRequestModify', 'Venue Reservation Modify', 'N', 1300);
insert into user_privilege_base values ('venueRequestApprove', 'Venue Reservation Approve', 'N', 1350);
insert into user_privilege_base values ('venueRequestReport', 'Venue Reservation Report', 'N', 1375);
insert into user_privilege_base values ('venueRead', 'Venue Read', 'N', 1400);
insert into user_privilege_base values ('venueModify', 'Venue Modify', 'N', 1450);
insert into user_privilege_base values ('activityRead', 'Activity Read', 'Y', 1500);
insert into user_privilege_base values ('activityModify', 'Activity Modify', 'Y', 1550);
insert into user_privilege_base values ('attendanceReport', 'Attendance Report', 'Y', 1600);
insert into user_privilege_base values ('receiptRead', 'Receipt Read', 'N', 1700);
insert into user_privilege_base values ('receiptModify', 'Receipt Modify', 'N', 1800);
insert into user_privilege_base values ('receiptApprove', 'Receipt Approve', 'N', 1850);
insert into user_privilege_base values ('receiptPrint', 'Receipt Report', 'N', 1900);
insert into user_privilege_base values ('voucherRead', 'Voucher Read', 'N', 2000);
insert into user_privilege_base values ('voucherModify', 'Voucher Modify', 'N', 2100);
insert into user_privilege_base values ('voucherPrint', 'Voucher Print', 'N', 2200);
insert into user_privilege_base values ('vouTemplateRead', 'Voucher Template Read', 'N', 2300);
insert into user_privilege_base values ('vouTemplateModify', 'Voucher Template Modify', 'N', 2400);
insert into user_privilege_base values ('accountRead', 'Account Read', 'N', 2500);
insert into user_privilege_base values ('accountModify', 'Account Modify', 'N', 2600);
insert into user_privilege_base values ('accountPeriodRead', 'Posting Read', 'N', 2700);
insert into user_privilege_base values ('accountPeriodModify', 'Posting Modify', 'N', 2800);
insert into user_privilege_base values ('accountActivityReport', 'Account Activity Report', 'N', 2900);

-- ---- built-in admin: login "admin", password checked against config adminPwd (md5 of "admin").
-- No member row; 'all' on the root group gives every privilege through user_privilege_vw.
insert into user (user_seq, member_seq, status, last_login_time, known_version)
  values (1, null, 'A', null, '1.2.2');
insert into user_privilege (user_privilege_seq, user_seq, member_group_seq, privilege)
  values (1, 1, 1, 'all');

-- ---- root member group (MemberGroup.ROOT_GROUP_SEQ = 1); active from 2000 to 2099. Its
-- end_date is the default membership end of new members.
insert into member_group (member_group_seq, parent_group_seq, name, start_date, end_date, display_seq)
  values (1, -1, 'All Members', timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 10);
-- System privilege (seq < -1 marks it as system): code WEB lets members of the group log in to
-- the web tool. Child groups copy it as type 'P'.
insert into member_group_privilege (member_group_privilege_seq, member_group_seq, type, name, code, status)
  values (-2, 1, 'S', 'Webtool Login', 'WEB', 'A');

-- ---- default venue, as SystemUpdate 1.1.0 created it (activities inner-join a venue)
insert into venue (venue_seq, name, desc, status, user_capacity, request_before, request_upto, overlap)
  values (1, 'Others', null, 'A', 10000, 0, 0, 'N');

-- ---- custom codes (system/MasterGroup). Codes are unique across groups; codes made by the
-- program come from master_code_seq (digits only), so these letter codes never collide.
-- PAYMENT_METHOD codes stay within receipt.payment_method varchar(6).
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('ACT01', 'ACTIVITY', 'Sunday Service', null, 1, 'Y', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('ACT02', 'ACTIVITY', 'Fellowship', null, 2, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('ACT03', 'ACTIVITY', 'Prayer Meeting', null, 3, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('VRP01', 'VENUE_REQUEST_PURPOSE', 'Meeting', null, 1, 'Y', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('VRP02', 'VENUE_REQUEST_PURPOSE', 'Practice', null, 2, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('RST01', 'RECEIPT_SUB_TYPE', 'Tithe', null, 1, 'Y', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('RST02', 'RECEIPT_SUB_TYPE', 'Offering', null, 2, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('RST03', 'RECEIPT_SUB_TYPE', 'Mission Fund', null, 3, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('CASH', 'PAYMENT_METHOD', 'Cash', null, 1, 'Y', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('CHQ', 'PAYMENT_METHOD', 'Cheque', null, 2, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('BANK', 'PAYMENT_METHOD', 'Bank Transfer', null, 3, 'N', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('VIP01', 'VOUCHER_ID_PREFIX', 'PV', null, 1, 'Y', 'A');
insert into master_code (code, code_group, name, sub_code, display_order, default_item, status)
  values ('VIP02', 'VOUCHER_ID_PREFIX', 'JV', null, 2, 'N', 'A');

commit;
