/*
 * Keeps the home data in memory: a fixed list of groups, a growing list of products, and maps from
 * the user/challenge/day key to each day's product log, water count and exercise log. The
 * constructor registers each handler with the back end by its call name, and every handler is
 * synchronized on this object and returns its reply as a string, mostly built with Xml. The home
 * screen and list calls look up the user named by the userId parameter, while the three logging
 * calls act on the calling user and refuse a day below 1 or past the user's current day. Editing
 * and deleting work only on the caller's own custom products, and a deletion also drops that
 * product from every day's product log.
 */
package com.rendarix.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back end's Home calls: the home screen of a challenge day, the day's product
 * groups and their log, water, custom products, the exercise categories with the day's exercise
 * log, and sharing a daily log.
 */
public final class Home {

    /** A product group: the product type whose screen lists it, and the home session of its products. */
    record Group(String id, String name, String productType, String session) {
    }

    /** A product: ownerId "0" for the challenge's own, else the user who created it; phase 0 = every phase. */
    public static final class Product {
        public final String id;
        public String name;
        public final String groupId;
        public final String ownerId;
        final int phase;
        final String whenToTake;
        final boolean optional;

        Product(String id, String name, String groupId, String ownerId, int phase, String whenToTake, boolean optional) {
            this.id = id;
            this.name = name;
            this.groupId = groupId;
            this.ownerId = ownerId;
            this.phase = phase;
            this.whenToTake = whenToTake;
            this.optional = optional;
        }
    }

    /** A product logged as taken on a day, with its time (GMT yyyy-MM-dd HH:mm:ss). */
    public record Entry(String productType, String productId, String time) {
    }

    /** An exercise activity logged on a day with its quantity, and its time (GMT yyyy-MM-dd HH:mm:ss). */
    public record Workout(String activityId, String quantity, String time) {
    }

    /** A daily log shared with one user. */
    public record Share(String fromUserId, String challengeId, int day, String toUserId, String time) {
    }

    private static final String SNACKS_TYPE = "13";
    /** The exercise categories' type; a user's own activities are in the last one, where the app adds them. */
    private static final String EXERCISE_TYPE = "20";

    private static final List<Group> GROUPS = List.of(
            new Group("21", "Morning", "1", "morning"),
            new Group("22", "Noon", "1", "noon"),
            new Group("23", "Night", "1", "night"),
            new Group("1", "Protein", SNACKS_TYPE, ""),
            new Group("2", "Vegetable", SNACKS_TYPE, ""),
            new Group("3", "Complex Carb", SNACKS_TYPE, ""),
            new Group("4", "Fruit", SNACKS_TYPE, ""),
            new Group("6", "Healthy Fat (In Moderation)", SNACKS_TYPE, ""),
            new Group("7", "Dairy (In Moderation)", SNACKS_TYPE, ""),
            new Group("8", "Other Snacks", SNACKS_TYPE, ""),
            new Group("5", "Custom", SNACKS_TYPE, ""),
            new Group("31", "Cardio", EXERCISE_TYPE, ""),
            new Group("32", "Strength", EXERCISE_TYPE, ""),
            new Group("33", "My Activities", EXERCISE_TYPE, ""));

