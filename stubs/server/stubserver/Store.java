// Stand-in for the database behind the app's servers: tables of records seeded from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app's servers' database: tables of records (attribute name to string value),
 * seeded at start from stubs/server/data/TABLE.json (an array of objects) and from the files under
 * stubs/server/data/files/. Writes are kept in memory for the run. Shared by the HTTP, SOAP and TCP
 * stand-ins through Store.get().
 */
public final class Store {

    private static Store s_store;

    private final Map<String, Table> m_tables = new TreeMap<String, Table>();
    /** Stored files by path under the files root, e.g. "images/custom/a.png". */
    private final Map<String, byte[]> m_files = new TreeMap<String, byte[]>();
    private final SecureRandom m_random = new SecureRandom();

    public static synchronized Store get() {
        if (s_store == null) {
            s_store = new Store();
            s_store.reset();
        }
        return s_store;
    }

    /** Drops what the run wrote and seeds again from the data files. */
    public synchronized void reset() {
        m_tables.clear();
        synchronized (m_files) {
            m_files.clear();
        }
        File dir = dataDir();
        File[] files = dir.listFiles();
        if (files == null)
            throw new IllegalStateException("stubserver: no data folder at " + dir);
        Gson gson = new Gson();
        for (File f : files) {
            String szName = f.getName();
            if (!szName.endsWith(".json"))
                continue;
            try (Reader reader = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                List<LinkedHashMap<String, String>> rows = gson.fromJson(reader,
                        new TypeToken<List<LinkedHashMap<String, String>>>() { }.getType());
                Table table = table(szName.substring(0, szName.length() - 5));
                for (LinkedHashMap<String, String> row : rows)
                    table.m_rows.add(row);
            } catch (IOException e) {
                throw new IllegalStateException("stubserver: cannot read " + f, e);
            }
        }
        loadFiles(new File(dir, "files"), "");
    }

