/*
 * Reads and writes the local SQLite database at DatabaseInstaller.outDbPath through a lazily
 * created singleton, which opens one read-write connection and reopens it once closed. Word
 * queries fill Word objects with their example sentences, quiz helpers pick random wrong options,
 * and test marks are stored back on the word rows. Fetched phrase and example bodies, daily
 * sentences and shared articles are cached in their own tables. Every cursor is closed in a
 * finally block, and each write is a separate statement with no shared transaction.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrevan.cet4word.model.Article;
import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.DsWarp;
import com.selrevan.cet4word.model.DuanYu;
import com.selrevan.cet4word.model.Sentence;
import com.selrevan.cet4word.model.WbArticle;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;
import java.util.List;

public class SentenceDao {
	private static SentenceDao instance;
	private SQLiteDatabase db;

	/**
	 * Synchronized so that two first callers cannot build two instances.
	 */
	public static synchronized SentenceDao getInstance() {
		if (instance == null) {
			instance = new SentenceDao();
		}
		return instance;
	}

	private synchronized SQLiteDatabase getDb() {
		// Opens when no connection exists yet or the last one was closed, so a closed handle is
		// replaced before use.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(DatabaseInstaller.outDbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	private int queryInt(String sql, String... args) {
		Cursor cursor = getDb().rawQuery(sql, args);
		try {
			// 0 stands for both no row and a stored 0, so an out-of-range position or a missing
			// random_id also gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The column order must match the SELECT in queryWords: _id, english, phonetic, chinese,
	 * shengci, beizhu.
	 */
	private Word readWord(Cursor cursor) {
		Word word = new Word();
		word.set_id(cursor.getInt(0));
		word.setEnglish(cursor.getString(1));
		word.setPhonetic(cursor.getString(2));
		word.setChinese(cursor.getString(3));
		word.setShengci(cursor.getInt(4));
		word.setBeizhu(cursor.getString(5));
		ArrayList<Sentence> sentences = new ArrayList<Sentence>();
		// One extra query per word loads its sentences in _id order, and a word without sentences
		// gets an empty list rather than null.
		Cursor sentenceCursor = getDb().rawQuery("SELECT english, chinese FROM sentence WHERE word_id = ? ORDER BY _id", new String[]{String.valueOf(word.get_id())});
		try {
			while (sentenceCursor.moveToNext()) {
				Sentence sentence = new Sentence();
				sentence.setEnglish(sentenceCursor.getString(0));
				sentence.setChinese(sentenceCursor.getString(1));
				sentences.add(sentence);
			}
		} finally {
			sentenceCursor.close();
		}
		word.setSentenceList(sentences);
		return word;
	}

	private ArrayList<Word> queryWords(String where, String arg) {
		ArrayList<Word> words = new ArrayList<Word>();
		// where is pasted into the SQL with a single ? for arg, so callers pass a condition with
		// exactly one placeholder.
		Cursor cursor = getDb().rawQuery("SELECT _id, english, phonetic, chinese, shengci, beizhu FROM word WHERE " + where + " ORDER BY _id", new String[]{arg});
		try {
			while (cursor.moveToNext()) {
				words.add(readWord(cursor));
			}
		} finally {
			cursor.close();
		}
		return words;
	}

	public int getWordCount() {
		return queryInt("SELECT COUNT(*) FROM word");
	}

	// position counts from 1
	public int getWordIdAt(int position) {
		// OFFSET is position minus 1: position 1 gives the lowest _id, and position 3 skips two
		// rows.
		return queryInt("SELECT _id FROM word ORDER BY _id LIMIT 1 OFFSET ?", String.valueOf(position - 1));
	}

	// position counts from 1; the order is fixed in the column random_id
	public int getRandomWordId(int position) {
		return queryInt("SELECT _id FROM word WHERE random_id = ?", String.valueOf(position));
	}

	public int getIndexWordCount(String zimu) {
		// The letter is used as a prefix, so b becomes b%. SQLite's LIKE ignores ASCII case by
		// default, so words starting with B count too.
		return queryInt("SELECT COUNT(*) FROM word WHERE english LIKE ?", zimu + "%");
	}

	public Word getWord(int id) {
		ArrayList<Word> words = queryWords("_id = ?", String.valueOf(id));
		// Null when no word has the id.
		return words.isEmpty() ? null : words.get(0);
	}

	// three distinct values of the column from other words, never the word's own
	private ArrayList<String> getOtherValues(String column, int id) {
		ArrayList<String> values = new ArrayList<String>();
		// DISTINCT drops duplicates, and <> removes the word's own value along with rows where the
		// column is NULL. RANDOM() with LIMIT 3 then picks up to three, so fewer come back when
		// fewer distinct values exist. An unknown id yields none, because a comparison with NULL
		// is never true.
		Cursor cursor = getDb().rawQuery("SELECT DISTINCT " + column + " FROM word WHERE " + column
				+ " <> (SELECT " + column + " FROM word WHERE _id = ?) ORDER BY RANDOM() LIMIT 3", new String[]{String.valueOf(id)});
		try {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return values;
	}

	// Chinese meanings
	public ArrayList<String> getChoices(int id) {
		return getOtherValues("chinese", id);
	}

	public ArrayList<String> getEnglishChoices(int id) {
		return getOtherValues("english", id);
	}

	public void updateShengci(int id, int shengci) {
		// shengci 1 puts the word into getWordsForTest.
		getDb().execSQL("UPDATE word SET shengci = ? WHERE _id = ?", new Object[]{shengci, id});
	}

	public void updateBeizhu(int id, String beizhu) {
		getDb().execSQL("UPDATE word SET beizhu = ? WHERE _id = ?", new Object[]{beizhu, id});
	}

	// 1 right, 2 wrong
	public void updateTestResult(int id, int result) {
		getDb().execSQL("UPDATE word SET result = ? WHERE _id = ?", new Object[]{result, id});
	}

	public ArrayList<Word> getWrongWords() {
		// Words whose last stored result is 2.
		return queryWords("result = ?", "2");
	}

	public ArrayList<Word> getWordsForTest() {
		return queryWords("shengci = ?", "1");
	}

	public ArrayList<Word> getAllWords() {
		ArrayList<Word> words = new ArrayList<Word>();
		// Only the id, English and Chinese are read, and the id goes into cet4_rowid rather than
		// _id; sentences are not loaded.
		Cursor cursor = getDb().rawQuery("SELECT _id, english, chinese FROM word ORDER BY _id", null);
		try {
			while (cursor.moveToNext()) {
				Word word = new Word();
				word.setCet4_rowid(cursor.getInt(0));
				word.setEnglish(cursor.getString(1));
				word.setChinese(cursor.getString(2));
				words.add(word);
			}
		} finally {
			cursor.close();
		}
		return words;
	}

	// type "1" essays, "2" sentences, "5" vocabulary
	public ArrayList<Word> getWordsByType(String type) {
		ArrayList<Word> words = new ArrayList<Word>();
		// Rows come from the yuju table, and at_id is kept so getArticle can fetch the linked
		// text.
		Cursor cursor = getDb().rawQuery("SELECT english, chinese, at_id FROM yuju WHERE type = ? ORDER BY _id", new String[]{type});
		try {
			while (cursor.moveToNext()) {
				Word word = new Word();
				word.setEnglish(cursor.getString(0));
				word.setChinese(cursor.getString(1));
				word.setAt_id(cursor.getString(2));
				words.add(word);
			}
		} finally {
			cursor.close();
		}
		return words;
	}

	public Article getArticle(String atId) {
		Cursor cursor = getDb().rawQuery("SELECT content FROM article WHERE at_id = ?", new String[]{atId});
		try {
			// Null when no article has the id; otherwise the content of the first match is used.
			if (!cursor.moveToFirst()) {
				return null;
			}
			Article article = new Article();
			article.setContent(cursor.getString(0));
			return article;
		} finally {
			cursor.close();
		}
	}

	// cached server bodies: type 1 phrases, type 2 example sentences
	private String getCachedBody(String word, int type) {
		Cursor cursor = getDb().rawQuery("SELECT body FROM duanyu WHERE word = ? AND type = ?", new String[]{word, String.valueOf(type)});
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void saveBody(DuanYu duanyu, int type) {
		// INSERT OR REPLACE overwrites an existing row only when a table constraint reports a
		// conflict; otherwise a new row is added.
		getDb().execSQL("INSERT OR REPLACE INTO duanyu (word, type, body) VALUES (?, ?, ?)", new Object[]{duanyu.getWord(), type, duanyu.getRawBody()});
	}

	public DuanYu getCachedDuanyu(String word) {
		String body = getCachedBody(word, 1);
		if (body == null) {
			return null;
		}
		// The stored raw body is parsed again, and its phrase list is set on the object.
		DuanYu duanyu = new DuanYu(body);
		duanyu.setDuanyuList(duanyu.getDuanyu());
		return duanyu;
	}

	public void saveDuanyu(DuanYu duanyu) {
		saveBody(duanyu, 1);
	}

	public DuanYu getCachedYuju(String word) {
		String body = getCachedBody(word, 2);
		if (body == null) {
			return null;
		}
		DuanYu yuju = new DuanYu(body);
		// Works like getCachedDuanyu, but the example list is rebuilt from the type 2 body.
		yuju.setYujuList(yuju.getYuju());
		return yuju;
	}

	public void saveYuju(DuanYu yuju) {
		saveBody(yuju, 2);
	}

	private ArrayList<Ds> queryDs(String sql, String... args) {
		ArrayList<Ds> list = new ArrayList<Ds>();
		Cursor cursor = getDb().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Ds ds = new Ds();
				ds.setDateline(cursor.getString(0));
				ds.setContent(cursor.getString(1));
				ds.setNote(cursor.getString(2));
				ds.setTranslation(cursor.getString(3));
				ds.setPicture2(cursor.getString(4));
				ds.setTts(cursor.getString(5));
				list.add(ds);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public Ds findDs(String date) {
		ArrayList<Ds> list = queryDs("SELECT dateline, content, note, translation, picture2, tts FROM ds WHERE dateline = ?", date);
		return list.isEmpty() ? null : list.get(0);
	}

	// newest first
	public DsWarp getDsWarp() {
		DsWarp dsWarp = new DsWarp();
		// dateline is text, so DESC sorts in text order, which for zero-padded year-month-day
		// values equals newest date first.
		dsWarp.setDsArrayList(queryDs("SELECT dateline, content, note, translation, picture2, tts FROM ds ORDER BY dateline DESC"));
		return dsWarp;
	}

	public void saveDailySentence(DsWarp dsWarp) {
		// Each entry is a separate INSERT OR REPLACE, so a failure midway leaves the earlier rows
		// saved.
		for (Ds ds : dsWarp.getDsArrayList()) {
			getDb().execSQL("INSERT OR REPLACE INTO ds (dateline, content, note, translation, picture2, tts) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[]{ds.getDateline(), ds.getContent(), ds.getNote(), ds.getTranslation(), ds.getPicture2(), ds.getTts()});
		}
	}

	// the stored articles are replaced by the fetched ones
	public void saveArticles(List<WbArticle> articles) {
		// Deleting first means an empty fetched list leaves the table empty, which makes
		// needsUpdate return true.
		getDb().execSQL("DELETE FROM wbarticle");
		for (WbArticle article : articles) {
			getDb().execSQL("INSERT INTO wbarticle (title, description, img, url, time) VALUES (?, ?, ?, ?, ?)",
					new Object[]{article.getTitle(), article.getDesc(), article.getImg(), article.getUrl(), article.getTime()});
		}
	}

	// the first stored article, or null
	public WbArticle getWbArticle() {
		// Ordering by _id with LIMIT 1 picks the row with the lowest _id.
		Cursor cursor = getDb().rawQuery("SELECT title, description, img, url, time FROM wbarticle ORDER BY _id LIMIT 1", null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			WbArticle article = new WbArticle();
			article.setTitle(cursor.getString(0));
			article.setDesc(cursor.getString(1));
			article.setImg(cursor.getString(2));
			article.setUrl(cursor.getString(3));
			article.setTime(cursor.getString(4));
			return article;
		} finally {
			cursor.close();
		}
	}

	// fetch again while no shared articles are stored
	public boolean needsUpdate() {
		return queryInt("SELECT COUNT(*) FROM wbarticle") == 0;
	}
}
