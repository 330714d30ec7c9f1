-- The cellar format of this project: the desktop cellar (.oc) and the mobile
-- cellar (tempDb.db) are both SQLite databases with these tables.
-- Countries have parentId 0, and regions and appellations sit below their parent.
CREATE TABLE IF NOT EXISTS region(id INTEGER PRIMARY KEY, parentId INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL);
-- modified: time of the wine's last change, in milliseconds since 1970
CREATE TABLE IF NOT EXISTS wine(id INTEGER PRIMARY KEY, regionId INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL, vintage INTEGER NOT NULL DEFAULT 0, quantity INTEGER NOT NULL DEFAULT 0, modified INTEGER NOT NULL DEFAULT 0);
