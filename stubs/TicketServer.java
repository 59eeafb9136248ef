// A stand-in for the ticketing server's barcodescan API, for running and testing the app here.
// JDK only. Run from the repo root: java stubs/TicketServer.java 8080 [data file]
// Data: stubs/tickets.txt (format described in its header). State lives in memory only.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TicketServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    record Show(int id, String start, int hallId, String hall, int eventId, String event, boolean closed) {}

    static class Ticket {
        int id;
        Show show;
        String barcode, kind, order, sector, row, seat, cost, seller, customer, flag, note;
        boolean pushkin;
        boolean inside;          // inside now
        String firstAt, firstBy; // first entry; null = never entered
    }

    static class Merch {
        String code, name, variant, cost;
        boolean issued;
    }

    private final Map<String, String> users = new HashMap<>(); // login -> md5 of password
    private final Map<Integer, Show> shows = new LinkedHashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<String, Merch> merch = new HashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/tickets.txt");
        TicketServer s = start(port, data);
        System.out.println("TicketServer listening on http://127.0.0.1:" + s.port() + "/barcodescan/ (data: " + data + ")");
    }

    public static TicketServer start(int port, Path data) throws IOException {
        TicketServer s = new TicketServer();
        s.load(data);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ---- data file ----

    private void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (f[0]) {
                case "user" -> users.put(f[1], md5(f[2]));
                case "show" -> shows.put(Integer.parseInt(f[1]), new Show(Integer.parseInt(f[1]), f[2],
                        Integer.parseInt(f[3]), f[4], Integer.parseInt(f[5]), f[6], f[7].equals("1")));
                case "ticket" -> {
                    Ticket t = new Ticket();
                    t.id = Integer.parseInt(f[1]);
                    t.show = shows.get(Integer.parseInt(f[2]));
                    if (t.show == null) throw new IOException("unknown show in: " + line);
                    t.barcode = f[3]; t.kind = f[4]; t.order = f[5]; t.sector = f[6]; t.row = f[7];
                    t.seat = f[8]; t.cost = f[9]; t.seller = f[10]; t.customer = f[11];
                    t.pushkin = f[12].equals("1"); t.flag = f[13]; t.note = f[14];
                    t.inside = f[15].equals("in");
                    if (!f[15].isEmpty()) { t.firstAt = f[16]; t.firstBy = f[17]; }
                    tickets.add(t);
                }
                case "merch" -> {
                    Merch m = new Merch();
                    m.code = f[1]; m.name = f[2]; m.variant = f[3]; m.cost = f[4]; m.issued = f[5].equals("1");
                    merch.put(m.code, m);
                }
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String pwd = users.get(q.getOrDefault("name", ""));
            if (pwd == null || !pwd.equalsIgnoreCase(q.getOrDefault("pwd_md5", ""))) {
                code = 401; body = "{}";
            } else {
                body = answer(q);
                if (body == null) { code = 404; body = "{}"; }
            }
        } catch (RuntimeException e) {
            code = 400; body = "{}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** JSON body for an authenticated request, or null for 404. */
    private synchronized String answer(Map<String, String> q) {
        String op = q.getOrDefault("op", "");
        return switch (op) {
            case "login" -> "{\"name\":" + str(q.get("name")) + "}";
            case "getShows" -> shows();
            case "getStats" -> stats(intOr(q.get("show_id"), -1));
            case "check" -> check(intOr(q.get("show_id"), -1), q.getOrDefault("barcode", ""),
                    "1".equals(q.get("exit")), q.get("name"));
            case "checkMerch" -> checkMerch(q.getOrDefault("barcode", ""), "1".equals(q.get("issue")));
            case "downloadBarcodes" -> downloadBarcodes();
            default -> null;
        };
    }

    private String shows() {
        List<String> out = new ArrayList<>();
        for (Show s : shows.values())
            out.add("{\"show_id\":" + s.id() + ",\"show_start\":" + str(s.start()) + ",\"hall_id\":" + s.hallId()
                    + ",\"hall_name\":" + str(s.hall()) + ",\"event_id\":" + s.eventId()
                    + ",\"event_name\":" + str(s.event()) + "}");
        return "[" + String.join(",", out) + "]";
    }

    private String stats(int showId) {
        if (!shows.containsKey(showId)) return null;
        int[][] c = new int[4][5]; // rows: E, B, I, all; cols: all, entered, cameout, in, notentered
        for (Ticket t : tickets) {
            if (t.show.id() != showId) continue;
            int k = "E".equals(t.kind) ? 0 : "B".equals(t.kind) ? 1 : 2;
            boolean entered = t.firstAt != null;
            int[] v = {1, entered ? 1 : 0, entered && !t.inside ? 1 : 0, t.inside ? 1 : 0, entered ? 0 : 1};
            for (int i = 0; i < 5; i++) { c[k][i] += v[i]; c[3][i] += v[i]; }
        }
        String[] names = {"eticket", "not_eticket", "import", "all"};
        List<String> out = new ArrayList<>();
        for (int k = 0; k < 4; k++)
            out.add(str(names[k]) + ":{\"all\":" + c[k][0] + ",\"entered\":" + c[k][1] + ",\"cameout\":" + c[k][2]
                    + ",\"in\":" + c[k][3] + ",\"notentered\":" + c[k][4] + "}");
        return "{" + String.join(",", out) + "}";
    }

    private String check(int showId, String barcode, boolean exit, String login) {
        Ticket t = null;
        for (Ticket x : tickets)
            if (x.barcode.equals(barcode) && (showId == -1 || x.show.id() == showId)) { t = x; break; }
        if (t == null) return "{\"status\":\"not found\"}";
        String status;
        boolean withFirst = false;
        if (t.show.closed()) status = "closed";
        else if (t.flag.equals("expired") || t.flag.equals("denied")) status = t.flag;
        else if (!exit) {
            if (t.inside) { status = "used"; withFirst = true; }
            else {
                status = "success";
                t.inside = true;
                if (t.firstAt == null) { t.firstAt = LocalDateTime.now().format(DATE); t.firstBy = login; }
            }
        } else if (t.inside) { status = "success"; t.inside = false; }
        else { status = "used"; withFirst = t.firstAt != null; }

        StringBuilder sb = new StringBuilder("{\"status\":").append(str(status));
        sb.append(",\"info\":{\"sector\":").append(str(t.sector)).append(",\"row\":").append(str(t.row))
          .append(",\"seat\":").append(str(t.seat)).append(",\"cost\":").append(str(t.cost))
          .append(",\"seller\":").append(str(t.seller));
        if (!t.customer.isEmpty()) sb.append(",\"customer\":").append(str(t.customer));
        sb.append(",\"is_pushkin_card\":").append(t.pushkin ? 1 : 0)
          .append(",\"show_start\":").append(str(t.show.start()))
          .append(",\"event_name\":").append(str(t.show.event()))
          .append(",\"hall_name\":").append(str(t.show.hall())).append("}");
        List<String> others = new ArrayList<>();
        for (Ticket o : tickets)
            if (o != t && !t.order.isEmpty() && o.order.equals(t.order))
                others.add("{\"barcode\":" + str(o.barcode) + ",\"sector\":" + str(o.sector) + ",\"row\":" + str(o.row)
                        + ",\"seat\":" + str(o.seat) + ",\"cost\":" + str(o.cost) + "}");
        sb.append(",\"tickets\":[").append(String.join(",", others)).append("]");
        if (withFirst)
            sb.append(",\"firstEntrance\":{\"created_at\":").append(str(t.firstAt))
              .append(",\"login\":").append(str(t.firstBy)).append(",\"comment\":\"\"}");
        if (!t.note.isEmpty()) sb.append(",\"message\":").append(str(t.note));
        return sb.append("}").toString();
    }

    private String checkMerch(String code, boolean issue) {
        Merch m = merch.get(code);
        if (m == null) return "{\"status\":\"not found\"}";
        String status;
        if (m.issued) status = "already_issued";
        else if (issue) { m.issued = true; status = "issued"; }
        else status = "payed";
        return "{\"status\":" + str(status) + ",\"info\":{\"name\":" + str(m.name) + ",\"variant\":" + str(m.variant)
                + ",\"cost\":" + str(m.cost) + "}}";
    }

    private String downloadBarcodes() {
        List<String> out = new ArrayList<>();
        for (Ticket t : tickets) {
            int st = t.inside ? 2 : t.firstAt != null ? 1 : 0;
            Show s = t.show;
            out.add("{\"ticket_id\":" + t.id + ",\"event_id\":" + s.eventId() + ",\"event_name\":" + str(s.event())
                    + ",\"show_id\":" + s.id() + ",\"show_start\":" + str(s.start()) + ",\"hall_id\":" + s.hallId()
                    + ",\"hall_name\":" + str(s.hall()) + ",\"barcode\":" + str(t.barcode) + ",\"status\":" + st + "}");
        }
        return "[" + String.join(",", out) + "]";
    }

    // ---- JSON helpers ----

    static int intOr(String s, int def) {
        try { return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { return Integer.MIN_VALUE; } // matches no show
    }

    /** A JSON string literal (null -> null). */
    static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        return sb.append('"').toString();
    }
}
