package com.rendarix.stub;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the back end's Settings calls: loading and saving a member's profile. */
public final class Settings {

    private final BackEnd backEnd;
    /** Each user's post privacy by user id: "0" posts, "1" posts and logs, "2" all public, "3" all private. */
    public final Map<String, String> sharePost = new HashMap<>();

    Settings(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("settings", true, this::load);
        backEnd.on("settings_upload", true, this::save);
    }

    private synchronized String load(Call call) {
        Store.User user = backEnd.store.userByEmail(call.param("email"));
        if (user == null) {
            return Xml.failed("Settings", "Unknown user");
        }
        return Xml.reply("Settings", true, "Profile")
                .open("Profile")
                .el("FirstName", user.firstName)
                .el("LastName", user.lastName)
                .el("EmailAddress", user.email)
                .el("Password", user.passwordHash)
                .el("UserInfo", user.info)
                .el("UserAddress", user.address)
                .el("ImageUrl", user.imageUrl)
                .el("Facebook", "0")
                .el("Twitter", "0")
                .el("Notifications", user.notifications ? "1" : "0")
                .el("SharePost", sharePost.getOrDefault(user.id, "0"))
                .el("gender", user.gender)
                .el("age", user.age)
                .close("Profile").toString();
    }

    private synchronized String save(Call call) {
        Store.User user = call.user;
        String email = call.param("email_address").trim();
        Store.User owner = backEnd.store.userByEmail(email);
        if (owner != null && owner != user) {
            return Xml.reply("UpdateSettings", false, "This e-mail address is already registered").toString();
        }
        user.email = email;
        user.passwordHash = call.param("password");
        user.firstName = call.param("first_name");
        user.lastName = call.param("last_name");
        user.info = call.param("user_info");
        user.notifications = !"0".equals(call.param("notification"));
        sharePost.put(user.id, call.param("share_post"));
        user.gender = call.param("gender").trim();
        user.address = call.param("user_address").trim();
        user.age = call.param("age").trim();
        byte[] image = call.part("toBeUploaded");
        if (image != null) {
            String path = "/profiles/" + user.id + "-" + backEnd.store.nextNumber() + ".png";
            backEnd.media.put(path, image);
            user.imageUrl = "http://media.example" + path;
        }
        return Xml.reply("UpdateSettings", true, "Settings updated").toString();
    }
}