    private void loadFiles(File dir, String szPrefix) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory()) {
                loadFiles(f, szPrefix + f.getName() + "/");
            } else {
                try {
                    putFile(szPrefix + f.getName(), Files.readAllBytes(f.toPath()));
                } catch (IOException e) {
                    throw new IllegalStateException("stubserver: cannot read " + f, e);
                }
            }
        }
    }

    /** stubs/server/data: the property stubserver.data, else found from the working folder or the classes. */
    static File dataDir() {
        String szDir = System.getProperty("stubserver.data");
        if (szDir != null)
            return new File(szDir);
        File dir = new File("stubs/server/data");
        if (dir.isDirectory())
            return dir;
        try {
            // target/test-classes -> project root
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/server/data");
        } catch (Exception e) {
            return dir;
        }
    }

    /** The table of that name; an unknown name gives a new empty table. */
    public synchronized Table table(String szName) {
        Table table = m_tables.get(szName);
        if (table == null) {
            table = new Table(szName);
            m_tables.put(szName, table);
        }
        return table;
    }

    public void putFile(String szPath, byte[] data) {
        synchronized (m_files) {
            m_files.put(szPath, data);
        }
    }

    public byte[] file(String szPath) {
        synchronized (m_files) {
            return m_files.get(szPath);
        }
    }

    public String newToken() {
        byte[] b = new byte[12];
        m_random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- users and sessions, shared by the REST, SOAP and C2S stand-ins ----

    /** The user record of that user name (the "username" field), or null. */
    public Map<String, String> userByName(String szUserName) {
        return table("user").first("username", szUserName);
    }

    public Map<String, String> userById(String szUserId) {
        return table("user").first("userid", szUserId);
    }

    /** A password is kept as given at register; a check accepts it or its MD5 (what RetrievePasswd sends). */
    public static boolean passwordMatches(Map<String, String> user, String szGiven) {
        String szStored = user.get("password");
        if (szStored == null || szGiven == null)
            return false;
        return szStored.equals(szGiven) || szStored.equalsIgnoreCase(md5(szGiven));
    }

    public static String md5(String sz) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(sz.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b)
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user (userid, regtime and token are made here), or returns null when the user name exists. */
    public synchronized Map<String, String> register(String szUserName, String szPassword) {
        Table users = table("user");
        synchronized (users) {
            if (userByName(szUserName) != null)
                return null;
            Map<String, String> user = new LinkedHashMap<String, String>();
            user.put("username", szUserName);
            user.put("password", szPassword);
            user.put("nickname", szUserName);
            user.put("mobile", szUserName);
            user.put("regtime", Long.toString(System.currentTimeMillis() / 1000));
            user.put("token", newToken());
            return users.insert(user, "userid");
        }
    }

    /** Opens a session (table "session": ssid, userid) for a logged-in user and returns its ssid. */
    public String openSession(String szUserId) {
        Map<String, String> session = new LinkedHashMap<String, String>();
        session.put("ssid", newToken());
        session.put("userid", szUserId);
        session.put("time", Long.toString(System.currentTimeMillis() / 1000));
        table("session").insert(session, null);
        return session.get("ssid");
    }

    /** The user a session names, or null. */
    public Map<String, String> userBySession(String szSsid) {
        if (szSsid == null || szSsid.isEmpty())
            return null;
        Map<String, String> session = table("session").first("ssid", szSsid);
        return session == null ? null : userById(session.get("userid"));
    }

    /** One table: a list of records. Methods lock the table; records handed out are the stored ones. */
    public static final class Table {
        public final String m_szName;
        final List<Map<String, String>> m_rows = new ArrayList<Map<String, String>>();

        Table(String szName) {
            m_szName = szName;
        }

        public synchronized List<Map<String, String>> rows() {
            return new ArrayList<Map<String, String>>(m_rows);
        }

        public synchronized boolean hasField(String szField) {
            for (Map<String, String> row : m_rows)
                if (row.containsKey(szField))
                    return true;
            return false;
        }

        public synchronized Map<String, String> first(String szField, String szValue) {
            for (Map<String, String> row : m_rows)
                if (szValue != null && szValue.equals(row.get(szField)))
                    return row;
            return null;
        }

        /** Rows whose fields equal the given values (all of them). */
        public synchronized List<Map<String, String>> where(String... fieldsAndValues) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : m_rows) {
                boolean bMatch = true;
                for (int i = 0; i + 1 < fieldsAndValues.length; i += 2)
                    if (!fieldsAndValues[i + 1].equals(row.get(fieldsAndValues[i])))
                        bMatch = false;
                if (bMatch)
                    list.add(row);
            }
            return list;
        }

        /**
         * Rows matching a query: each query field with a value that names a field of this table must
         * equal it; fields named in szLike need only contain the value.
         */
        public synchronized List<Map<String, String>> select(Map<String, String> query, String... szLike) {
            List<String> like = java.util.Arrays.asList(szLike);
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : m_rows) {
                boolean bMatch = true;
                for (Map.Entry<String, String> e : query.entrySet()) {
                    String szValue = e.getValue();
                    if (szValue == null || szValue.isEmpty() || !hasField(e.getKey()))
                        continue;
                    String szField = row.get(e.getKey());
                    if (szField == null || (like.contains(e.getKey()) ? !szField.contains(szValue) : !szField.equals(szValue)))
                        bMatch = false;
                }
                if (bMatch)
                    list.add(row);
            }
            return list;
        }

        /**
         * Adds a record. With an id field, a record without that id gets the next number after the
         * largest numeric id in the table.
         */
        public synchronized Map<String, String> insert(Map<String, String> record, String szIdField) {
            Map<String, String> row = new LinkedHashMap<String, String>(record);
            if (szIdField != null && (row.get(szIdField) == null || row.get(szIdField).isEmpty())) {
                long ulMax = 0;
                for (Map<String, String> r : m_rows) {
                    try {
                        ulMax = Math.max(ulMax, Long.parseLong(r.get(szIdField)));
                    } catch (Exception e) {
                        // ids that are not numbers don't count
                    }
                }
                row.put(szIdField, Long.toString(ulMax + 1));
            }
            m_rows.add(row);
            return row;
        }

        public synchronized void update(Map<String, String> row, Map<String, String> changes) {
            row.putAll(changes);
        }

        public synchronized void put(Map<String, String> row, String szField, String szValue) {
            row.put(szField, szValue);
        }

        public synchronized boolean delete(Map<String, String> row) {
            for (int i = 0; i < m_rows.size(); i++) {
                if (m_rows.get(i) == row) {
                    m_rows.remove(i);
                    return true;
                }
            }
            return false;
        }
    }
}
