package com.rendarix.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The stub back end's shared in-memory state: the users. Each area class keeps the rest. */
public final class Store {

    /** A member, with what several areas read of them. */
    public static final class User {
        public final String id;
        public String email;
        public String passwordHash;
        public String firstName = "";
        public String lastName = "";
        public String securityToken;
        public String refreshToken;
        public boolean tokenExpired;
        /** Profile (settings, community). */
        public String info = "";
        public String address = "";
        public String gender = "";
        public String age = "";
        public String imageUrl = "";
        public boolean notifications = true;
        /** The running challenge: phase 1 = 24 days, 2 = 14 days; challengeId "0" when none. */
        public int phaseId = 1;
        public String challengeId = "0";
        public LocalDate startDate;
        /** Latest assessed body weight in lbs, 0 when none (challenges write it, the portion guide reads it). */
        public int weight;

        User(String id) {
            this.id = id;
        }

        /** The challenge day, 1 on the start date; 0 when no challenge runs. */
        public int day() {
            if ("0".equals(challengeId) || startDate == null) {
                return 0;
            }
            return (int) (LocalDate.now().toEpochDay() - startDate.toEpochDay()) + 1;
        }

        /** Gives the user fresh tokens. */
        public void newTokens() {
            securityToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            tokenExpired = false;
        }
    }

    public final List<User> users = new ArrayList<>();
    private int nextId = 100;
    private int nextNumber = 1;

    public synchronized User addUser(String email, String passwordHash, String firstName, String lastName) {
        User user = new User(String.valueOf(nextId++));
        user.email = email;
        user.passwordHash = passwordHash;
        user.firstName = firstName;
        user.lastName = lastName;
        users.add(user);
        return user;
    }

    public synchronized User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** A new number for any stored thing (challenges, posts, groups, products...). */
    public synchronized int nextNumber() {
        return nextNumber++;
    }
}
