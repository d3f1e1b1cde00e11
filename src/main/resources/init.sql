-- run once at start by SqlFileExecuter
drop table if exists t_user;
create table
t_user (id int primary key, name varchar(50), score int);
insert into t_user (id, name, score) values (1, 'Tom', 10);
insert into t_user (id, name, score) values (2, 'Jerry', 20);
insert into t_user (id, name, score) values (3, 'Spike', 30);