    private final BackEnd backEnd;
    /** The challenge's own products and every user's custom ones. */
    public final List<Product> products = new ArrayList<>(List.of(
            new Product("201", "Fiber Drink", "21", "0", 1, "Before breakfast", false),
            new Product("202", "Probiotic", "21", "0", 1, "With breakfast", false),
            new Product("203", "Meal Shake", "22", "0", 1, "For lunch", false),
            new Product("204", "Energy Drink", "22", "0", 1, "Afternoon", true),
            new Product("205", "Omega Plus", "23", "0", 1, "With dinner", false),
            new Product("206", "Herbal Cleanse", "23", "0", 1, "Before bed", false),
            new Product("207", "Max Shake", "21", "0", 2, "For breakfast", false),
            new Product("208", "Metabolic Pack", "21", "0", 2, "With breakfast", false),
            new Product("209", "Protein Bar", "22", "0", 2, "Afternoon", true),
            new Product("210", "Catalyst", "23", "0", 2, "Before bed", false),
            new Product("101", "Chicken breast", "1", "0", 0, "", false),
            new Product("102", "Eggs", "1", "0", 0, "", false),
            new Product("103", "Salmon", "1", "0", 0, "", false),
            new Product("111", "Broccoli", "2", "0", 0, "", false),
            new Product("112", "Spinach", "2", "0", 0, "", false),
            new Product("121", "Brown rice", "3", "0", 0, "", false),
            new Product("122", "Oatmeal", "3", "0", 0, "", false),
            new Product("131", "Apple", "4", "0", 0, "", false),
            new Product("132", "Berries", "4", "0", 0, "", false),
            new Product("141", "Almonds", "6", "0", 0, "", false),
            new Product("142", "Avocado", "6", "0", 0, "", false),
            new Product("151", "Greek yogurt", "7", "0", 0, "", false),
            new Product("152", "Cottage cheese", "7", "0", 0, "", false),
            new Product("161", "Rice cakes", "8", "0", 0, "", false),
            new Product("401", "Walking", "31", "0", 0, "", false),
            new Product("402", "Running", "31", "0", 0, "", false),
            new Product("411", "Push-ups", "32", "0", 0, "", false)));
    /** Each day's log, by {@link #key}. */
    public final Map<String, List<Entry>> logs = new HashMap<>();
    /** Cups of water drunk, by {@link #key}; the home screen logs one at a time. */
    public final Map<String, Integer> water = new HashMap<>();
    /** Each day's exercise log, by {@link #key}. */
    public final Map<String, List<Workout>> workouts = new HashMap<>();
    public final List<Share> shares = new ArrayList<>();

    Home(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("home_screen_test", true, this::homeScreen);
        backEnd.on("generic_products", true, this::genericProducts);
        backEnd.on("generic_products_snacks_logging", true, this::logProducts);
        backEnd.on("generic_create_product", true, this::createProduct);
        backEnd.on("generic_edit_product", true, this::editProduct);
        backEnd.on("generic_delete_product", true, this::deleteProduct);
        backEnd.on("share_dailylog", true, this::share);
        backEnd.on("home_waterlog", true, this::logWater);
        backEnd.on("exercise_list", true, this::exerciseList);
        backEnd.on("exercise_log", true, this::logExercise);
    }

    /** The key of a user's day in a challenge. */
    public static String key(String userId, String challengeId, int day) {
        return userId + "/" + challengeId + "/" + day;
    }

    /** The products logged on a user's day (empty when none). */
    public synchronized List<Entry> log(String userId, String challengeId, int day) {
        return logs.computeIfAbsent(key(userId, challengeId, day), k -> new ArrayList<>());
    }

