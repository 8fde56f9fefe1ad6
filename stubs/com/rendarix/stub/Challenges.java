package com.rendarix.stub;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the back end's Challenges calls: starting a challenge and the body assessments. */
public final class Challenges {

    /** The measurements in the order the app sends and reads them. */
    static final String[] MEASURES = {"height", "weight", "chest", "waist", "hips", "thigh", "energy", "sleep", "wellness"};
    private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss z");

    /** One stored assessment; values in {@link #MEASURES} order. */
    public static final class Assessment {
        public final String id;
        public final String userId;
        public final String challengeId;
        public final String dayId;
        public final String gender;
        public final int[] values;
        public final boolean shareToFeed;
        public final LocalDateTime time = LocalDateTime.now();

        public Assessment(String id, String userId, String challengeId, String dayId, String gender, int[] values,
                boolean shareToFeed) {
            this.id = id;
            this.userId = userId;
            this.challengeId = challengeId;
            this.dayId = dayId;
            this.gender = gender;
            this.values = values;
            this.shareToFeed = shareToFeed;
        }
    }

    /** Every assessment stored, oldest first. */
    public final List<Assessment> assessments = new ArrayList<>();
    private final BackEnd backEnd;

    Challenges(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.on("phase_challenge", true, this::startChallenge);
        backEnd.on("assessments", true, this::assessment);
        backEnd.on("assessments_result", true, this::result);
        backEnd.on("assessments_display", true, this::display);
    }

    /** The first assessment of a challenge, or null. */
    public synchronized Assessment initial(String challengeId) {
        for (Assessment assessment : assessments) {
            if (assessment.challengeId.equals(challengeId)) {
                return assessment;
            }
        }
        return null;
    }

    private synchronized String startChallenge(Call call) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply("StartChallenge", false, "Unknown user").toString();
        }
        String phase = call.param("phaseId");
        if (!"1".equals(phase) && !"2".equals(phase)) {
            return Xml.reply("StartChallenge", false, "Unknown phase").toString();
        }
        try {
            user.startDate = ZonedDateTime.parse(call.param("startDate"), START)
                    .withZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
        } catch (DateTimeParseException | NullPointerException e) {
            return Xml.reply("StartChallenge", false, "Invalid start date").toString();
        }
        user.phaseId = Integer.parseInt(phase);
        user.challengeId = String.valueOf(backEnd.store.nextNumber());
        return Xml.reply("StartChallenge", true, "Challenge started")
                .el("challengeId", user.challengeId)
                .el("day", user.day()).toString();
    }

    /** Why the call's assessment can't be stored, as the failure reply; null when it can. */
    private String invalid(Call call, String root) {
        Store.User user = backEnd.store.userById(call.param("userId"));
        if (user == null) {
            return Xml.reply(root, false, "Unknown user").toString();
        }
        if ("0".equals(user.challengeId) || !user.challengeId.equals(call.param("challengeId"))) {
            return Xml.reply(root, false, "No challenge is running").toString();
        }
        for (String measure : MEASURES) {
            try {
                Integer.parseInt(call.param(measure));
            } catch (NumberFormatException e) {
                return Xml.reply(root, false, "Invalid " + measure).toString();
            }
        }
        return null;
    }

    private Assessment add(Call call) {
        int[] values = new int[MEASURES.length];
        for (int i = 0; i < MEASURES.length; i++) {
            values[i] = Integer.parseInt(call.param(MEASURES[i]));
        }
        Assessment assessment = new Assessment(String.valueOf(backEnd.store.nextNumber()), call.param("userId"),
                call.param("challengeId"), call.param("dayId"), call.param("gender"), values,
                Boolean.parseBoolean(call.param("shareToFeed")));
        assessments.add(assessment);
        Store.User user = backEnd.store.userById(assessment.userId);
        user.weight = values[1];
        if (assessment.shareToFeed) {
            backEnd.community.addEntry(user, "Updated Assessment.", "assessment", "assessment:" + assessment.id);
        }
        return assessment;
    }

    private synchronized String assessment(Call call) {
        String failure = invalid(call, "Assessments");
        if (failure != null) {
            return failure;
        }
        add(call);
        return Xml.reply("Assessments", true, "Assessment saved").toString();
    }

    private synchronized String result(Call call) {
        String failure = invalid(call, "assessmentsResult");
        if (failure != null) {
            return failure;
        }
        Assessment present = add(call);
        Assessment initial = initial(present.challengeId);
        backEnd.store.userById(present.userId).challengeId = "0";
        Xml xml = Xml.reply("assessmentsResult", true, "Final assessment saved");
        measurements(xml, "initialAssessments", initial.values, null);
        measurements(xml, "presentAssessments", present.values, null);
        measurements(xml, "result", present.values, initial.values);
        return xml.toString();
    }

    /** Adds weight, chest, waist, hips and thigh under the block, less the base values when given. */
    private static void measurements(Xml xml, String block, int[] values, int[] base) {
        xml.open(block);
        for (int i = 1; i <= 5; i++) {
            xml.el(MEASURES[i], values[i] - (base == null ? 0 : base[i]));
        }
        xml.close(block);
    }

    private synchronized String display(Call call) {
        String userId = call.param("userId");
        String id = call.param("assessmentId");
        Assessment found = null;
        for (Assessment assessment : assessments) {
            if (assessment.userId.equals(userId) && ("0".equals(id) || assessment.id.equals(id))) {
                found = assessment;
            }
        }
        if (found == null) {
            return Xml.reply("getAssessments", false, "No assessment found").toString();
        }
        Xml xml = Xml.reply("getAssessments", true, "Assessment").el("gender", found.gender);
        for (int i = 0; i < MEASURES.length; i++) {
            xml.el(MEASURES[i], found.values[i]);
        }
        return xml.toString();
    }
}
