/*
 * Fixed, ordered lists of record key names. Several of the names also appear as map keys read by
 * EmoticonItemInfo, which takes main_img, fav_index and emo_country_code from maps and, in its
 * byte-flagged constructor, a comma-separated image list from DummyField2.
 */
package kr.jalveren.idus.emoticon.data;

public final class EmoticonFieldNames {
	/**
	 * Twelve keys; it has img_type and img_url where the favorite lists have fav_index and
	 * main_img, and a different order after emo_country_code.
	 */
	public static final String[] imageKeys = { "uuid", "created",
			"emo_country_code", "img_type", "img_url", "req_url", "title",
			"description", "filepath", "DummyField1", "DummyField2",
			"DummyField3" };

	/**
	 * Twelve keys; favoriteKeysSecond holds the same names in the same order.
	 */
	public static final String[] favoriteKeys = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "DummyField1", "DummyField2",
			"DummyField3" };
	public static final String[] favoriteKeysSecond = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "DummyField1", "DummyField2",
			"DummyField3" };
	
	/**
	 * Fifteen keys: the favorite keys plus contents after description and DummyField4 and
	 * DummyField5 at the end; the Second to Fifth lists repeat it exactly.
	 */
	public static final String[] contentKeys = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "contents", "DummyField1",
			"DummyField2", "DummyField3", "DummyField4", "DummyField5" };

	public static final String[] contentKeysSecond = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "contents", "DummyField1",
			"DummyField2", "DummyField3", "DummyField4", "DummyField5" };

	public static final String[] contentKeysThird = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "contents", "DummyField1",
			"DummyField2", "DummyField3", "DummyField4", "DummyField5" };

	public static final String[] contentKeysFourth = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "contents", "DummyField1",
			"DummyField2", "DummyField3", "DummyField4", "DummyField5" };

	public static final String[] contentKeysFifth = { "uuid", "created",
			"emo_country_code", "fav_index", "main_img", "title", "req_url",
			"filepath", "description", "contents", "DummyField1",
			"DummyField2", "DummyField3", "DummyField4", "DummyField5" };

}
