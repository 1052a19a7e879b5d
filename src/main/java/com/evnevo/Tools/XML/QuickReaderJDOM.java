package com.evnevo.Tools.XML;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * _AbstractSubData on JDOM. Built from a document it stands for the root element; getItems wraps
 * each child it returns. Names are compared without namespaces.
 */
public class QuickReaderJDOM extends _AbstractSubData {
	protected Element elData;

	public QuickReaderJDOM(String strXML) throws JDOMException, IOException {
		int intStart = strXML.indexOf('<');
		// Anything before the first tag (a byte order mark, blanks) would stop the parser.
		elData = new SAXBuilder().build(new StringReader(intStart > 0 ? strXML.substring(intStart) : strXML))
				.getRootElement();
	}

	public QuickReaderJDOM(Element el) {
		elData = el;
	}

	protected static Element getChild(Element el, String strName) {
		for (Object o : el.getChildren()) {
			if (((Element) o).getName().equals(strName))
				return (Element) o;
		}
		return null;
	}

	protected static Element walk(Element el, String[] strSteps, int intFrom) {
		for (int i = intFrom; i < strSteps.length && el != null; i++)
			el = getChild(el, strSteps[i]);
		return el;
	}

	/**
	 * The path is taken from this element; if that fails and it starts with this element's own
	 * name (e.g. "setting.x" on <setting>), it is tried again without that step.
	 */
	protected Element findElement(String strPath) {
		if (strPath == null || strPath.equals(""))
			return elData;
		String[] strSteps = strPath.split("\\.");
		Element el = walk(elData, strSteps, 0);
		if (el == null && strSteps[0].equals(elData.getName()))
			el = walk(elData, strSteps, 1);
		return el;
	}

	@Override
	public List<_AbstractSubData> getItems(String strPath, String strTag) {
		List<_AbstractSubData> ltItems = new ArrayList<_AbstractSubData>();
		Element el = findElement(strPath);
		if (el != null) {
			for (Object o : el.getChildren()) {
				if (((Element) o).getName().equals(strTag))
					ltItems.add(new QuickReaderJDOM((Element) o));
			}
		}
		return ltItems;
	}

	@Override
	public String getTagText(String strPath) {
		Element el = findElement(strPath);
		return el == null ? null : el.getTextTrim();
	}

	@Override
	public String getAttribute(String strName) {
		return elData.getAttributeValue(strName);
	}
}
