insert into Item (name, price) values ('Blue mug', 6.50)
insert into Item (name, price) values ('Red mug', 5.90)
insert into Item (name, price) values ('Tea pot', 18.00)
insert into Item (name, price) values ('Coffee grinder', 42.00)
