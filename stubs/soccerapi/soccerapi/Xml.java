package soccerapi;

import java.util.ArrayDeque;

/**
 * Writes the replacement server's XML replies: nested elements, escaped text, and null values left out.
 */
class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

	private final ArrayDeque<String> dqOpen = new ArrayDeque<String>();

	/** Opens an element; attrs holds name, value pairs. */
	Xml open(String strName, String... attrs) {
		sb.append('<').append(strName);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		sb.append('>');
		dqOpen.push(strName);
		return this;
	}

	Xml close() {
		sb.append("</").append(dqOpen.pop()).append('>');
		return this;
	}

	/** Writes one text element; a null value writes nothing. */
	Xml tag(String strName, Object objValue) {
		if (objValue != null)
			sb.append('<').append(strName).append('>').append(esc(String.valueOf(objValue))).append("</").append(strName).append('>');
		return this;
	}

	/** Closes every element still open and gives the document. */
	@Override
	public String toString() {
		while (!dqOpen.isEmpty())
			close();
		return sb.toString();
	}

	static String esc(String strText) {
		StringBuilder sbOut = new StringBuilder(strText.length());
		for (char c : strText.toCharArray()) {
			if (c == '<') sbOut.append("&lt;");
			else if (c == '>') sbOut.append("&gt;");
			else if (c == '&') sbOut.append("&amp;");
			else if (c == '"') sbOut.append("&quot;");
			else sbOut.append(c);
		}
		return sbOut.toString();
	}
}
