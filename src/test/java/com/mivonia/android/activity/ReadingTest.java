/*
 * Drives the reading screens as a user would: it starts each screen, taps rows, types into search
 * fields and follows the intent each tap starts, checking row texts, titles and loaded HTML
 * against the app database. Some tests first add rows through sql() so that expected counts
 * include them. Free and paid rows are told apart by text colour. A paid row must show the paywall
 * and start nothing until a dialog button is pressed.
 */
package com.mivonia.android.activity;

import static com.mivonia.android.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivonia.android.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Topics, topic search, dictionary and "things you must know", with the paywall of paid topics.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * Builds a fresh row view with a null convertView, so each call reads the adapter's current
	 * cursor at that position.
	 */
	private static String text(ListView list, int position, int textId) {
		return ((TextView) row(list, position).findViewById(textId)).getText().toString();
	}

	/**
	 * The first assertion makes any third colour fail the test instead of counting as free. The
	 * result is true only for the demo colour.
	 */
	private static boolean drawnAsPaid(ListView list, int position) {
		int colour = ((TextView) row(list, position).findViewById(R.id.txtTopicName)).getCurrentTextColor();
		assertTrue(colour == app().getColor(R.color.msdColorText)
				|| colour == app().getColor(R.color.msdDemoColorText));
		return colour == app().getColor(R.color.msdDemoColorText);
	}

	/**
	 * Takes the newest alert dialog and fails unless it is showing with the paywall's title and
	 * message.
	 */
	private static AlertDialog paywall() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app().getString(R.string.topic_onlyfull_title),
				Shadows.shadowOf(dialog).getTitle().toString());
		assertEquals(app().getString(R.string.topic_onlyfull_message),
				Shadows.shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static DetailActivity openedDetail(Activity from) throws Exception {
		return (DetailActivity) next(from);
	}

	@Test
	public void chapterListsItsTopicsFreeOnesOpenPaidOnesShowThePaywall() throws Exception {
		// Adds chapter 7 with one free topic. The count of 3 and row 2 expect it to be listed
		// after the chapters already in the database.
		sql("INSERT INTO chapters (id, title) VALUES (?, ?)", 7, "Written by a test");
		sql("INSERT INTO paragraphs (id, title, content, free, chapter_id) VALUES (?, ?, ?, ?, ?)",
				70, "Test topic", "<p>Test content</p>", 1, 7);
		ChaptersActivity chapters = start(ChaptersActivity_.class);
		assertEquals(3, chapters.topicsList.getAdapter().getCount());
		assertEquals("Written by a test", text(chapters.topicsList, 2, R.id.txtTopicName));

		tapRow(chapters.topicsList, 0);
		TopicsActivity topics = (TopicsActivity) next(chapters);
		assertEquals("Contraception", topics.txtTitleActionBar.getText().toString());
		assertEquals(2, topics.topicsList.getAdapter().getCount());
		assertEquals("Condoms", text(topics.topicsList, 0, R.id.txtTopicName));
		assertFalse(drawnAsPaid(topics.topicsList, 0));
		assertTrue(drawnAsPaid(topics.topicsList, 1));

		tapRow(topics.topicsList, 0);
		DetailActivity detail = openedDetail(topics);
		assertEquals("Condoms", detail.txtTitleDetail.getText().toString());
		assertEquals("Contraception", detail.txtTitleActionBar.getText().toString());
		assertTrue(webData(detail.layoutContentDetail).contains("A condom, worn the whole time"));

		// A paid row starts no screen by itself, only the dialog.
		tapRow(topics.topicsList, 1);
		assertNull(nextIntent(topics));
		press(paywall().getButton(AlertDialog.BUTTON_POSITIVE));
		// nextIntent takes the started intent off the queue, so the null further down means Cancel
		// started nothing new.
		Intent store = nextIntent(topics);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.mivonia.android.full", store.getDataString());

		tapRow(topics.topicsList, 1);
		AlertDialog dialog = paywall();
		press(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertNull(nextIntent(topics));

		// Row 2 is the added chapter 7, whose list holds topic 70.
		tapRow(chapters.topicsList, 2);
		topics = (TopicsActivity) next(chapters);
		assertEquals("Test topic", text(topics.topicsList, 0, R.id.txtTopicName));
	}

	@Test
	public void searchListsMatchingTopicsOfEveryChapterFromTwoLetters() throws Exception {
		// A paid topic (free 0) in chapter 2, so that the search matches topics from two chapters.
		sql("INSERT INTO paragraphs (id, title, content, free, chapter_id) VALUES (?, ?, ?, ?, ?)",
				71, "Doctor visits", "<p>When to see a doctor</p>", 0, 2);
		ChaptersActivity chapters = start(ChaptersActivity_.class);

		// A device's filter queries on its own thread and hands the rows over later: in between
		// the list still draws chapters.
		Cursor found = chapters.dataAdapter.runQueryOnBackgroundThread("do");
		assertEquals("Contraception", text(chapters.topicsList, 0, R.id.txtTopicName));
		chapters.dataAdapter.changeCursor(found);
		// type waits until the adapter holds a cursor other than found, which is the one the text
		// field's own filter produces.
		type(chapters.searchQuery, chapters.topicsList, "do");
		assertEquals(2, chapters.topicsList.getAdapter().getCount());
		assertEquals("Condoms", text(chapters.topicsList, 0, R.id.txtTopicName));
		assertFalse(drawnAsPaid(chapters.topicsList, 0));
		assertEquals("Doctor visits", text(chapters.topicsList, 1, R.id.txtTopicName));
		assertTrue(drawnAsPaid(chapters.topicsList, 1));

		tapRow(chapters.topicsList, 1);
		paywall().dismiss();
		assertNull(nextIntent(chapters));

		tapRow(chapters.topicsList, 0);
		DetailActivity detail = openedDetail(chapters);
		assertEquals("Condoms", detail.txtTitleDetail.getText().toString());
		assertEquals("Contraception", detail.txtTitleActionBar.getText().toString());

		// A single letter brings back the chapter list, and row 1 opens a topic list instead of a
		// detail page.
		type(chapters.searchQuery, chapters.topicsList, "d");
		assertEquals(2, chapters.topicsList.getAdapter().getCount());
		assertEquals("Contraception", text(chapters.topicsList, 0, R.id.txtTopicName));
		tapRow(chapters.topicsList, 1);
		assertEquals(TopicsActivity_.class.getName(), nextIntent(chapters).getComponent().getClassName());
	}

	@Test
	public void dictionaryFiltersWordsAndOpensTheirDefinitionAndTopics() throws Exception {
		DictionaryActivity dictionary = start(DictionaryActivity_.class);
		ListView words = dictionary.dictionaryList;
		assertEquals(2, words.getAdapter().getCount());
		// The string's length minus 1 is 15, the index O has after a leading space and A to N. The
		// word list is expected to reach that section at row 1, its second word.
		assertEquals(1, ((SectionIndexer) words.getAdapter()).getPositionForSection(" ABCDEFGHIJKLMNO".length() - 1));

		// "ovu" narrows the list to one word, and the empty text restores both.
		type(dictionary.searchQuery, words, "ovu");
		assertEquals(1, words.getAdapter().getCount());
		assertEquals("Ovulation", text(words, 0, R.id.txtDictWord));
		type(dictionary.searchQuery, words, "");
		assertEquals(2, words.getAdapter().getCount());

		tapRow(words, 0);
		WordActivity word = (WordActivity) next(dictionary);
		assertEquals("Condom", word.txtTitleDetail.getText().toString());
		assertTrue(webData(word.layoutContentDetail).contains("A thin sheath"));

		// Among the content layout's children, the rows holding a txtDictWord view are the topics
		// linked to the word.
		List<View> topics = new ArrayList<View>();
		for (int i = 0; i < word.layoutContentDetail.getChildCount(); i++) {
			View child = word.layoutContentDetail.getChildAt(i);
			if (child.findViewById(R.id.txtDictWord) != null) {
				topics.add(child);
			}
		}
		assertEquals(2, topics.size());
		assertEquals("The pill", ((TextView) topics.get(1).findViewById(R.id.txtDictWord)).getText().toString());

		// The first linked topic is free and opens its detail. The second is paid and only shows
		// the paywall.
		topics.get(0).performClick();
		DetailActivity detail = openedDetail(word);
		assertEquals("Condoms", detail.txtTitleDetail.getText().toString());
		topics.get(1).performClick();
		paywall();
		assertNull(nextIntent(word));
	}

	@Test
	public void thingsYouMustKnowListsOnlyFlaggedTopicsAndFiltersThem() throws Exception {
		ThingsKnowActivity tymk = start(ThingsKnowActivity_.class);
		assertEquals(app().getString(R.string.menu_tymk), tymk.txtTitleActionBar.getText().toString());
		assertEquals(2, tymk.topicsList.getAdapter().getCount());
		assertEquals("Condoms", text(tymk.topicsList, 0, R.id.txtTopicName));
		assertEquals("Getting tested", text(tymk.topicsList, 1, R.id.txtTopicName));
		assertTrue(drawnAsPaid(tymk.topicsList, 1));

		// "get" leaves only the paid topic, and an empty search brings back both.
		type(tymk.searchQuery, tymk.topicsList, "get");
		assertEquals(1, tymk.topicsList.getAdapter().getCount());
		tapRow(tymk.topicsList, 0);
		paywall().dismiss();
		assertNull(nextIntent(tymk));

		type(tymk.searchQuery, tymk.topicsList, "");
		tapRow(tymk.topicsList, 0);
		DetailActivity detail = openedDetail(tymk);
		assertEquals("Condoms", detail.txtTitleDetail.getText().toString());
		// The title comes from the topic's own chapter, since this list has none.
		assertEquals("Contraception", detail.txtTitleActionBar.getText().toString());
	}

	@Test
	public void readingScreensShowTheBannerAndBackCloses() {
		// The screens that need extras get them from their generated intent builders.
		Activity[] screens = { start(ChaptersActivity_.class),
				start(TopicsActivity_.class, TopicsActivity_.intent(app()).chapterId(1).chapterTitle("Contraception").get()),
				start(ThingsKnowActivity_.class), start(DictionaryActivity_.class),
				start(WordActivity_.class, WordActivity_.intent(app()).wordId(1).get()),
				start(DetailActivity_.class, DetailActivity_.intent(app()).paragraphId(1).textTitleActionBar("").get()) };
		for (Activity screen : screens) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_adv).getVisibility());
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
	}
}
