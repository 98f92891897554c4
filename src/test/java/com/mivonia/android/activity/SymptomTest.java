/*
 * Robolectric tests for the symptom menu and its two expandable lists, symptom to cause and cause
 * to symptom. The helpers turn a group index into a flat list position before clicking or
 * rebuilding a row, because flat positions shift when an earlier group is expanded.
 * assertDrawnOpen checks the expanded state together with how the row is drawn (arrow drawable and
 * title colour). The tests add rows through SQL, then check the group count, that only one group
 * stays open, and the bullet count and padding of each group's single child.
 */
package com.mivonia.android.activity;

import static com.mivonia.android.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.android.lite.R;
import com.mivonia.android.widget.htmltextview.HtmlTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Symptom menu and the two expandable lists, symptom to cause and cause to symptom.
 */
@RunWith(RobolectricTestRunner.class)
public class SymptomTest {

	private static void tapGroup(ExpandableListView list, int group) {
		// For example, with group 0 open and showing its one child, group 1 sits at flat position
		// 2, not 1.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(null, position, group);
	}

	private static View groupRow(ExpandableListView list, int group) {
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// The row is rebuilt through the adapter, so it reflects the current expanded state
		// instead of a stale on-screen view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String groupTitle(ExpandableListView list, int group) {
		return ((TextView) groupRow(list, group).findViewById(R.id.textTitle)).getText().toString();
	}

	/** Red arrow and title when open, green arrow and plain text when closed. */
	private static void assertDrawnOpen(ExpandableListView list, int group, boolean open) {
		assertEquals(open, list.isGroupExpanded(group));
		View row = groupRow(list, group);
		ImageView arrow = (ImageView) row.findViewById(R.id.imgFreccina);
		assertEquals(open ? R.drawable.red_arrow : R.drawable.green_arrow,
				shadowOf(arrow.getDrawable()).getCreatedFromResId());
		assertEquals(app().getColor(open ? R.color.msdRedSpento : R.color.msdColorText),
				((TextView) row.findViewById(R.id.textTitle)).getCurrentTextColor());
	}

	private static HtmlTextView child(ExpandableListView list, int group) {
		// Each group holds exactly one child, an HtmlTextView carrying the whole list.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(group));
		return (HtmlTextView) list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}

	private static int bullets(HtmlTextView child) {
		// Counts bullet spans across the full text; a single entry is shown without any.
		Spanned text = (Spanned) child.getText();
		return text.getSpans(0, text.length(), BulletSpan.class).length;
	}

	@Test
	public void symptomMenuOpensBothListsAndHidesTheBanner() {
		MainSymptomActivity menu = start(MainSymptomActivity_.class);
		assertEquals(View.GONE, menu.findViewById(R.id.layout_adv).getVisibility());
		assertEquals(2, menu.navigationList.getAdapter().getCount());
		tapRow(menu.navigationList, 0);
		assertEquals(Symptom2CauseActivity_.class.getName(), nextIntent(menu).getComponent().getClassName());
		tapRow(menu.navigationList, 1);
		assertEquals(Cause2SymptomActivity_.class.getName(), nextIntent(menu).getComponent().getClassName());
	}

	@Test
	public void symptomToCauseOpensOneDisplayedSymptomAtATime() {
		// Symptom 9 is marked for display and linked to disease 2, so it appears as a third group,
		// here at index 2.
		sql("INSERT INTO symptoms (id, name, display) VALUES (?, ?, ?)", 9, "Written by a test", 1);
		sql("INSERT INTO symptoms2diseases (symptom_id, disease_id) VALUES (?, ?)", 9, 2);
		Symptom2CauseActivity screen = start(Symptom2CauseActivity_.class);
		ExpandableListView list = screen.listView;
		assertEquals(app().getString(R.string.menu_symptom_2_cause), screen.txtTitleActionBar.getText().toString());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Itching", groupTitle(list, 0));
		assertEquals("Written by a test", groupTitle(list, 2));

		// Itching has one cause, so Thrush is shown as plain text with no bullets.
		tapGroup(list, 0);
		assertDrawnOpen(list, 0, true);
		HtmlTextView causes = child(list, 0);
		assertEquals("Thrush", causes.getText().toString().trim());
		assertEquals(0, bullets(causes));

		// Opening group 1 closes group 0. Its two causes are shown as bullets with no left
		// padding.
		tapGroup(list, 1);
		assertDrawnOpen(list, 0, false);
		assertDrawnOpen(list, 1, true);
		causes = child(list, 1);
		assertEquals(2, bullets(causes));
		assertTrue(causes.getText().toString().contains("Thrush"));
		assertTrue(causes.getText().toString().contains("Chlamydia, often with no symptoms at all"));
		assertEquals(0, causes.getPaddingLeft());

		// Tapping an open group closes it again.
		tapGroup(list, 1);
		assertDrawnOpen(list, 1, false);
	}

	@Test
	public void causeToSymptomShowsSubtitleThenSymptoms() {
		Cause2SymptomActivity screen = start(Cause2SymptomActivity_.class);
		ExpandableListView list = screen.listView;
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Thrush", groupTitle(list, 0));

		// The child starts with the cause's subtitle, then bullets only for that cause's own
		// symptoms.
		tapGroup(list, 0);
		HtmlTextView symptoms = child(list, 0);
		String text = symptoms.getText().toString();
		assertTrue(text.startsWith("A common yeast infection"));
		assertEquals(2, bullets(symptoms));
		assertTrue(text.contains("Itching"));
		assertTrue(text.contains("Burning or soreness"));
		assertFalse(text.contains("Burning when passing urine"));

		// A single symptom is shown without a bullet but with left padding, unlike the bulleted
		// list above.
		tapGroup(list, 1);
		assertFalse(list.isGroupExpanded(0));
		symptoms = child(list, 1);
		assertEquals("Burning when passing urine", symptoms.getText().toString().trim());
		assertEquals(0, bullets(symptoms));
		assertTrue(symptoms.getPaddingLeft() > 0);
	}
}