    /** The exercise logged on a user's day (empty when none). */
    public synchronized List<Workout> workouts(String userId, String challengeId, int day) {
        return workouts.computeIfAbsent(key(userId, challengeId, day), k -> new ArrayList<>());
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(Xml.SERVER_TIME);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String challengeOf(Store.User user, String challengeId) {
        return challengeId == null || challengeId.isEmpty() || "0".equals(challengeId) ? user.challengeId : challengeId;
    }

    private Group group(String id) {
        for (Group group : GROUPS) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    private Product product(String id) {
        for (Product product : products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The products a user sees in a group: the phase's own ones and the user's custom ones. */
    private List<Product> groupProducts(Group group, Store.User user) {
        List<Product> list = new ArrayList<>();
        for (Product product : products) {
            if (product.groupId.equals(group.id) && (product.ownerId.equals(user.id)
                    || "0".equals(product.ownerId) && (product.phase == 0 || product.phase == user.phaseId))) {
                list.add(product);
            }
        }
        return list;
    }

    private static Entry entry(List<Entry> log, String productId) {
        for (Entry entry : log) {
            if (entry.productId.equals(productId)) {
                return entry;
            }
        }
        return null;
    }

    private synchronized String homeScreen(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply("HomeScreen", false, "User not found").toString();
        }
        String challengeId = challengeOf(user, call.param("challengeId"));
        int today = Math.max(user.day(), 0);
        int day = number(call.param("dayId"));
        if (day <= 0 && user.startDate != null) {
            try {
                LocalDate date = LocalDate.parse(call.param("date"), Xml.APP_TIME);
                day = (int) (date.toEpochDay() - user.startDate.toEpochDay()) + 1;
            } catch (RuntimeException e) {
                day = today;
            }
        }
        if (day <= 0) {
            day = today;
        }
        int feedCount = 0;
        for (Share share : shares) {
            if (share.toUserId.equals(user.id)) {
                feedCount++;
            }
        }
        // The app's challenge states: "0" none, "1" running, "2" completed (past the phase's days),
        // "3" chosen but its start date not reached.
        String state = "0".equals(user.challengeId) ? "0" : today == 0 ? "3"
                : today > (user.phaseId == 2 ? 14 : 24) ? "2" : "1";
        Xml xml = new Xml("HomeScreen").el("Status", "success").el("Message", "Day " + day)
                .el("isChallengeStarted", state)
                .el("Day", today)
                .el("PhaseId", user.phaseId)
                .el("challengeId", user.challengeId)
                .el("challengeDate", now())
                .el("WaterCount", water.getOrDefault(key(user.id, challengeId, day), 0))
                .el("CommunityFeedCount", feedCount)
                .el("userFirstName", user.firstName)
                .el("userLastName", user.lastName)
                .el("imageUrl", user.imageUrl)
                .el("notifications", user.notifications ? "1" : "0")
                .el("mediaServer", "http://media.example/");
        if (today > 0) {
            List<Entry> log = log(user.id, challengeId, day);
            for (Group group : GROUPS) {
                if (group.session.isEmpty()) {
                    continue;
                }
                for (Product product : groupProducts(group, user)) {
                    if (!"0".equals(product.ownerId)) {
                        continue;
                    }
                    Entry taken = entry(log, product.id);
                    item(xml, product.id, product.name, product.whenToTake, "No", group.session, group.name,
                            taken != null, product.optional, "", taken == null ? "" : taken.time, group.productType);
                }
            }
            StringBuilder logged = new StringBuilder();
            String last = "";
            for (Entry entry : log) {
                Product product = product(entry.productId);
                if (SNACKS_TYPE.equals(entry.productType) && product != null) {
                    logged.append(logged.length() > 0 ? "$" : "").append(product.id).append('#')
                            .append(group(product.groupId).name).append('#').append(product.name).append('#')
                            .append(entry.time);
                    last = entry.time;
                }
            }
            item(xml, "301", "Snacks", "Between meals", "Yes", "noon", "Snacks", logged.length() > 0, false,
                    logged.toString(), last, SNACKS_TYPE);
            // Each logged activity as id#category#name#time#quantity.
            StringBuilder done = new StringBuilder();
            last = "";
            for (Workout workout : workouts(user.id, challengeId, day)) {
                Product activity = product(workout.activityId);
                if (activity != null) {
                    done.append(done.length() > 0 ? "$" : "").append(activity.id).append('#')
                            .append(group(activity.groupId).name).append('#').append(activity.name).append('#')
                            .append(workout.time).append('#').append(workout.quantity);
                    last = workout.time;
                }
            }
            item(xml, "302", "Exercise", "Any time", "Yes", "Exercise", "Exercise", done.length() > 0, false,
                    done.toString(), last, EXERCISE_TYPE);
        }
        return xml.toString();
    }

    private static void item(Xml xml, String id, String name, String whenToTake, String special, String category,
                             String subCategory, boolean taken, boolean optional, String logged, String time,
                             String type) {
        xml.open("item").el("itemId", id).el("itemName", name).el("whenToTake", whenToTake)
                .el("isSpecial", special).el("category", category).el("subCategory", subCategory)
                .el("hasTaken", taken).el("isOptional", optional).el("loggedItems", logged)
                .el("timeOfEntry", time).el("itemType", type).el("logType", "1").close("item");
    }

    private synchronized String genericProducts(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply("GenericProducts", false, "User not found").toString();
        }
        String type = call.param("productType");
        List<Entry> log = log(user.id, challengeOf(user, call.param("challengeId")), number(call.param("dayId")));
        Xml xml = Xml.reply("GenericProducts", true, "Products");
        int groups = 0;
        for (Group group : GROUPS) {
            if (!group.productType.equals(type)) {
                continue;
            }
            groups++;
            xml.open("category").el("categoryId", group.id).el("categoryName", group.name);
            for (Product product : groupProducts(group, user)) {
                xml.open("item").el("itemId", product.id).el("itemName", product.name)
                        .el("userId", product.ownerId).el("hasTaken", entry(log, product.id) != null)
                        .el("itemType", product.groupId).close("item");
            }
            xml.close("category");
        }
        if (groups == 0) {
            return Xml.reply("GenericProducts", false, "Unknown product type").toString();
        }
        return xml.toString();
    }

    private synchronized String logProducts(Call call) {
        Store.User user = call.user;
        if (!user.id.equals(call.param("userId"))) {
            return Xml.reply("LogProducts", false, "You can log only your own day").toString();
        }
        if ("0".equals(user.challengeId) || !user.challengeId.equals(call.param("challengeId"))) {
            return Xml.reply("LogProducts", false, "No running challenge").toString();
        }
        int day = number(call.param("dayId"));
        if (day < 1 || day > user.day()) {
            return Xml.reply("LogProducts", false, "This day can not be logged").toString();
        }
        String type = call.param("productType");
        List<Product> chosen = new ArrayList<>();
        for (String id : call.param("productIds").split("[,;]")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Product product = product(id.trim());
            Group group = product == null ? null : group(product.groupId);
            if (group == null || !group.productType.equals(type) || !groupProducts(group, user).contains(product)) {
                return Xml.reply("LogProducts", false, "Unknown product " + id.trim()).toString();
            }
            chosen.add(product);
        }
        List<String> replaced = List.of(call.param("categoryIds").split(","));
        List<Entry> log = log(user.id, user.challengeId, day);
        List<Entry> kept = new ArrayList<>();
        for (Entry entry : log) {
            Product product = product(entry.productId);
            if (!entry.productType.equals(type) || product == null || !replaced.contains(product.groupId)) {
                kept.add(entry);
            }
        }
        String time = now();
        for (Product product : chosen) {
            Entry old = entry(log, product.id);
            if (entry(kept, product.id) == null) {
                kept.add(new Entry(type, product.id, old == null ? time : old.time));
            }
        }
        log.clear();
        log.addAll(kept);
        return Xml.reply("LogProducts", true, chosen.isEmpty() ? "Daily log cleared" : "Daily log saved").toString();
    }

    /** The caller's own custom product, or null. */
    private Product ownProduct(Call call) {
        Product product = product(call.param("productId"));
        return product != null && product.ownerId.equals(call.user.id) ? product : null;
    }

    private static String name(Call call) {
        String name = call.param("productName");
        return name == null ? "" : name.trim();
    }

    private synchronized String createProduct(Call call) {
        String name = name(call);
        Group group = group(call.param("categoryType"));
        if (!call.user.email.equalsIgnoreCase(call.param("email"))) {
            return Xml.reply("createProduct", false, "Please log in again").toString();
        }
        if (name.isEmpty() || group == null) {
            return Xml.reply("createProduct", false, "Please enter a product name").toString();
        }
        for (Product product : groupProducts(group, call.user)) {
            if (product.name.equalsIgnoreCase(name)) {
                return Xml.reply("createProduct", false, "This item already exists").toString();
            }
        }
        Product product = new Product(String.valueOf(1000 + backEnd.store.nextNumber()), name, group.id,
                call.user.id, 0, "", false);
        products.add(product);
        return Xml.reply("createProduct", true, "Item added").el("productId", product.id).toString();
    }

    private synchronized String editProduct(Call call) {
        Product product = ownProduct(call);
        String name = name(call);
        if (product == null) {
            return Xml.reply("editProduct", false, "Item not found").toString();
        }
        if (name.isEmpty()) {
            return Xml.reply("editProduct", false, "Please enter a product name").toString();
        }
        product.name = name;
        return Xml.reply("editProduct", true, "Item updated").toString();
    }

    private synchronized String deleteProduct(Call call) {
        Product product = ownProduct(call);
        if (product == null) {
            return Xml.reply("deleteProduct", false, "Item not found").toString();
        }
        products.remove(product);
        for (List<Entry> log : logs.values()) {
            log.removeIf(entry -> entry.productId.equals(product.id));
        }
        return Xml.reply("deleteProduct", true, "Item deleted").toString();
    }

    /** The exercise categories, each with its activities and what the day logged of them. */
    private synchronized String exerciseList(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply("ExerciseList", false, "User not found").toString();
        }
        List<Workout> done = workouts(user.id, challengeOf(user, call.param("challengeId")), number(call.param("dayId")));
        Xml xml = Xml.reply("ExerciseList", true, "Exercise");
        for (Group group : GROUPS) {
            if (!EXERCISE_TYPE.equals(group.productType)) {
                continue;
            }
            xml.open("category").el("categoryId", group.id).el("categoryName", group.name);
            for (Product activity : groupProducts(group, user)) {
                Workout workout = done.stream().filter(each -> each.activityId.equals(activity.id)).findFirst()
                        .orElse(null);
                xml.open("item").el("itemId", activity.id).el("itemName", activity.name).el("itemType", group.id)
                        .el("logType", "1").el("hasTaken", workout != null)
                        .el("quantity", workout == null ? "" : workout.quantity).close("item");
            }
            xml.close("category");
        }
        return xml.toString();
    }

    /** Logs an activity on a day of the running challenge; a later log of it replaces its quantity. */
    private synchronized String logExercise(Call call) {
        Store.User user = call.user;
        int day = number(call.param("dayId"));
        Product activity = product(call.param("activityId"));
        Group group = activity == null ? null : group(activity.groupId);
        if (!user.id.equals(call.param("userId")) || "0".equals(user.challengeId)
                || !user.challengeId.equals(call.param("challengeId")) || day < 1 || day > user.day()) {
            return Xml.reply("LogExercise", false, "This day can not be logged").toString();
        }
        if (group == null || !EXERCISE_TYPE.equals(group.productType) || !groupProducts(group, user).contains(activity)) {
            return Xml.reply("LogExercise", false, "Unknown activity").toString();
        }
        int quantity = number(call.param("quantity"));
        if (quantity <= 0) {
            return Xml.reply("LogExercise", false, "Please enter a quantity").toString();
        }
        List<Workout> done = workouts(user.id, user.challengeId, day);
        done.removeIf(workout -> workout.activityId.equals(activity.id));
        done.add(new Workout(activity.id, String.valueOf(quantity), now()));
        return Xml.reply("LogExercise", true, "Exercise logged").toString();
    }

    private synchronized String share(Call call) {
        Store.User user = call.user;
        int day = number(call.param("dayId"));
        String ids = call.param("userIds");
        if (!user.id.equals(call.param("userId")) || "0".equals(user.challengeId)) {
            return Xml.failed("ShareLog", "No daily log to share");
        }
        if (ids == null || ids.trim().isEmpty()) {
            return Xml.failed("ShareLog", "Please select a friend");
        }
        List<Store.User> receivers = new ArrayList<>();
        for (String id : ids.split(",")) {
            Store.User receiver = backEnd.store.userById(id.trim());
            if (receiver == null || receiver == user) {
                return Xml.failed("ShareLog", "User not found");
            }
            receivers.add(receiver);
        }
        String time = now();
        for (Store.User receiver : receivers) {
            shares.add(new Share(user.id, challengeOf(user, call.param("challengeId")), day, receiver.id, time));
            // The post in the receiver's feed opens the day: its reference is "challengeId:dayId".
            backEnd.community.addEntry(user, "Shared the daily log of day " + day + ".", "logshare",
                    challengeOf(user, call.param("challengeId")) + ":" + day).to = receiver;
        }
        return Xml.reply("ShareLog", true, "Daily log shared").toString();
    }

    /** One more glass on the caller's day (the app's water item is "0"); replies with the day's count. */
    private synchronized String logWater(Call call) {
        Store.User user = call.user;
        int day = number(call.param("dayId"));
        if (!user.id.equals(call.param("userId")) || !"0".equals(call.param("itemId"))
                || "0".equals(user.challengeId) || !user.challengeId.equals(call.param("challengeId"))
                || day < 1 || day > user.day()) {
            return Xml.reply("WaterLog", false, "This day can not be logged").toString();
        }
        int count = water.merge(key(user.id, user.challengeId, day), 1, Integer::sum);
        return Xml.reply("WaterLog", true, "Water logged").el("WaterCount", count).toString();
    }
}
