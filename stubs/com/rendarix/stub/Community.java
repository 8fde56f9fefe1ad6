package com.rendarix.stub;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/** Stand-in for the back end's Community calls: the feed and its posts, friends and coaches, profiles. */
public final class Community {

    /** The feed messages the app matches to tell a coach request from a friend request. */
    static final String COACH_MESSAGE = "Wants you to be a coach.";
    static final String FRIEND_MESSAGE = "Wants to be your friend.";

    /** A feed entry: a post, or another action ("log", "assessment", "joingroup"...) with its reference. */
    public static final class Entry {
        public final Store.User user;
        public final String message;
        public final String actionType;
        public final String reference;
        public final LocalDateTime time;
        /** Set for an entry put into this one user's feed only (a daily log shared with them). */
        public Store.User to;

        Entry(Store.User user, String message, String actionType, String reference, LocalDateTime time) {
            this.user = user;
            this.message = message;
            this.actionType = actionType;
            this.reference = reference;
            this.time = time;
        }
    }

    /** A friend or coach relation: "from" asked "to" (for a coach, to be from's coach). */
    public static final class Relation {
        public final Store.User from;
        public final Store.User to;
        public final boolean coach;
        public boolean accepted;
        public LocalDateTime time;

        Relation(Store.User from, Store.User to, boolean coach, LocalDateTime time) {
            this.from = from;
            this.to = to;
            this.coach = coach;
            this.time = time;
        }

        boolean between(Store.User a, Store.User b) {
            return from == a && to == b || from == b && to == a;
        }
    }

    private final BackEnd backEnd;
    /** Feed entries, oldest first. */
    public final List<Entry> entries = new ArrayList<>();
    public final List<Relation> relations = new ArrayList<>();
    private LocalDateTime clock;

    Community(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("show_feed", true, this::showFeed);
        backEnd.on("feed_post", true, this::feedPost);
        backEnd.on("request", true, this::request);
        backEnd.on("friend_list", true, this::friendList);
        backEnd.on("search_friends", true, this::searchFriends);
        backEnd.on("show_personalfeed", true, this::showPersonalFeed);
        backEnd.on("add_friend", true, call -> ask(call, call.param("friendEmail"), false));
        backEnd.on("add_coach", true, call -> ask(call, call.param("coachEmail"), true));
        backEnd.on("unfriend_uncoach", true, this::unfriendUncoach);
        // The app's count call sends no token.
        backEnd.on("home_feed_count", false, this::feedCount);
    }

    public Entry addPost(Store.User user, String message) {
        return addEntry(user, message, "post", "");
    }

    /** An entry in the user's feed, also seen by their friends and coaches. */
    public synchronized Entry addEntry(Store.User user, String message, String actionType, String reference) {
        Entry entry = new Entry(user, message, actionType, reference, stamp());
        entries.add(entry);
        return entry;
    }

    /** A pending friend request, or a request that "to" be from's coach. */
    public synchronized Relation ask(Store.User from, Store.User to, boolean coach) {
        Relation relation = new Relation(from, to, coach, stamp());
        relations.add(relation);
        return relation;
    }

    public void befriend(Store.User a, Store.User b) {
        ask(a, b, false).accepted = true;
    }

    public void makeCoach(Store.User user, Store.User coach) {
        ask(user, coach, true).accepted = true;
    }

    /** The requests waiting for the user's answer, oldest first. */
    public synchronized List<Relation> pending(Store.User user) {
        List<Relation> pending = new ArrayList<>();
        for (Relation relation : relations) {
            if (relation.to == user && !relation.accepted) {
                pending.add(relation);
            }
        }
        return pending;
    }

    /** The user's friends and coaches (either way), by name. */
    public synchronized List<Store.User> contacts(Store.User user) {
        List<Store.User> contacts = new ArrayList<>();
        for (Relation relation : relations) {
            Store.User other = relation.from == user ? relation.to : relation.to == user ? relation.from : null;
            if (relation.accepted && other != null && !contacts.contains(other)) {
                contacts.add(other);
            }
        }
        contacts.sort(BY_NAME);
        return contacts;
    }

