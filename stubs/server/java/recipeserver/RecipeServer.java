/*
 * Stand-in for the app's recipe server, which can't be had here.
 *
 * A small HTTP server on 127.0.0.1 only, built on the JDK's com.sun.net.httpserver and Gson. It
 * computes every answer from its data file (stubs/server/recipes.json by default) and the query;
 * nothing is hard-coded per request and nothing is fetched from anywhere else.
 *
 * Routing looks at the LAST path segment only, so any prefix works: the app builds its base URL
 * from its settings (for example http://127.0.0.1:PORT/api/v1/) and appends the endpoint name.
 *
 * Answers (HTTP 200, Content-Type application/json; charset=utf-8):
 *   every endpoint answers the envelope the app unwraps in BaseActivity/BaseFragment:
 *     {"msgCode":1,"msgContent":"Success","result":<payload>}
 *   an unknown id or a missing/bad query parameter answers
 *     {"msgCode":0,"msgContent":"<why>","result":null}
 *   a last segment ending in ".txt" is the ads configuration file: the raw AdsModel JSON, NOT
 *     wrapped (the app takes a body without an envelope as raw data for .txt paths, parses it
 *     with Gson into AdsModel and stores it under save_ads).
 *   an unknown endpoint answers HTTP 404 with {"msgCode":0,...}; a method other than GET/HEAD
 *     answers HTTP 405.
 *
 * Endpoints and payloads (field names are the @SerializedName names of the app's model classes):
 *   home_page                       -> {"date", "list_colection":[category item], "list_food":[recipe item]}
 *   get_list_category               -> [{"type","title","count","list":[category item]}]
 *   get_cake_category?id&limit&offset            -> {"list":[recipe item],"toTal":n}
 *   cake_detail?id&app_id           -> {"id","name","des","image","info","ingredient",
 *                                       "list_ingredient","list_tp","method","time_detail","nutrition"}
 *   search_name?key&limit&offset    -> {"list":[recipe item],"toTal":n}   (name contains key, any case)
 *   get_list_fillter                -> [{"type","title","count","list":[{"id","name","count"}]}]
 *   fillter_cake?fillter_id&calo_min&calo_max&limit&offset -> {"list":[recipe item],"toTal":n}
 *   *.txt                           -> {"google":{...},"msg":{"msg","btnPos","btnNega","pkg"},"type":n}
 * where a recipe item is {"id","name","des","image","info","date"} and a category item is
 * {"id","name","des","image","count"} (count = number of recipes in that category, as a string).
 *
 * Paging: offset/limit over the whole list of matches, in data-file order; toTal is the number of
 * all matches. limit must be an integer >= 1 and offset an integer >= 0; an offset past the end
 * answers an empty list with the same toTal.
 *
 * The promotion message in the ads file (msg.msg) comes from the system property
 * recipeserver.adsMessage, else the environment variable RECIPE_SERVER_ADS_MESSAGE, else the data
 * file's own msg.msg, else it is empty (no promotion dialog). It is read on every request.
 */
package recipeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecipeServer {

    /** Port used by main when neither an argument nor RECIPE_SERVER_PORT gives one. */
    public static final int DEFAULT_PORT = 8765;
    /** Environment variable main reads for the port. */
    public static final String PORT_ENV = "RECIPE_SERVER_PORT";
    /** Data file used when nothing else is given; relative to the working directory. */
    public static final String DEFAULT_DATA_FILE = "stubs/server/recipes.json";
    /** System property naming the data file (used by start(int) and main). */
    public static final String DATA_PROPERTY = "recipeserver.data";
    /** System property holding the promotion message of the ads file. */
    public static final String ADS_MESSAGE_PROPERTY = "recipeserver.adsMessage";
    /** Environment variable holding the promotion message when the property is not set. */
    public static final String ADS_MESSAGE_ENV = "RECIPE_SERVER_ADS_MESSAGE";

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Pattern INTEGER = Pattern.compile("\\d+");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    /** Writes "result": null in error envelopes; no other nulls are ever produced. */
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Used for the list_ingredient string, so ingredient text stays readable. */
    private static final Gson PLAIN = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;

    private RecipeServer(HttpServer server, ExecutorService executor, Data data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
    }

    // ---------------------------------------------------------------- public API

    /**
     * Starts a server on 127.0.0.1 (port 0 = any free port) with the data file named by the system
     * property recipeserver.data, else stubs/server/recipes.json relative to the working directory.
     */
    public static RecipeServer start(int port) {
        return start(port, defaultDataFile());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the given data file. */
    public static RecipeServer start(int port, Path dataFile) {
        Data data = Data.load(dataFile);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port + ": " + e.getMessage(), e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, new DaemonThreads());
        RecipeServer recipeServer = new RecipeServer(server, executor, data);
        server.createContext("/", recipeServer.new Handler());
        server.setExecutor(executor);
        server.start();
        return recipeServer;
    }

    /** The port actually bound (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops listening at once and ends the worker threads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Usage: RecipeServer [port [dataFile]]. The port defaults to $RECIPE_SERVER_PORT, else 8765
     * (0 = any free port); the data file to -Drecipeserver.data, else stubs/server/recipes.json.
     * Prints the address and runs until killed.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = DEFAULT_PORT;
        String portText = args.length > 0 && args[0].trim().length() > 0 ? args[0] : System.getenv(PORT_ENV);
        if (portText != null && portText.trim().length() > 0) {
            port = Integer.parseInt(portText.trim());
        }
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        final RecipeServer recipeServer = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                recipeServer.stop();
            }
        }));
        System.out.println("Recipe server listening on http://127.0.0.1:" + recipeServer.port()
                + "/ (data: " + dataFile.toAbsolutePath().normalize() + ")");
        System.out.flush();
        new CountDownLatch(1).await();
    }

    private static Path defaultDataFile() {
        String property = System.getProperty(DATA_PROPERTY);
        return Paths.get(property != null && property.trim().length() > 0 ? property.trim() : DEFAULT_DATA_FILE);
    }

    // ---------------------------------------------------------------- HTTP

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                boolean head = "HEAD".equalsIgnoreCase(method);
                if (!head && !"GET".equalsIgnoreCase(method)) {
                    send(exchange, 405, error("Method not allowed: " + method), false);
                    return;
                }
                String segment = lastSegment(exchange.getRequestURI().getRawPath());
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                JsonElement body;
                int status = 200;
                if (segment.toLowerCase(Locale.ROOT).endsWith(".txt")) {
                    body = adsFile();
                } else if ("home_page".equals(segment)) {
                    body = homePage();
                } else if ("get_list_category".equals(segment)) {
                    body = categoryList();
                } else if ("get_cake_category".equals(segment)) {
                    body = recipesOfCategory(query);
                } else if ("cake_detail".equals(segment)) {
                    body = detail(query);
                } else if ("search_name".equals(segment)) {
                    body = search(query);
                } else if ("get_list_fillter".equals(segment)) {
                    body = filterList();
                } else if ("fillter_cake".equals(segment)) {
                    body = filter(query);
                } else {
                    status = 404;
                    body = error("Unknown endpoint: " + segment);
                }
                send(exchange, status, body, head);
            } catch (BadRequest e) {
                send(exchange, 200, error(e.getMessage()), false);
            } catch (RuntimeException e) {
                send(exchange, 500, error("Internal error: " + e), false);
            } finally {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body, boolean head) throws IOException {
        byte[] bytes = OUT.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
        if (head) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    /** "/api/v1/home_page" -> "home_page"; trailing slashes are ignored; %xx is decoded. */
    private static String lastSegment(String rawPath) {
        String path = rawPath == null ? "" : rawPath;
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return decode(path.substring(path.lastIndexOf('/') + 1));
    }

    /** Form-style decoding; the first occurrence of a repeated name wins. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!query.containsKey(name)) {
                query.put(name, value);
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new BadRequest("Malformed escape in the request: " + text);
        }
    }

    // ---------------------------------------------------------------- envelopes

    private static JsonObject ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("msgCode", 1);
        envelope.addProperty("msgContent", "Success");
        envelope.add("result", result);
        return envelope;
    }

    private static JsonObject error(String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("msgCode", 0);
        envelope.addProperty("msgContent", message);
        envelope.add("result", JsonNull.INSTANCE);
        return envelope;
    }

    /** Turned into {"msgCode":0,...} by the handler. */
    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** The raw AdsModel JSON (no envelope); the property/env, when set, replaces msg.msg. */
    private JsonElement adsFile() {
        JsonObject ads = data.ads.deepCopy();
        JsonObject msg = ads.has("msg") && ads.get("msg").isJsonObject() ? ads.getAsJsonObject("msg") : new JsonObject();
        String message = System.getProperty(ADS_MESSAGE_PROPERTY);
        if (message == null) {
            message = System.getenv(ADS_MESSAGE_ENV);
        }
        if (message != null) {
            msg.addProperty("msg", message);
        } else if (!msg.has("msg") || msg.get("msg").isJsonNull()) {
            msg.addProperty("msg", "");
        }
        // MainActivity requires both button labels once a message is shown.
        if (!msg.has("btnPos") || msg.get("btnPos").isJsonNull()) {
            msg.addProperty("btnPos", "OK");
        }
        if (!msg.has("btnNega") || msg.get("btnNega").isJsonNull()) {
            msg.addProperty("btnNega", "Cancel");
        }
        if (!msg.has("pkg") || msg.get("pkg").isJsonNull()) {
            msg.addProperty("pkg", "");
        }
        ads.add("msg", msg);
        return ads;
    }

    private JsonElement homePage() {
        JsonObject home = new JsonObject();
        home.addProperty("date", data.home.date);
        JsonArray collections = new JsonArray();
        for (String id : data.home.collections) {
            collections.add(categoryItem(data.categoriesById.get(id)));
        }
        JsonArray food = new JsonArray();
        for (String id : data.home.today) {
            food.add(recipeItem(data.recipesById.get(id)));
        }
        home.add("list_colection", collections);
        home.add("list_food", food);
        return ok(home);
    }

    private JsonElement categoryList() {
        JsonArray groups = new JsonArray();
        for (CategoryGroup group : data.categoryGroups) {
            JsonArray list = new JsonArray();
            for (CategoryData category : group.categories) {
                list.add(categoryItem(category));
            }
            groups.add(group(group.type, group.title, list));
        }
        return ok(groups);
    }

    private JsonElement recipesOfCategory(Map<String, String> query) {
        String id = required(query, "id");
        int limit = limit(query);
        int offset = offset(query);
        if (!data.categoriesById.containsKey(id)) {
            throw new BadRequest("Unknown category id: " + id);
        }
        List<RecipeData> matches = new ArrayList<RecipeData>();
        for (RecipeData recipe : data.recipes) {
            if (recipe.categories.contains(id)) {
                matches.add(recipe);
            }
        }
        return ok(page(matches, limit, offset));
    }

    private JsonElement detail(Map<String, String> query) {
        String id = required(query, "id");
        // app_id (the app sends 36) selects nothing here; when present it must be an integer.
        String appId = query.get("app_id");
        if (appId != null && !INTEGER.matcher(appId.trim()).matches()) {
            throw new BadRequest("Bad app_id: " + appId);
        }
        RecipeData recipe = data.recipesById.get(id);
        if (recipe == null) {
            throw new BadRequest("Unknown recipe id: " + id);
        }
        JsonObject detail = recipeItem(recipe);
        StringBuilder ingredientHtml = new StringBuilder("<ul class=\"ingredients-list\">");
        StringBuilder listTp = new StringBuilder();
        for (String ingredient : recipe.ingredients) {
            ingredientHtml.append("<li class=\"ingredients-list__item\">").append(escapeHtml(ingredient)).append("</li>");
            if (listTp.length() > 0) {
                listTp.append("__");
            }
            listTp.append(ingredient.trim());
        }
        ingredientHtml.append("</ul>");
        detail.addProperty("ingredient", ingredientHtml.toString());
        // A JSON array written as a string: RecipeDetailActivity reads it with getString and then
        // new JSONArray(...), and Detail.listIngredient is a String for Gson.
        detail.addProperty("list_ingredient", PLAIN.toJson(recipe.ingredients));
        // The same ingredients joined by "__", the form the app builds itself from list_ingredient.
        detail.addProperty("list_tp", listTp.toString());
        detail.addProperty("method", recipe.method);
        detail.addProperty("time_detail", recipe.timeDetail);
        detail.addProperty("nutrition", recipe.nutrition);
        return ok(detail);
    }

    private JsonElement search(Map<String, String> query) {
        String key = required(query, "key").trim();
        int limit = limit(query);
        int offset = offset(query);
        if (key.isEmpty()) {
            throw new BadRequest("Empty search key");
        }
        String needle = key.toLowerCase(Locale.ROOT);
        List<RecipeData> matches = new ArrayList<RecipeData>();
        for (RecipeData recipe : data.recipes) {
            if (recipe.name.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(recipe);
            }
        }
        return ok(page(matches, limit, offset));
    }

    private JsonElement filterList() {
        JsonArray groups = new JsonArray();
        for (FilterGroup group : data.filterGroups) {
            JsonArray list = new JsonArray();
            for (Option option : group.options) {
                JsonObject item = new JsonObject();
                item.addProperty("id", option.id);
                item.addProperty("name", option.name);
                item.addProperty("count", String.valueOf(data.countWithFilter(option.id)));
                list.add(item);
            }
            groups.add(group(group.type, group.title, list));
        }
        return ok(groups);
    }

    /**
     * fillter_id is whatever list text the app sends, e.g. "[3, 7]" (a Kotlin list's toString):
     * every run of digits in it is an option id. Matching is faceted search: within one filter
     * group the checked options are alternatives (ANY), across groups all must hold (ALL), and
     * calo_min <= calories <= calo_max. So checking "Vegan", "Gluten-free" (both Diet) and
     * "Dinner" (Meal) means (vegan OR gluten-free) AND dinner. Checking two cooking-time options
     * thus widens the time range instead of matching nothing, which a plain ALL would do since a
     * recipe has exactly one cooking-time option; and options from different groups narrow the
     * result, as a filter screen with several sections is expected to.
     * The calorie bounds are the first number in each value (the app sends range-bar labels);
     * calo_min > calo_max answers msgCode 0, so an app that sends them in the opposite order
     * gets no recipes.
     */
    private JsonElement filter(Map<String, String> query) {
        String idsText = required(query, "fillter_id");
        double caloMin = number(query, "calo_min");
        double caloMax = number(query, "calo_max");
        int limit = limit(query);
        int offset = offset(query);
        if (caloMin > caloMax) {
            throw new BadRequest("calo_min is above calo_max: " + caloMin + " > " + caloMax);
        }
        Set<String> ids = new LinkedHashSet<String>();
        Matcher matcher = INTEGER.matcher(idsText);
        while (matcher.find()) {
            ids.add(stripZeros(matcher.group()));
        }
        if (ids.isEmpty()) {
            throw new BadRequest("fillter_id names no filter option: " + idsText);
        }
        // group title -> checked option ids of that group
        Map<FilterGroup, Set<String>> checked = new LinkedHashMap<FilterGroup, Set<String>>();
        for (String id : ids) {
            FilterGroup group = data.filterGroupByOption.get(id);
            if (group == null) {
                throw new BadRequest("Unknown filter option id: " + id);
            }
            Set<String> set = checked.get(group);
            if (set == null) {
                set = new HashSet<String>();
                checked.put(group, set);
            }
            set.add(id);
        }
        List<RecipeData> matches = new ArrayList<RecipeData>();
        for (RecipeData recipe : data.recipes) {
            if (recipe.calories < caloMin || recipe.calories > caloMax) {
                continue;
            }
            boolean all = true;
            for (Set<String> options : checked.values()) {
                if (Collections.disjoint(options, recipe.filters)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                matches.add(recipe);
            }
        }
        return ok(page(matches, limit, offset));
    }

    // ---------------------------------------------------------------- payload pieces

    private static JsonObject group(String type, String title, JsonArray list) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("title", title);
        group.addProperty("count", String.valueOf(list.size()));
        group.add("list", list);
        return group;
    }

    private JsonObject categoryItem(CategoryData category) {
        JsonObject item = new JsonObject();
        item.addProperty("id", category.id);
        item.addProperty("name", category.name);
        item.addProperty("des", category.des);
        item.addProperty("image", category.image);
        item.addProperty("count", String.valueOf(data.countInCategory(category.id)));
        return item;
    }

    private static JsonObject recipeItem(RecipeData recipe) {
        JsonObject item = new JsonObject();
        item.addProperty("id", recipe.id);
        item.addProperty("name", recipe.name);
        item.addProperty("des", recipe.des);
        item.addProperty("image", recipe.image);
        item.addProperty("info", recipe.info);
        item.addProperty("date", recipe.date);
        return item;
    }

    private static JsonObject page(List<RecipeData> matches, int limit, int offset) {
        JsonArray list = new JsonArray();
        for (int i = offset; i < matches.size() && i - offset < limit; i++) {
            list.add(recipeItem(matches.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("toTal", matches.size());
        return result;
    }

    // ---------------------------------------------------------------- parameters

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new BadRequest("Missing parameter: " + name);
        }
        return value;
    }

    private static int limit(Map<String, String> query) {
        int limit = integer(query, "limit");
        if (limit < 1) {
            throw new BadRequest("limit must be at least 1");
        }
        return limit;
    }

    private static int offset(Map<String, String> query) {
        return integer(query, "offset");
    }

    /** A non-negative integer. */
    private static int integer(Map<String, String> query, String name) {
        String value = required(query, name).trim();
        if (!INTEGER.matcher(value).matches()) {
            throw new BadRequest("Bad " + name + ": " + value);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("Bad " + name + ": " + value);
        }
    }

    private static double number(Map<String, String> query, String name) {
        String value = required(query, name);
        Matcher matcher = NUMBER.matcher(value);
        if (!matcher.find()) {
            throw new BadRequest("Bad " + name + ": " + value);
        }
        return Double.parseDouble(matcher.group());
    }

    private static String stripZeros(String digits) {
        int i = 0;
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- data file

    /** The data file, read once at start and checked for consistency. */
    private static final class Data {
        JsonObject ads;
        Home home;
        List<CategoryGroup> categoryGroups;
        List<FilterGroup> filterGroups;
        List<RecipeData> recipes;

        transient Map<String, RecipeData> recipesById;
        transient Map<String, CategoryData> categoriesById;
        transient Map<String, FilterGroup> filterGroupByOption;
        transient Map<String, Integer> categoryCounts;
        transient Map<String, Integer> filterCounts;

        static Data load(Path file) {
            String text;
            try {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read recipe data file " + file.toAbsolutePath() + ": " + e, e);
            }
            Data data;
            try {
                data = new Gson().fromJson(text, Data.class);
            } catch (JsonParseException e) {
                throw new IllegalStateException("Bad recipe data file " + file.toAbsolutePath() + ": " + e.getMessage(), e);
            }
            if (data == null) {
                throw new IllegalStateException("Empty recipe data file " + file.toAbsolutePath());
            }
            data.index(file);
            return data;
        }

        private void index(Path file) {
            String where = "recipe data file " + file.toAbsolutePath() + ": ";
            if (ads == null) {
                ads = new JsonObject();
            }
            if (home == null || categoryGroups == null || filterGroups == null || recipes == null) {
                throw new IllegalStateException(where + "needs home, categoryGroups, filterGroups and recipes");
            }
            if (home.collections == null) {
                home.collections = new ArrayList<String>();
            }
            if (home.today == null) {
                home.today = new ArrayList<String>();
            }
            if (home.date == null) {
                home.date = "";
            }
            categoriesById = new LinkedHashMap<String, CategoryData>();
            for (CategoryGroup group : categoryGroups) {
                if (group.categories == null) {
                    group.categories = new ArrayList<CategoryData>();
                }
                for (CategoryData category : group.categories) {
                    category.image = category.image == null ? "" : category.image;
                    category.des = category.des == null ? "" : category.des;
                    if (category.id == null || category.name == null || categoriesById.put(category.id, category) != null) {
                        throw new IllegalStateException(where + "category without id/name or with a repeated id: " + category.id);
                    }
                }
            }
            filterGroupByOption = new HashMap<String, FilterGroup>();
            for (FilterGroup group : filterGroups) {
                if (group.options == null) {
                    group.options = new ArrayList<Option>();
                }
                for (Option option : group.options) {
                    if (option.id == null || option.name == null || !INTEGER.matcher(option.id).matches()
                            || !option.id.equals(stripZeros(option.id))
                            || filterGroupByOption.put(option.id, group) != null) {
                        throw new IllegalStateException(where + "filter option ids must be unique plain integers: " + option.id);
                    }
                }
            }
            recipesById = new LinkedHashMap<String, RecipeData>();
            categoryCounts = new HashMap<String, Integer>();
            filterCounts = new HashMap<String, Integer>();
            for (RecipeData recipe : recipes) {
                if (recipe.id == null || recipe.name == null || recipesById.put(recipe.id, recipe) != null) {
                    throw new IllegalStateException(where + "recipe without id/name or with a repeated id: " + recipe.id);
                }
                recipe.fillDefaults();
                for (String id : recipe.categories) {
                    if (!categoriesById.containsKey(id)) {
                        throw new IllegalStateException(where + "recipe " + recipe.id + " names unknown category " + id);
                    }
                    increment(categoryCounts, id);
                }
                for (String id : recipe.filters) {
                    if (!filterGroupByOption.containsKey(id)) {
                        throw new IllegalStateException(where + "recipe " + recipe.id + " names unknown filter option " + id);
                    }
                    increment(filterCounts, id);
                }
            }
            for (String id : home.collections) {
                if (!categoriesById.containsKey(id)) {
                    throw new IllegalStateException(where + "home.collections names unknown category " + id);
                }
            }
            for (String id : home.today) {
                if (!recipesById.containsKey(id)) {
                    throw new IllegalStateException(where + "home.today names unknown recipe " + id);
                }
            }
        }

        private static void increment(Map<String, Integer> counts, String id) {
            Integer count = counts.get(id);
            counts.put(id, count == null ? 1 : count + 1);
        }

        int countInCategory(String id) {
            Integer count = categoryCounts.get(id);
            return count == null ? 0 : count;
        }

        int countWithFilter(String id) {
            Integer count = filterCounts.get(id);
            return count == null ? 0 : count;
        }
    }

    private static final class Home {
        String date;
        /** Category ids shown as the home page's collections (list_colection). */
        List<String> collections;
        /** Recipe ids shown as today's foods (list_food). */
        List<String> today;
    }

    private static final class CategoryGroup {
        String type;
        String title;
        List<CategoryData> categories;
    }

    private static final class CategoryData {
        String id;
        String name;
        String des;
        String image;
    }

    private static final class FilterGroup {
        String type;
        String title;
        List<Option> options;
    }

    private static final class Option {
        String id;
        String name;
    }

    private static final class RecipeData {
        String id;
        String name;
        String des;
        String image;
        String date;
        double calories;
        List<String> categories;
        List<String> filters;
        /** HTML with the teaser-item__info-item classes the app reads with Jsoup. */
        String info;
        @SerializedName("time_detail")
        String timeDetail;
        List<String> ingredients;
        String method;
        String nutrition;

        void fillDefaults() {
            des = des == null ? "" : des;
            image = image == null ? "" : image;
            date = date == null ? "" : date;
            info = info == null ? "" : info;
            timeDetail = timeDetail == null ? "" : timeDetail;
            method = method == null ? "" : method;
            nutrition = nutrition == null ? "" : nutrition;
            categories = categories == null ? new ArrayList<String>() : categories;
            filters = filters == null ? new ArrayList<String>() : filters;
            ingredients = ingredients == null ? new ArrayList<String>() : ingredients;
            for (String ingredient : ingredients) {
                if (ingredient.contains("__")) {
                    // The app splits the ingredient list on "__".
                    throw new IllegalStateException("recipe " + id + ": an ingredient contains \"__\": " + ingredient);
                }
            }
        }
    }

    private static final class DaemonThreads implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "recipe-server-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
