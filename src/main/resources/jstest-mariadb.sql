-- Table of the universal properties (JsTestEnvironment), for MariaDB: values are stored serialized.
CREATE TABLE jstest (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  value LONGBLOB
);
