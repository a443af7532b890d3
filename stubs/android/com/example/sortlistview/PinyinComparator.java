/*
 * Stand-in for the sort-list sample's PinyinComparator (no registry serves it): orders rows by
 * their sort letter (case ignored, "#" last), then by the pinyin of their names.
 */
package com.example.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMemberBean> {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		String l1 = o1.getSortLetters().toUpperCase(), l2 = o2.getSortLetters().toUpperCase();
		if (!l1.equals(l2)) {
			if (l1.equals("#") || l2.equals("#")) {
				return l1.equals("#") ? 1 : -1;
			}
			return l1.compareTo(l2);
		}
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