    /** What the user's feed shows: their own entries and their contacts', and those put into it, newest first. */
    public synchronized List<Entry> feedFor(Store.User user) {
        List<Store.User> contacts = contacts(user);
        List<Entry> feed = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.to == null ? entry.user == user || contacts.contains(entry.user) : entry.to == user) {
                feed.add(entry);
            }
        }
        Collections.reverse(feed);
        return feed;
    }

    /** A time for something new: after every earlier one and every presentTime given out, so time paging neither skips nor repeats. */
    synchronized LocalDateTime stamp() {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).withNano(0);
        clock = clock == null || now.isAfter(clock) ? now : clock.plusSeconds(1);
        return clock;
    }

    /** The reply's presentTime, the app's next "newer than" cursor. */
    synchronized String presentTime() {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).withNano(0);
        if (clock == null || now.isAfter(clock)) {
            clock = now;
        }
        return clock.format(Xml.SERVER_TIME);
    }

    static String show(LocalDateTime time) {
        return time.format(Xml.SERVER_TIME);
    }

    /** A time the app sent, or null (as for "0"): then no time bound. */
    static LocalDateTime parseTime(String sent) {
        try {
            return LocalDateTime.parse(sent.substring(0, 19), Xml.APP_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The page the app asks for from items newest first: limit > 0 the newest ones, 0 all after
     * the time (pull to refresh), below 0 up to -limit before the time (load more).
     */
    static <T> List<T> page(List<T> newestFirst, Function<T, LocalDateTime> timeOf, LocalDateTime time, int limit) {
        List<T> page = new ArrayList<>();
        for (T item : newestFirst) {
            LocalDateTime at = timeOf.apply(item);
            if (limit > 0 && page.size() < limit
                    || limit == 0 && (time == null || at.isAfter(time))
                    || limit < 0 && page.size() < -limit && (time == null || at.isBefore(time))) {
                page.add(item);
            }
        }
        return page;
    }

    /** Offset paging: "count" items skipped, then "limit" of them (-1: all). */
    static <T> List<T> slice(List<T> items, String count, String limit) {
        int from = Math.min(Integer.parseInt(count), items.size());
        int size = Integer.parseInt(limit);
        int to = size < 0 ? items.size() : Math.min(items.size(), from + size);
        return new ArrayList<>(items.subList(from, to));
    }

    static final Comparator<Store.User> BY_NAME =
            Comparator.comparing(user -> (user.firstName + " " + user.lastName).toLowerCase());

    static String ok(String message) {
        return Xml.reply("Response", true, message).toString();
    }

    static String failed(String message) {
        return Xml.failed("Response", message);
    }

    /** A {@code <User>} as SaxHandler reads it, with the relations between viewer and user. */
    synchronized void writeUser(Xml xml, Store.User viewer, Store.User user) {
        xml.open("User").el("Userid", user.id).el("EmailAddress", user.email).el("FirstName", user.firstName)
                .el("LastName", user.lastName).el("UserInfo", user.info).el("UserAddress", user.address)
                .el("ImageUrl", user.imageUrl);
        for (Relation relation : relations) {
            if (relation.between(viewer, user)) {
                // pending: 0 friend, 1 coach; accepted: 1 friend, 2 coach
                int type = (relation.accepted ? 1 : 0) + (relation.coach ? 1 : 0);
                xml.open("relation").el("state", relation.accepted ? "accepted" : "pending")
                        .el("relationType", type).close("relation");
            }
        }
        xml.close("User");
    }

    private synchronized String showFeed(Call call) {
        Store.User me = call.user;
        LocalDateTime time = parseTime(call.param("postTime"));
        int limit = Integer.parseInt(call.param("limit"));
        Xml xml = Xml.reply("Response", true, "Feed").el("presentTime", presentTime()).open("getFeed");
        if (limit >= 0) {
            List<Relation> coachRequests = new ArrayList<>();
            List<Relation> friendRequests = new ArrayList<>();
            for (Relation relation : pending(me)) {
                if (limit > 0 || time == null || relation.time.isAfter(time)) {
                    (relation.coach ? coachRequests : friendRequests).add(relation);
                }
            }
            writeRequests(xml, "coachRequests", coachRequests, COACH_MESSAGE);
            writeRequests(xml, "friendRequests", friendRequests, FRIEND_MESSAGE);
            List<Groups.Invitation> invitations = new ArrayList<>();
            for (Groups.Invitation invitation : backEnd.groups.invitationsFor(me)) {
                if (limit > 0 || time == null || invitation.time.isAfter(time)) {
                    invitations.add(invitation);
                }
            }
            if (!invitations.isEmpty()) {
                xml.open("groupRequests");
                for (Groups.Invitation invitation : invitations) {
                    String by = invitation.by.firstName + " " + invitation.by.lastName;
                    xml.open("item").el("groupId", invitation.group.id).el("invitedBy", by)
                            .el("groupName", invitation.group.name).el("groupImage", invitation.group.imageUrl)
                            .el("postTime", show(invitation.time))
                            .el("feedMessage", by + " invited you to join this group.")
                            .el("hasRead", "false").close("item");
                }
                xml.close("groupRequests");
            }
        }
        List<Entry> feed = page(feedFor(me), entry -> entry.time, time, limit);
        if (!feed.isEmpty()) {
            xml.open("feed");
            for (Entry entry : feed) {
                xml.open("item").el("userId", entry.user.id).el("emailAddress", entry.user.email)
                        .el("firstName", entry.user.firstName).el("lastName", entry.user.lastName)
                        .el("imageUrl", entry.user.imageUrl).el("feedMessage", entry.message)
                        .el("postTime", show(entry.time)).el("actionType", entry.actionType)
                        .el("reference", entry.reference).el("hasRead", "true").close("item");
            }
            xml.close("feed");
        }
        return xml.close("getFeed").toString();
    }

    private void writeRequests(Xml xml, String section, List<Relation> requests, String message) {
        if (requests.isEmpty()) {
            return;
        }
        xml.open(section);
        for (Relation relation : requests) {
            Store.User from = relation.from;
            xml.open("item").el("userId", from.id).el("emailAddress", from.email).el("firstName", from.firstName)
                    .el("lastName", from.lastName).el("imageUrl", from.imageUrl).el("feedMessage", message)
                    .el("postTime", show(relation.time)).el("hasRead", "false").close("item");
        }
        xml.close(section);
    }

    private String feedPost(Call call) {
        String message = call.param("message");
        if (message == null || message.trim().isEmpty()) {
            return failed("Please enter a message.");
        }
        addPost(call.user, message.trim());
        return ok("Posted successfully.");
    }

    private synchronized String request(Call call) {
        Store.User requester = backEnd.store.userById(call.param("userId"));
        String type = call.param("requestType");
        Relation found = null;
        for (Relation relation : pending(call.user)) {
            if (relation.from == requester && ("coach".equals(type) ? relation.coach
                    : !"friend".equals(type) || !relation.coach)) {
                found = relation;
            }
        }
        if (found == null) {
            return failed("This request is no longer pending.");
        }
        if ("accept".equals(call.param("action"))) {
            found.accepted = true;
            found.time = stamp();
            return ok("Request accepted.");
        }
        relations.remove(found);
        return ok("Request rejected.");
    }

    private String friendList(Call call) {
        Xml xml = Xml.reply("Response", true, "Friends");
        for (Store.User user : slice(contacts(call.user), call.param("count"), call.param("limit"))) {
            writeUser(xml, call.user, user);
        }
        return xml.toString();
    }

    private String searchFriends(Call call) {
        String key = call.param("searchKey").trim().toLowerCase();
        List<Store.User> found = new ArrayList<>();
        synchronized (backEnd.store) {
            for (Store.User user : backEnd.store.users) {
                if (user != call.user && !key.isEmpty()
                        && (user.firstName + " " + user.lastName).toLowerCase().contains(key)) {
                    found.add(user);
                }
            }
        }
        found.sort(BY_NAME);
        List<Store.User> page = slice(found, call.param("count"), call.param("limit"));
        Xml xml = Xml.reply("Response", true, "Users")
                .el("count", Integer.parseInt(call.param("count")) + page.size());
        for (Store.User user : page) {
            writeUser(xml, call.user, user);
        }
        return xml.toString();
    }

    private synchronized String showPersonalFeed(Call call) {
        Store.User user = backEnd.store.userByEmail(call.param("email"));
        if (user == null) {
            return failed("User not found.");
        }
        Xml xml = Xml.reply("Response", true, "Personal feed").el("presentTime", presentTime())
                .open("getPersonalFeed").open("personalInfo").open("item")
                .el("userId", user.id).el("emailAddress", user.email).el("firstName", user.firstName)
                .el("lastName", user.lastName).el("imageUrl", user.imageUrl).el("userAddress", user.address)
                .el("userInfo", user.info).close("item").close("personalInfo");
        if (user == call.user || contacts(call.user).contains(user)) {
            List<Entry> own = new ArrayList<>();
            for (Entry entry : entries) {
                if (entry.user == user && entry.to == null) {
                    own.add(0, entry);
                }
            }
            List<Entry> feed = page(own, entry -> entry.time, parseTime(call.param("postTime")),
                    Integer.parseInt(call.param("limit")));
            if (!feed.isEmpty()) {
                xml.open("feed");
                for (Entry entry : feed) {
                    xml.open("item").el("feedMessage", entry.message).el("postTime", show(entry.time))
                            .el("actionType", entry.actionType).el("reference", entry.reference).close("item");
                }
                xml.close("feed");
            }
        }
        return xml.close("getPersonalFeed").toString();
    }

    /** How many entries the user's feed has after fromTime (the feed calls' time; "0": all). */
    private String feedCount(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return failed("User not found.");
        }
        int count = page(feedFor(user), entry -> entry.time, parseTime(call.param("fromTime")), 0).size();
        return Xml.reply("FeedCount", true, "Feed count").el("CommunityFeedCount", count).toString();
    }

    private synchronized String ask(Call call, String email, boolean coach) {
        Store.User user = backEnd.store.userByEmail(email);
        if (user == null) {
            return failed("User not found.");
        }
        if (user == call.user) {
            return failed(coach ? "You cannot be your own coach." : "You cannot befriend yourself.");
        }
        for (Relation relation : relations) {
            if (relation.coach == coach && (coach ? relation.from == call.user && relation.to == user
                    : relation.between(call.user, user))) {
                return failed(relation.accepted ? (coach ? "Already your coach." : "You are already friends.")
                        : "A request is already pending.");
            }
        }
        ask(call.user, user, coach);
        return ok(coach ? "Coach request sent." : "Friend request sent.");
    }

    private synchronized String unfriendUncoach(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        boolean coach = "1".equals(call.param("type"));
        for (Relation relation : relations) {
            if (relation.accepted && relation.coach == coach && relation.between(call.user, user)) {
                relations.remove(relation);
                return ok(coach ? "Coach removed." : "Friend removed.");
            }
        }
        return failed(coach ? "Not your coach." : "Not your friend.");
    }
}
