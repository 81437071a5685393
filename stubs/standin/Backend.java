package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's backend (its /api2/ and /androidApp/ calls), on the JDK's HTTP server.
 * Every call is a form POST whose field "command" names it; the answer is JSON as the app parses
 * it. Anime, their episodes, news and the app settings come from a data file (stubs/backend.json);
 * users, activation codes, comments and votes live in memory. What a real backend would e-mail
 * (activation codes, recovered passwords, contact messages) is printed to the console.
 *
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=standin.Backend
 * -Dexec.classpathScope=compile [-Dexec.args="8080 stubs/backend.json"]
 */
public class Backend implements HttpHandler {
    private static final String FINISHED = "مكتمل";
    private static final String CONTINUING = "مستمر";

    private final JSONArray anime;
    private final JSONArray news;
    private final JSONObject settings;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    /** "commentID:userID" to 1 for a like, -1 for a dislike. */
    private final Map<String, Integer> votes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public Backend(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        anime = data.getJSONArray("anime");
        news = data.getJSONArray("news");
        settings = data.getJSONObject("settings");
    }

    /** Serves on 127.0.0.1 at the port (0: any free one); url() tells where. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(args.length > 1 ? args[1] : "stubs/backend.json")
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend at " + backend.url());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (this) {
                body = answer(form).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(Map<String, String> form) throws JSONException {
        String command = String.valueOf(form.get("command"));
        String name = form.get("name");
        switch (command) {
            case "getNewEpAndAnime":
                return newEpAndAnime();
            case "getAllAnime":
                return list(filter(null, null), null);
            case "getMost":
                return list(filter(null, null), "views");
            case "getByRank":
                return list(filter(null, null), "rank");
            case "getByContinue":
                return list(filter("status", CONTINUING), null);
            case "getByFinished":
                return list(filter("status", FINISHED), null);
            case "getAllMovies":
                return list(filter("movie", "true"), null);
            case "getByYear":
                return list(filter("year", name), null);
            case "getBySeason":
                return list(filter("season", name), null);
            case "getByAge":
                return list(filter("age", name), null);
            case "getByGenres":
                return list(filter("genres", name), null);
            case "getRelated":
                List<JSONObject> related = filter("related", form.get("relatedID"));
                return list("0".equals(form.get("relatedID")) ? new ArrayList<JSONObject>() : related, null);
            case "getYears":
                return values("year", "year");
            case "getSeason":
                return values("season", "name");
            case "getGenres":
                return values("genres", "name");
            case "getAges":
                return values("age", "age");
            case "getFavorite":
                List<JSONObject> favorites = new ArrayList<>();
                for (int i = 0; form.containsKey("favoriteIDs[" + i + "]"); i++) {
                    JSONObject item = animeById(Integer.parseInt(form.get("favoriteIDs[" + i + "]")));
                    if (item != null) favorites.add(item);
                }
                return list(favorites, null);
            case "getAnimeDetails":
                return details(Integer.parseInt(form.get("animeID")));
            case "getAnimeWithDays":
                JSONArray days = new JSONArray();
                for (JSONObject item : all()) {
                    if (item.has("day")) days.put(listItem(item).put("day", item.getInt("day")));
                }
                return new JSONObject().put("result", days);
            case "getNews":
                return new JSONObject().put("result", news);
            case "getComments":
                return comments(Integer.parseInt(form.get("epID")), Integer.parseInt(form.get("offset")));
            case "addComment":
                return addComment(form);
            case "addlike":
                return vote(form, 1);
            case "addDisLike":
                return vote(form, -1);
            case "userSignup":
                return signup(form.get("username"), form.get("email"), form.get("password"));
            case "userLogin":
                return login(form.get("email"), form.get("password"));
            case "activateUserAccount":
                return activate(form.get("email"), form.get("password"), form.get("code"));
            case "recoverPassword":
                return recover(form.get("email"));
            case "contactUS":
                System.out.println("[mail to the team] from " + form.get("username") + " <" + form.get("useremail") + ">: "
                        + form.get("title") + "\n" + form.get("message"));
                return status("Done");
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private List<JSONObject> all() throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < anime.length(); i++) items.add(anime.getJSONObject(i));
        return items;
    }

    private JSONObject animeById(int id) throws JSONException {
        for (JSONObject item : all()) {
            if (item.getInt("id") == id) return item;
        }
        return null;
    }

    /** The anime whose field equals the value (genres: whose list holds it); all with a null field. */
    private List<JSONObject> filter(String field, String value) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : all()) {
            if (field == null || (field.equals("genres") ? genres(item).contains(value) : item.optString(field).equals(value))) {
                items.add(item);
            }
        }
        return items;
    }

    private static List<String> genres(JSONObject item) {
        List<String> genres = new ArrayList<>();
        for (String genre : item.optString("genres").split(",")) genres.add(genre.trim());
        return genres;
    }

    /** The items as the lists show them; with a field, highest value first. */
    private JSONObject list(List<JSONObject> items, final String orderBy) throws JSONException {
        if (orderBy != null) {
            Collections.sort(items, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(b.optDouble(orderBy), a.optDouble(orderBy));
                }
            });
        }
        JSONArray result = new JSONArray();
        for (JSONObject item : items) result.put(listItem(item));
        return new JSONObject().put("result", result);
    }

    private static JSONObject listItem(JSONObject item) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "name", "image", "status", "year", "keywords"}) out.put(key, item.get(key));
        return out;
    }

    /** The distinct values of a field, sorted, each under the key the app reads. */
    private JSONObject values(String field, String key) throws JSONException {
        Set<String> values = new TreeSet<>();
        for (JSONObject item : all()) {
            if (field.equals("genres")) values.addAll(genres(item));
            else values.add(item.getString(field));
        }
        JSONArray result = new JSONArray();
        for (String value : values) result.put(new JSONObject().put(key, value));
        return new JSONObject().put("result", result);
    }

    /**
     * result: the last anime added (the data file's last first); result2: the anime by their newest
     * episode, with its name; result3: the anime in random order; and the app settings.
     */
    private JSONObject newEpAndAnime() throws JSONException {
        List<JSONObject> items = all();
        Collections.reverse(items);
        JSONArray last = new JSONArray();
        for (JSONObject item : items) last.put(listItem(item));

        List<JSONObject> withEpisodes = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.getJSONArray("episodes").length() > 0) withEpisodes.add(item);
        }
        Collections.sort(withEpisodes, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(newestEpisode(b).optInt("id"), newestEpisode(a).optInt("id"));
            }
        });
        JSONArray newEpisodes = new JSONArray();
        for (JSONObject item : withEpisodes) newEpisodes.put(listItem(item).put("epName", newestEpisode(item).getString("name")));

        Collections.shuffle(items, random);
        JSONArray randomOnes = new JSONArray();
        for (JSONObject item : items) randomOnes.put(listItem(item));

        return new JSONObject().put("result", last).put("result2", newEpisodes).put("result3", randomOnes)
                .put("SettingsResult", settings);
    }

    private static JSONObject newestEpisode(JSONObject item) {
        JSONArray episodes = item.optJSONArray("episodes");
        return episodes.optJSONObject(episodes.length() - 1);
    }

    private JSONObject details(int id) throws JSONException {
        JSONObject item = animeById(id);
        JSONArray episodes = new JSONArray(), main = new JSONArray();
        if (item != null) {
            JSONArray source = item.getJSONArray("episodes");
            for (int i = 0; i < source.length(); i++) {
                JSONObject episode = source.getJSONObject(i);
                episodes.put(new JSONObject().put("id", episode.getInt("id")).put("name", episode.getString("name"))
                        .put("image300", episode.getString("image")).put("image170", episode.getString("image"))
                        .put("hdURl", episode.getString("hd")).put("sdURl", episode.getString("sd"))
                        .put("otherURL", episode.optString("other")).put("filer", episode.optString("filer")));
            }
            main.put(new JSONObject().put("age", item.getString("age")).put("rank", item.getDouble("rank"))
                    .put("genres", item.getString("genres")).put("story", item.getString("story"))
                    .put("relatedID", item.getInt("related")));
        }
        return new JSONObject().put("result", episodes).put("mainResult", main);
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("result", new JSONArray().put(new JSONObject().put("status", status)));
    }

    private JSONObject user(String field, String value) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString(field).equals(value)) return user;
        }
        return null;
    }

    /** The user of that id whose uniqid matches, as every comment and vote must name. */
    private JSONObject author(Map<String, String> form) throws JSONException {
        JSONObject user = user("id", form.get("userID"));
        return user != null && user.getString("uniqid").equals(form.get("uniqID")) ? user : null;
    }

    private void newCode(JSONObject user) throws JSONException {
        String code = String.valueOf(1000 + random.nextInt(9000));
        user.put("code", code);
        System.out.println("[mail to " + user.getString("email") + "] your activation code: " + code);
    }

    private JSONObject signup(String username, String email, String password) throws JSONException {
        if (user("username", username) != null) return status("UsernameExsist");
        if (user("email", email) != null) return status("EmailExsist");
        JSONObject user = new JSONObject().put("id", String.valueOf(users.size() + 1)).put("username", username)
                .put("email", email).put("password", password).put("profilePicture", "")
                .put("uniqid", Long.toHexString(random.nextLong())).put("confirm", 0);
        users.add(user);
        newCode(user);
        return status("Done");
    }

    private JSONObject signedIn(String email, String password) throws JSONException {
        JSONObject user = user("email", String.valueOf(email));
        return user != null && user.getString("password").equals(password) ? user : null;
    }

    /** The result holds the user, or nothing when the details are wrong. */
    private JSONObject login(String email, String password) throws JSONException {
        JSONObject user = signedIn(email, password);
        if (user == null) return new JSONObject().put("result", new JSONArray());
        JSONObject shown = new JSONObject();
        for (String key : new String[]{"username", "email", "profilePicture", "uniqid", "confirm"}) shown.put(key, user.get(key));
        shown.put("id", user.getInt("id"));
        return new JSONObject().put("result", new JSONArray().put(shown));
    }

    private JSONObject activate(String email, String password, String code) throws JSONException {
        JSONObject user = signedIn(email, password);
        boolean done = user != null && user.getString("code").equals(code);
        if (done) user.put("confirm", 1);
        return new JSONObject().put("result", new JSONObject().put("status", done ? "Done" : "WrongCode"));
    }

    /** Mails the password, and a new activation code to an account not yet activated. */
    private JSONObject recover(String email) throws JSONException {
        JSONObject user = user("email", String.valueOf(email));
        if (user == null) return status("NotFound");
        System.out.println("[mail to " + email + "] your password: " + user.getString("password"));
        if (user.getInt("confirm") == 0) newCode(user);
        return status("Done");
    }

    /** The episode's comments, newest first, 20 from the offset. */
    private JSONObject comments(int epID, int offset) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject comment : comments) {
            if (comment.getInt("epID") == epID) mine.add(0, comment);
        }
        JSONArray result = new JSONArray();
        for (int i = offset; i < Math.min(offset + 20, mine.size()); i++) {
            JSONObject comment = mine.get(i);
            JSONObject user = user("id", comment.getString("userID"));
            result.put(new JSONObject(comment.toString()).put("username", user.getString("username"))
                    .put("profilePicture", user.getString("profilePicture")).put("likes", count(comment, 1))
                    .put("dislikes", count(comment, -1)));
        }
        return new JSONObject().put("result", result);
    }

    private int count(JSONObject comment, int vote) throws JSONException {
        int n = 0;
        for (Map.Entry<String, Integer> entry : votes.entrySet()) {
            if (entry.getKey().startsWith(comment.getInt("id") + ":") && entry.getValue() == vote) n++;
        }
        return n;
    }

    private JSONObject addComment(Map<String, String> form) throws JSONException {
        JSONObject user = author(form);
        String content = String.valueOf(form.get("content")).trim();
        if (user == null || content.isEmpty()) return status("false");
        comments.add(new JSONObject().put("id", comments.size() + 1).put("epID", Integer.parseInt(form.get("epID")))
                .put("userID", user.getInt("id")).put("content", content)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return status("true");
    }

    /** One vote a user a comment, never on one's own; answers the comment's counts. */
    private JSONObject vote(Map<String, String> form, int vote) throws JSONException {
        int id = Integer.parseInt(form.get("commentID"));
        JSONObject comment = comments.get(id - 1);
        JSONObject user = author(form);
        if (user != null && user.getInt("id") != comment.getInt("userID")) votes.put(id + ":" + user.getInt("id"), vote);
        return new JSONObject().put("result", new JSONArray().put(new JSONObject()
                .put("likes", count(comment, 1)).put("dislikes", count(comment, -1))));
    }
}
