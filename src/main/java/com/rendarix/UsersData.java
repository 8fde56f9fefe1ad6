package com.rendarix;

import android.util.Pair;

import com.rendarix.community.GenericObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups users into sections by accepted relation type ("1" friend, "2" coach).
 */
public class UsersData {

	/**
	 * One section per title, in the titles' order, holding the users with an accepted relation of
	 * that type; with skipEmpty, sections without users are left out.
	 */
	public static List<Pair<String, List<GenericObject>>> getAllData(ArrayList<String> titles,
			ArrayList<GenericObject> users, boolean skipEmpty) {
		List<Pair<String, List<GenericObject>>> all = new ArrayList<Pair<String, List<GenericObject>>>();
		for (String title : titles) {
			List<GenericObject> section = new ArrayList<GenericObject>();
			for (GenericObject user : users) {
				for (String relation : user.getRelationships()) {
					// This is a plain substring test, so title "1" matches any accepted relation
					// that contains "1" anywhere.
					if (relation.contains("accepted") && relation.contains(title)) {
						section.add(user);
						// Adds each user at most once per section, but a user can still appear in
						// several sections.
						break;
					}
				}
			}
			// Without skipEmpty every title gets a section, even an empty one.
			if (!skipEmpty || section.size() > 0) {
				all.add(new Pair<String, List<GenericObject>>(title, section));
			}
		}
		return all;
	}
}
