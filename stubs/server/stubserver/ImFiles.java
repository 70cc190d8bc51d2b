// Part of the stand-in for the app's IM servers (C2S), see ImServer: news attachments and the cloud.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM stand-in (see ImServer): the packets about files. XNS_IM FETCH_NEWS_FILE answers
 * one packet per attachment of a news record (table newsfile: fileid, newsid, filename, filepath,
 * filelength, forwardcount; the bytes are the file server's at filepath); XNS_FS_NF FORWARD_REQ
 * copies an attachment into the user's cloud (table userfile, as FileRoutes keeps uploads) and
 * FORWARD_COUNT counts a forward.
 */
final class ImFiles {

    private ImFiles() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    /** XNS_IM FETCH_NEWS_FILE (newsid): the news record's attachments, one packet each. */
    static void fetchNewsFile(ImServer.Conn conn, Map<String, String> in) {
        for (Map<String, String> row : t("newsfile").where("newsid", in.getOrDefault("newsid", ""))) {
            Map<String, String> packet = ImServer.packet("XNS_IM", "FETCH_NEWS_FILE");
            for (String szField : new String[] { "fileid", "newsid", "filename", "filepath", "filelength" })
                packet.put(szField, row.getOrDefault(szField, ""));
            conn.send(packet);
        }
    }

    /** XNS_FS_NF: FORWARD_REQ (newsid, filename, filelength) and FORWARD_COUNT (fileid). */
    static void handle(ImServer.Conn conn, String szMe, String szCmd, Map<String, String> in) {
        if (szCmd.equals("FORWARD_REQ")) {
            Map<String, String> reply = ImServer.packet("XNS_FS_NF", "FORWARD_REQ");
            reply.put("filename", in.getOrDefault("filename", ""));
            List<Map<String, String>> files = t("newsfile").where("newsid", in.getOrDefault("newsid", ""),
                    "filename", in.getOrDefault("filename", ""));
            byte[] data = files.isEmpty() ? null : Store.get().file(files.get(0).get("filepath"));
            if (data == null) {
                reply.put("errcode", "error");
            } else if (!t("userfile").where("userid", szMe, "filename", in.get("filename")).isEmpty()) {
                reply.put("errcode", "file_exist");
            } else if (used(szMe) + data.length > IDownFileRoutes.SPACE) {
                reply.put("errcode", "error");
            } else {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("userid", szMe);
                row.put("filename", in.get("filename"));
                row.put("path", files.get(0).get("filepath"));
                row.put("size", Integer.toString(data.length));
                row.put("time", Long.toString(System.currentTimeMillis() / 1000));
                row = t("userfile").insert(row, "id");
                reply.put("errcode", "ok");
                conn.send(reply);
                // the user's new cloud file
                Map<String, String> file = ImServer.packet("XNS_IM_UF", "GET_USER_FILE");
                file.put("fileid", row.get("id"));
                file.put("userid", szMe);
                file.put("filename", row.get("filename"));
                file.put("filelength", row.get("size"));
                file.put("modifytime", row.get("time"));
                conn.send(file);
                return;
            }
            conn.send(reply);
        } else if (szCmd.equals("FORWARD_COUNT")) {
            Map<String, String> row = t("newsfile").first("fileid", in.getOrDefault("fileid", ""));
            if (row != null)
                t("newsfile").put(row, "forwardcount", Long.toString(number(row.get("forwardcount")) + 1));
        }
    }

    private static long used(String szUserId) {
        long ulUsed = 0;
        for (Map<String, String> f : t("userfile").where("userid", szUserId))
            ulUsed += number(f.get("size"));
        return ulUsed;
    }

    private static long number(String sz) {
        try {
            return Long.parseLong(sz);
        } catch (Exception e) {
            return 0;
        }
    }
}
