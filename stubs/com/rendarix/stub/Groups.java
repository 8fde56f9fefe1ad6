package com.rendarix.stub;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the back end's Groups calls: groups, their members, invitations and posts. */
public final class Groups {

    public static final class Group {
        public final String id;
        public final Store.User owner;
        public String name;
        public String info;
        /** "0" public, "1" private. */
        public String privacy;
        public String imageUrl = "";
        public final LocalDateTime created;
        /** Members with the time they joined, the owner first. */
        public final Map<Store.User, LocalDateTime> members = new LinkedHashMap<>();
        public final List<Invitation> invitations = new ArrayList<>();
        /** Posts, oldest first. */
        public final List<Post> posts = new ArrayList<>();

        Group(String id, Store.User owner, String name, String info, String privacy, LocalDateTime created) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.info = info;
            this.privacy = privacy;
            this.created = created;
        }

        Invitation invitationOf(Store.User user) {
            for (Invitation invitation : invitations) {
                if (invitation.user == user) {
                    return invitation;
                }
            }
            return null;
        }
    }

    public static final class Invitation {
        public final Group group;
        public final Store.User user;
        public final Store.User by;
        public final LocalDateTime time;

        Invitation(Group group, Store.User user, Store.User by, LocalDateTime time) {
            this.group = group;
            this.user = user;
            this.by = by;
            this.time = time;
        }
    }

    public static final class Post {
        public final Store.User user;
        public final String message;
        public final LocalDateTime time;

        Post(Store.User user, String message, LocalDateTime time) {
            this.user = user;
            this.message = message;
            this.time = time;
        }
    }

    private final BackEnd backEnd;
    public final List<Group> groups = new ArrayList<>();

    Groups(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("show_grouplist", true, this::groupList);
        backEnd.on("community_groupsearch", true, this::groupSearch);
        backEnd.on("show_groupdetails", true, this::groupDetails);
        backEnd.on("join_leave", true, this::joinLeave);
        backEnd.on("group_post", true, this::groupPost);
        backEnd.on("community_create_group", true, this::createGroup);
        backEnd.on("community_edit_group", true, this::editGroup);
        backEnd.on("group_members_list", true, this::membersList);
        backEnd.on("group_members_delete", true, this::membersDelete);
        backEnd.on("community_valid_friends_to_invite", true, this::validFriends);
        backEnd.on("community_invite_to_group", true, this::invite);
    }

    /** A new group with its owner as the first member; privacy "0" public, "1" private. */
    public Group create(Store.User owner, String name, String info, String privacy) {
        LocalDateTime now = backEnd.community.stamp();
        Group group = new Group(String.valueOf(backEnd.store.nextNumber()), owner, name, info, privacy, now);
        group.members.put(owner, now);
        groups.add(group);
        return group;
    }

    public Group group(String id) {
        for (Group group : groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    /** Makes the user a member, dropping their invitation, and tells their feed. */
    public void join(Group group, Store.User user) {
        group.invitations.remove(group.invitationOf(user));
        group.members.put(user, backEnd.community.stamp());
        backEnd.community.addEntry(user, "Joined the group " + group.name + ".", "joingroup", group.id);
    }

    public Invitation invite(Group group, Store.User by, Store.User user) {
        Invitation invitation = new Invitation(group, user, by, backEnd.community.stamp());
        group.invitations.add(invitation);
        return invitation;
    }

    /** A post in the group; a public group's post also shows in the poster's feed. */
    public Post post(Group group, Store.User user, String message) {
        Post post = new Post(user, message, backEnd.community.stamp());
        group.posts.add(post);
        if ("0".equals(group.privacy)) {
            backEnd.community.addEntry(user, "Posted in " + group.name + ": " + message, "group",
                    group.id + ":" + backEnd.store.nextNumber());
        }
        return post;
    }

    /** The user's open group invitations (the feed's group requests), oldest first. */
    public List<Invitation> invitationsFor(Store.User user) {
        List<Invitation> invitations = new ArrayList<>();
        for (Group group : groups) {
            if (group.invitationOf(user) != null) {
                invitations.add(group.invitationOf(user));
            }
        }
        invitations.sort((a, b) -> a.time.compareTo(b.time));
        return invitations;
    }

    private static Xml writeGroups(Xml xml, List<Group> groups) {
        for (Group group : groups) {
            xml.open("group").el("groupId", group.id).el("groupName", group.name)
                    .el("groupImage", group.imageUrl).close("group");
        }
        return xml;
    }

    private String groupList(Call call) {
        Store.User me = call.user;
        LocalDateTime time = Community.parseTime(call.param("postTime"));
        List<Group> mine = new ArrayList<>();
        for (Group group : groups) {
            LocalDateTime joined = group.members.get(me);
            if (joined != null && (time == null || joined.isAfter(time))) {
                mine.add(group);
            }
        }
        mine.sort((a, b) -> b.members.get(me).compareTo(a.members.get(me)));
        Xml xml = Xml.reply("Response", true, "Groups").el("presentTime", backEnd.community.presentTime());
        return writeGroups(xml, Community.slice(mine, call.param("count"), call.param("limit"))).toString();
    }

    private String groupSearch(Call call) {
        Store.User me = call.user;
        String key = call.param("searchKey").trim().toLowerCase();
        LocalDateTime time = Community.parseTime(call.param("postTime"));
        List<Group> found = new ArrayList<>();
        for (Group group : groups) {
            boolean visible = "0".equals(group.privacy) || group.members.containsKey(me)
                    || group.invitationOf(me) != null;
            if (visible && group.name.toLowerCase().contains(key) && (time == null || group.created.isAfter(time))) {
                found.add(0, group);
            }
        }
        Xml xml = Xml.reply("Response", true, "Groups").el("presentTime", backEnd.community.presentTime());
        return writeGroups(xml, Community.slice(found, call.param("count"), call.param("limit"))).toString();
    }

    private String groupDetails(Call call) {
        Store.User me = call.user;
        Group group = group(call.param("groupId"));
        if (group == null) {
            return Community.failed("This group no longer exists.");
        }
        if (!"0".equals(group.privacy) && !group.members.containsKey(me) && group.invitationOf(me) == null) {
            return Community.failed("This group is private.");
        }
        int status = group.owner == me ? 2 : group.members.containsKey(me) ? 1 : 0;
        Xml xml = Xml.reply("Response", true, "Group").el("presentTime", backEnd.community.presentTime())
                .open("groupDetails").el("groupId", group.id).el("groupName", group.name)
                .el("groupImage", group.imageUrl).el("description", group.info).el("groupType", group.privacy)
                .el("userStatus", status);
        List<Post> newestFirst = new ArrayList<>(group.posts);
        Collections.reverse(newestFirst);
        for (Post post : Community.page(newestFirst, post -> post.time,
                Community.parseTime(call.param("postTime")), Integer.parseInt(call.param("limit")))) {
            xml.open("post").el("userFirstName", post.user.firstName).el("userLastName", post.user.lastName)
                    .el("userImage", post.user.imageUrl).el("postTime", Community.show(post.time))
                    .el("postMessage", post.message).close("post");
        }
        return xml.close("groupDetails").toString();
    }

    /** requestType 0 join, 1 leave, 2 delete (owner), 3 accept an invitation, 4 reject it. */
    private String joinLeave(Call call) {
        Store.User me = call.user;
        Group group = group(call.param("groupId"));
        if (group == null) {
            return Community.failed("This group no longer exists.");
        }
        switch (call.param("requestType")) {
            case "0":
            case "3":
                if (group.members.containsKey(me)) {
                    return Community.failed("You are already a member of this group.");
                }
                if (group.invitationOf(me) == null && ("3".equals(call.param("requestType"))
                        || !"0".equals(group.privacy))) {
                    return Community.failed("3".equals(call.param("requestType"))
                            ? "This invitation is no longer open." : "This group is private.");
                }
                join(group, me);
                return Community.ok("You joined " + group.name + ".");
            case "1":
                if (group.owner == me || !group.members.containsKey(me)) {
                    return Community.failed(group.owner == me ? "The owner cannot leave the group."
                            : "You are not a member of this group.");
                }
                group.members.remove(me);
                return Community.ok("You left " + group.name + ".");
            case "2":
                if (group.owner != me) {
                    return Community.failed("Only the owner can delete the group.");
                }
                groups.remove(group);
                return Community.ok("Group deleted.");
            case "4":
                if (group.invitationOf(me) == null) {
                    return Community.failed("This invitation is no longer open.");
                }
                group.invitations.remove(group.invitationOf(me));
                return Community.ok("Invitation declined.");
            default:
                return Community.failed("Unknown request.");
        }
    }

    private String groupPost(Call call) {
        Group group = group(call.param("groupId"));
        String message = call.param("message");
        if (group == null || !group.members.containsKey(call.user)) {
            return Community.failed("Only members can post in this group.");
        }
        if (message == null || message.trim().isEmpty()) {
            return Community.failed("Please enter a message.");
        }
        post(group, call.user, message.trim());
        return Community.ok("Posted successfully.");
    }

    /** The checks and fields create and edit share; null when they pass. */
    private String fill(Call call, Group group) {
        String name = call.param("group_name");
        String type = call.param("group_type");
        if (name == null || name.trim().length() < 2) {
            return "The group name needs at least 2 characters.";
        }
        if (!"0".equals(type) && !"1".equals(type)) {
            return "Please choose the group privacy.";
        }
        group.name = name.trim();
        group.info = call.param("group_description") == null ? "" : call.param("group_description").trim();
        group.privacy = type;
        byte[] image = call.part("toBeUploaded");
        if (image != null) {
            String path = "/groups/" + group.id + "-" + backEnd.store.nextNumber() + ".png";
            backEnd.media.put(path, image);
            group.imageUrl = "http://media.example" + path;
        }
        return null;
    }

    private String createGroup(Call call) {
        Group group = new Group(String.valueOf(backEnd.store.nextNumber()), call.user, "", "", "0",
                backEnd.community.stamp());
        String problem = fill(call, group);
        if (problem != null) {
            return Community.failed(problem);
        }
        group.members.put(call.user, group.created);
        groups.add(group);
        String ids = call.param("friend_ids");
        if (ids != null) {
            List<Store.User> contacts = backEnd.community.contacts(call.user);
            for (String id : ids.split(",")) {
                Store.User user = backEnd.store.userById(id.trim());
                if (contacts.contains(user)) {
                    invite(group, call.user, user);
                }
            }
        }
        return Community.ok("Group created successfully.");
    }

    private String editGroup(Call call) {
        Group group = group(call.param("group_id"));
        if (group == null || group.owner != call.user) {
            return Community.failed("Only the owner can edit the group.");
        }
        Group edited = new Group(group.id, group.owner, group.name, group.info, group.privacy, group.created);
        edited.imageUrl = group.imageUrl;
        String problem = fill(call, edited);
        if (problem != null) {
            return Community.failed(problem);
        }
        group.name = edited.name;
        group.info = edited.info;
        group.privacy = edited.privacy;
        group.imageUrl = edited.imageUrl;
        return Community.ok("Group updated successfully.");
    }

    private String membersList(Call call) {
        Group group = group(call.param("groupId"));
        if (group == null || !group.members.containsKey(call.user)) {
            return Community.failed("Only members can see the members.");
        }
        List<Store.User> page = Community.slice(new ArrayList<>(group.members.keySet()), call.param("count"),
                call.param("limit"));
        Xml xml = Xml.reply("Response", true, "Members")
                .el("count", Integer.parseInt(call.param("count")) + page.size());
        for (Store.User user : page) {
            backEnd.community.writeUser(xml, call.user, user);
        }
        return xml.toString();
    }

    private String membersDelete(Call call) {
        Group group = group(call.param("groupId"));
        Store.User member = backEnd.store.userById(call.param("memberId"));
        if (group == null || group.owner != call.user) {
            return Community.failed("Only the owner can remove members.");
        }
        if (member == group.owner || !group.members.containsKey(member)) {
            return Community.failed("Not a member that can be removed.");
        }
        group.members.remove(member);
        return Community.ok("Member removed.");
    }

    /** The caller's friends and coaches who are neither members nor invited yet. */
    private List<Store.User> invitable(Group group, Store.User user) {
        List<Store.User> invitable = new ArrayList<>();
        for (Store.User contact : backEnd.community.contacts(user)) {
            if (!group.members.containsKey(contact) && group.invitationOf(contact) == null) {
                invitable.add(contact);
            }
        }
        return invitable;
    }

    private String validFriends(Call call) {
        Group group = group(call.param("groupId"));
        if (group == null || !group.members.containsKey(call.user)) {
            return Community.failed("Only members can invite to this group.");
        }
        Xml xml = Xml.reply("Response", true, "Friends");
        for (Store.User user : invitable(group, call.user)) {
            backEnd.community.writeUser(xml, call.user, user);
        }
        return xml.toString();
    }

    /** The app sends every id picked so far on each tap: those already invited are skipped. */
    private String invite(Call call) {
        Group group = group(call.param("groupId"));
        if (group == null || !group.members.containsKey(call.user)) {
            return Community.failed("Only members can invite to this group.");
        }
        List<Store.User> invitable = invitable(group, call.user);
        int invited = 0;
        for (String id : call.param("userIds").split(",")) {
            Store.User user = backEnd.store.userById(id.trim());
            if (invitable.contains(user)) {
                invite(group, call.user, user);
                invitable.remove(user);
                invited++;
            }
        }
        if (invited == 0) {
            return Community.failed("No friends to invite.");
        }
        return Community.ok("Invitation sent.");
    }
}
