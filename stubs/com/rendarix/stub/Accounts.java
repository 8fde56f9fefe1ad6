package com.rendarix.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/** Stand-in for the back end's Accounts calls: login, password reset, registration and token refresh. */
public final class Accounts {

    /** The salt LoginActivity passes to Utils.generateSaltedHash. */
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";

    private final BackEnd backEnd;

    Accounts(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("login", false, this::login);
        backEnd.on("forgot_password", false, this::forgotPassword);
        backEnd.on("registration", false, this::registration);
        backEnd.on("token_expiry", false, this::tokenExpiry);
    }

    /** Adds a member who logs in with this password, hashed as the app hashes it. */
    public Store.User addUser(String email, String password, String firstName, String lastName) {
        return register(email, hash(password), firstName, lastName);
    }

    /** SHA-1 of password + salt as lower-case hex, like Utils.generateSaltedHash. */
    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((password + SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.User register(String email, String passwordHash, String firstName, String lastName) {
        Store.User user = backEnd.store.addUser(email, passwordHash, firstName, lastName);
        user.newTokens();
        return user;
    }

    private String login(Call call) {
        Store.User user = backEnd.store.userByEmail(call.param("email"));
        if (user == null || !user.passwordHash.equals(call.param("password"))) {
            return Xml.reply("Login", false, "Invalid email or password").toString();
        }
        user.newTokens();
        Xml xml = Xml.reply("Login", true, "Login successful")
                .el("PhaseId", user.phaseId)
                .el("userId", user.id)
                .el("challengeId", user.challengeId)
                .el("DayId", user.day())
                .el("securityToken", user.securityToken)
                .el("refreshToken", user.refreshToken);
        return backEnd.reminders.alarms(user).appendTo(xml).toString();
    }

    private String forgotPassword(Call call) {
        if (backEnd.store.userByEmail(call.param("email")) == null) {
            return Xml.reply("ForgotPassword", false, "No account is registered with this e-mail address").toString();
        }
        return Xml.reply("ForgotPassword", true, "A link to reset your password has been sent to your e-mail").toString();
    }

    private synchronized String registration(Call call) {
        if (backEnd.store.userByEmail(call.param("email")) != null) {
            return Xml.reply("UserRegistration", false, "This e-mail address is already registered").toString();
        }
        Store.User user = register(call.param("email"), call.param("password"),
                call.param("firstName"), call.param("lastName"));
        user.gender = call.param("gender");
        user.age = call.param("age");
        user.address = call.param("state");
        return Xml.reply("UserRegistration", true, "Registration successful")
                .el("userId", user.id)
                .el("securityToken", user.securityToken)
                .el("refreshToken", user.refreshToken).toString();
    }

    private String tokenExpiry(Call call) {
        Store.User user = backEnd.store.userById(call.header("sessionId"));
        String oldToken = call.header("oldToken");
        if (user == null || oldToken == null || !oldToken.equals(user.securityToken)
                || !Objects.equals(call.header("refreshToken"), user.refreshToken)) {
            return Xml.reply("NewTokenGeneration", false, "Please log in again").toString();
        }
        user.newTokens();
        return Xml.reply("NewTokenGeneration", true, "Token regenerated")
                .el("securityToken", user.securityToken)
                .el("refreshToken", user.refreshToken).toString();
    }
}
