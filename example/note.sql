create table if not exists t_note (id varchar(40) primary key, title varchar(200));
