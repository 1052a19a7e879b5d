/*
 * Checks how QuickReaderJDOM reads XML text. getItems(path, tag) lists elements under a wrapper
 * path, or an empty list when none match. getTagText trims the text, gives an empty string for an
 * empty element and null for a missing one. Dotted paths resolve whether or not another root wraps
 * them.
 */
package com.evnevo.Tools.XML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class QuickReaderJDOMTest {

	@Test
	public void pathsItemsAndMissingTags() throws Exception {
		// A byte order mark and whitespace before the XML declaration are accepted.
		QuickReaderJDOM qr = new QuickReaderJDOM("\uFEFF \n<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss><itemsInfo><itemsTotal> 2 </itemsTotal><empty/>"
				+ "<matchstatistics><cornerkicksa>5</cornerkicksa></matchstatistics></itemsInfo>"
				+ "<items><item type=\"goal\"><name><![CDATA[曼聯 & Co]]></name>"
				+ "<subitems><subitem><id>1</id></subitem><subitem><id>2</id></subitem></subitems></item>"
				+ "<item><name>B</name></item></items></rss>");

		// An empty path finds the tag with no wrapper element, here and for matchstatistics below.
		_AbstractSubData info = qr.getItems("", "itemsInfo").get(0);
		assertEquals("2", info.getTagText("itemsTotal"));
		assertEquals("", info.getTagText("empty"));
		assertNull(info.getTagText("checksum"));
		assertEquals("5", info.getItems("", "matchstatistics").get(0).getTagText("cornerkicksa"));

		List<_AbstractSubData> items = qr.getItems("items", "item");
		assertEquals(2, items.size());
		// CDATA text comes back literally, with the ampersand as written.
		assertEquals("曼聯 & Co", items.get(0).getTagText("name"));
		assertEquals("goal", items.get(0).getAttribute("type"));
		assertNull(items.get(1).getAttribute("type"));
		assertEquals("2", items.get(0).getItems("subitems", "subitem").get(1).getTagText("id"));

		// Missing paths or tags give empty lists, never null.
		assertTrue(items.get(1).getItems("subitems", "subitem").isEmpty());
		assertTrue(qr.getItems("", "match").isEmpty());
		// getTagText on the reader itself takes a dotted path from the root.
		assertNull(qr.getTagText("items.item.nothing"));
	}

	@Test
	public void dottedPathsWithOrWithoutWrappingRoot() throws Exception {
		String strSetting = "<setting><facebook><posttowall>TRUE</posttowall></facebook>"
				+ "<feature><tvschlist/></feature></setting>";
		for (String strXml : new String[] { "<root>" + strSetting + "</root>", strSetting }) {
			QuickReaderJDOM qr = new QuickReaderJDOM(strXml);
			assertEquals("TRUE", qr.getTagText("setting.facebook.posttowall"));
			assertEquals("", qr.getTagText("setting.feature.tvschlist"));
			assertNull(qr.getTagText("setting.feature.other"));
		}
	}
}
