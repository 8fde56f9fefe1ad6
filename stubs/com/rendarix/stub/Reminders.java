package com.rendarix.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the back end's Reminders calls: each user's five meal reminder times and flags. */
public final class Reminders {

    /** The slots in the app's order (breakfast, lunch, snack, dinner, bedtime), as the element names begin. */
    static final String[] SLOTS = {"morning", "afternoon", "evening", "night", "bed"};
    private static final int[] DEFAULT_HOURS = {8, 12, 15, 18, 22};

    /** One user's reminders: times "dd-MM-yyyy HH:mm:ss" ("" when not set) and on/off flags, by slot. */
    public static final class Alarms {
        public final String[] times = new String[5];
        public final boolean[] flags = new boolean[5];

        Alarms() {
            for (int i = 0; i < 5; i++) {
                times[i] = LocalDate.now().atTime(DEFAULT_HOURS[i], 0).format(Xml.APP_TIME);
            }
        }

        /** Adds the ten elements the login and get replies carry. */
        Xml appendTo(Xml xml) {
            for (int i = 0; i < 5; i++) {
                xml.el(SLOTS[i] + "ReminderTime_in_UTC", times[i]);
            }
            for (int i = 0; i < 5; i++) {
                xml.el(SLOTS[i] + "ReminderTime_flag", flags[i]);
            }
            return xml;
        }
    }

    private final BackEnd backEnd;
    private final Map<String, Alarms> alarms = new HashMap<>();

    Reminders(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("get_reminders_alarms", true, this::get);
        backEnd.on("set_reminders_alarms", true, this::set);
    }

    /** The user's reminders; a user who never saved any has the default times, all off. */
    public synchronized Alarms alarms(Store.User user) {
        return alarms.computeIfAbsent(user.id, id -> new Alarms());
    }

    private String get(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.failed("Reminders", "Unknown user");
        }
        return alarms(user).appendTo(Xml.reply("Reminders", true, "Reminders")).toString();
    }

    private synchronized String set(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.failed("SetReminders", "Unknown user");
        }
        String[] times = new String[5];
        for (int i = 0; i < 5; i++) {
            String time = call.param(SLOTS[i] + "ReminderTime");
            times[i] = time == null ? "" : time.trim();
            if (!times[i].isEmpty()) {
                try {
                    LocalDateTime.parse(times[i], Xml.APP_TIME);
                } catch (DateTimeParseException e) {
                    return Xml.failed("SetReminders", "Invalid reminder time " + times[i]);
                }
            }
        }
        Alarms saved = alarms(user);
        for (int i = 0; i < 5; i++) {
            saved.times[i] = times[i];
            saved.flags[i] = Boolean.parseBoolean(call.param(SLOTS[i] + "ReminderFlag"));
        }
        return Xml.reply("SetReminders", true, "Reminders updated").toString();
    }
}
