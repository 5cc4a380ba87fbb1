/*
 * Working replacement for the Google Drive v2 REST calls this plug-in makes, and a plain stand-in
 * for Google's sign-in (the authorization page consents at once). Not Google's code.
 */
package gdrive.standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * One loopback HTTP server. State lives in a folder: entries/ID.json holds each entry as Drive
 * JSON, content/ID its bytes, tokens.properties the tokens handed out. It is read at start and
 * written on every change, so a hand-made folder seeds it and several clients share one Drive.
 */
public class DriveServer {

    /** The id of the account's root folder, which the "root" alias names. */
    public static final String ROOT_ID = "0ARootFolder";

    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

    private final java.io.File folder;
    private final User account;
    private final int pageSize;
    private final Map<String, File> entries = new TreeMap<String, File>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Properties tokens = new Properties();
    private final Map<String, File> uploads = new HashMap<String, File>();
    private final Map<String, ByteArrayOutputStream> uploadBytes = new HashMap<String, ByteArrayOutputStream>();

    public DriveServer(java.io.File folder, String email, String displayName, int pageSize) throws IOException {
        this.folder = folder;
        this.account = new User().setEmailAddress(email).setDisplayName(displayName).setIsAuthenticatedUser(true);
        this.pageSize = pageSize;
        new java.io.File(folder, "entries").mkdirs();
        new java.io.File(folder, "content").mkdirs();
        for (java.io.File json : new java.io.File(folder, "entries").listFiles()) {
            File entry = JSON.fromString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), File.class);
            entries.put(entry.getId(), entry);
        }
        java.io.File tokenFile = new java.io.File(folder, "tokens.properties");
        if (tokenFile.exists()) {
            try (InputStream in = new FileInputStream(tokenFile)) {
                tokens.load(in);
            }
        }
    }

    /**
     * Starts on the given loopback port (0: a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        if (path.equals("/o/oauth2/auth")) {
            authorize(exchange, query);
        } else if (path.equals("/o/oauth2/token")) {
            token(exchange, parse(new String(body(exchange), StandardCharsets.UTF_8)));
        } else if (!tokens.containsKey("access." + bearer(exchange))) {
            send(exchange, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/drive/v2/about")) {
            // Only the user and the root folder id are filled in, whereas Google's about resource
            // also carries figures such as quota.
            sendJson(exchange, new About().setUser(account).setRootFolderId(ROOT_ID));
        } else if (path.equals("/drive/v2/files") && method.equals("GET")) {
            list(exchange, query);
        } else if (path.startsWith("/drive/v2/files/") && "media".equals(query.get("alt"))) {
            download(exchange, entries.get(path.substring("/drive/v2/files/".length())));
        } else if (path.startsWith("/upload/drive/v2/files") && query.containsKey("upload_id")) {
            receiveChunk(exchange, query.get("upload_id"));
        } else if (path.startsWith("/upload/drive/v2/files") && "resumable".equals(query.get("uploadType"))) {
            startUpload(exchange, path);
        } else {
            // Anything else gets 404 here, where Google serves it. That includes a metadata get of
            // files/ID without alt=media, a delete, and a simple or multipart upload.
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Consents at once: back to the redirect URI with a fresh code and the state. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String code = UUID.randomUUID().toString();
        codes.put(code, query.get("client_id"));
        String state = query.get("state");
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + (state == null ? "" : "&state=" + state));
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /** Trades an authorization code or a refresh token for a bearer token. */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        // Only the grant type and the code or refresh token are checked, and the form's client_id,
        // client_secret and redirect_uri are ignored. Google rejects a request without valid
        // client credentials.
        boolean byCode = "authorization_code".equals(form.get("grant_type")) && codes.remove(form.get("code")) != null;
        boolean byRefresh = "refresh_token".equals(form.get("grant_type")) && tokens.containsKey("refresh." + form.get("refresh_token"));
        if (!byCode && !byRefresh) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = byRefresh ? form.get("refresh_token") : UUID.randomUUID().toString();
        // Access tokens stay valid until the tokens file is deleted, despite the expires_in of
        // 3600, unlike Google, whose tokens stop working after that time.
        tokens.setProperty("access." + access, account.getEmailAddress());
        tokens.setProperty("refresh." + refresh, account.getEmailAddress());
        try (OutputStream out = new FileOutputStream(new java.io.File(folder, "tokens.properties"))) {
            tokens.store(out, "tokens handed out by the Drive stand-in");
        }
        GenericJson response = new GenericJson();
        response.setFactory(JSON);
        response.set("access_token", access).set("token_type", "Bearer").set("expires_in", 3600).set("refresh_token", refresh);
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Every stored entry is listed in id order, and any q filter, such as a search by title,
        // parent or trashed state, is ignored, unlike Google's files.list.
        List<File> all = new ArrayList<File>(entries.values());
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : pageSize;
        int to = Math.min(all.size(), from + size);
        FileList page = new FileList().setKind("drive#fileList").setItems(all.subList(from, to));
        if (to < all.size()) {
            page.setNextPageToken(String.valueOf(to));
        }
        sendJson(exchange, page);
    }

    /** Sends the content, or the part a Range header asks for. */
    private void download(HttpExchange exchange, File entry) throws IOException {
        if (entry == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] content = content(entry.getId());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || content.length == 0) {
            send(exchange, 200, entry.getMimeType(), content);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int first = Integer.parseInt(bounds[0]);
        int last = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), content.length - 1) : content.length - 1;
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + content.length);
        send(exchange, 206, entry.getMimeType(), Arrays.copyOfRange(content, first, last + 1));
    }

    /** Begins a resumable insert (files) or update (files/ID) and hands out the session URI. */
    private void startUpload(HttpExchange exchange, String path) throws IOException {
        byte[] body = body(exchange);
        File metadata = body.length == 0 ? new File() : JSON.fromString(new String(body, StandardCharsets.UTF_8), File.class);
        String id = path.startsWith("/upload/drive/v2/files/") ? path.substring("/upload/drive/v2/files/".length()) : null;
        if (id != null && !entries.containsKey(id)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        metadata.setId(id);
        if (metadata.getMimeType() == null) {
            metadata.setMimeType(exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
        }
        String session = UUID.randomUUID().toString();
        uploads.put(session, metadata);
        uploadBytes.put(session, new ByteArrayOutputStream());
        String host = exchange.getRequestHeaders().getFirst("Host");
        exchange.getResponseHeaders().set("Location", "http://" + host + "/upload/drive/v2/files?uploadType=resumable&upload_id=" + session);
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** Takes one chunk ("Content-Range: bytes a-b/total"); the last one stores the file. */
    private void receiveChunk(HttpExchange exchange, String session) throws IOException {
        ByteArrayOutputStream received = uploadBytes.get(session);
        if (received == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        received.write(body(exchange));
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
        if (received.size() < total) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (received.size() - 1));
            send(exchange, 308, "text/plain", new byte[0]);
            return;
        }
        uploadBytes.remove(session);
        sendJson(exchange, store(uploads.remove(session), received.toByteArray()));
    }

    private File store(File metadata, byte[] content) throws IOException {
        File entry = metadata.getId() == null ? newEntry(metadata) : entries.get(metadata.getId());
        // On an update, only the title from the new metadata is applied, besides size and modified
        // date. Google's update also applies the other writable fields sent.
        if (metadata.getTitle() != null) {
            entry.setTitle(metadata.getTitle());
        }
        entry.setFileSize((long) content.length);
        entry.setModifiedDate(new com.google.api.client.util.DateTime(System.currentTimeMillis()));
        Files.write(new java.io.File(folder, "content/" + entry.getId()).toPath(), content);
        Files.write(new java.io.File(folder, "entries/" + entry.getId() + ".json").toPath(), JSON.toPrettyString(entry).getBytes(StandardCharsets.UTF_8));
        return entry;
    }

    private File newEntry(File metadata) {
        List<ParentReference> parents = new ArrayList<ParentReference>();
        for (ParentReference parent : metadata.getParents() == null ? Collections.<ParentReference>emptyList() : metadata.getParents()) {
            String id = "root".equals(parent.getId()) ? ROOT_ID : parent.getId();
            parents.add(new ParentReference().setId(id).setIsRoot(id.equals(ROOT_ID)));
        }
        if (parents.isEmpty()) {
            parents.add(new ParentReference().setId(ROOT_ID).setIsRoot(true));
        }
        File entry = new File().setId(UUID.randomUUID().toString().replace("-", "")).setKind("drive#file")
                .setMimeType(metadata.getMimeType() == null ? "application/octet-stream" : metadata.getMimeType())
                .setParents(parents).setLabels(new File.Labels().setStarred(false).setTrashed(false))
                .setShared(false).setEditable(true).setOwners(Collections.singletonList(account));
        entries.put(entry.getId(), entry);
        return entry;
    }

    private byte[] content(String id) throws IOException {
        java.io.File file = new java.io.File(folder, "content/" + id);
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    /** The request body, unzipped where the client sent it gzip-encoded. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : "";
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> result = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, Object model) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", JSON.toString(model).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    /**
     * Usage: DriveServer --folder DIR [--port N] [--account EMAIL] [--name NAME] [--page-size N]
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String email = options.getOrDefault("--account", "designer@example.com");
        DriveServer drive = new DriveServer(new java.io.File(options.getOrDefault("--folder", "drive")), email,
                options.getOrDefault("--name", email), Integer.parseInt(options.getOrDefault("--page-size", "100")));
        int port = drive.start(Integer.parseInt(options.getOrDefault("--port", "8766")));
        System.out.println("Google Drive stand-in at http://127.0.0.1:" + port + "/ for " + email);
    }
}
