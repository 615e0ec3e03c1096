/*
 * Renders a JSP tag as either a text input or a select element, written to the page in one
 * println. Both forms share renderAttributes for id, name, class and placeholder. The text form
 * adds the escaped value, while the select form builds its options from the quoted tokens in
 * availableLangs and marks the one equal to value as selected.
 */
package eu.quavaza.ui.jsp.tags;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class InputSearchTag extends SimpleTagSupport {

	private String id;
	private String name;
	private String cssClass;
	private String value;
	private String placeholder;
	private String availableLangs;
	private String renderAsDropdown;

	@Override
	public void doTag() throws JspException {
		PageContext pageContext = (PageContext) this.getJspContext();
		JspWriter out = pageContext.getOut();
		try {
			StringBuffer sb = new StringBuffer();
			// Only the exact lowercase string "true" chooses the dropdown; any other value,
			// including null or "TRUE", gives a text input.
			if ("true".equals(renderAsDropdown)) {
				sb.append("<select ");
				renderAttributes(sb);
				sb.append(">");
				renderOptions(sb);
				sb.append("</select>");
			} else {

				sb.append("<input type=\"text\" ");

				renderAttributes(sb);

				// An empty or null value leaves the attribute out rather than writing an empty
				// value="".
				if (StringUtils.isNotEmpty(this.getValue())) {
					sb.append("value=\"" + StringEscapeUtils.escapeHtml(this.getValue()) + "\" ");
				}

				sb.append(">"); // close input tag
			}
			out.println(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void renderOptions(StringBuffer sb) {
		String jsLangsArray = this.getAvailableLangs();
		// Each match is one single-quoted run of word characters, so
		// "['en','English','pl','Polish']" yields en, English, pl, Polish, read below as the
		// value/label pairs en→English and pl→Polish. A quoted token holding a space or hyphen
		// does not match and shifts the pairing.
		Pattern pattern = Pattern.compile("'(\\w+)'");
		Matcher matcher = pattern.matcher(jsLangsArray);
		List<String> collectedMatches = new ArrayList<String>();
		while (matcher.find()) {
			collectedMatches.add(matcher.group(1));
		}
		if (collectedMatches.size() % 2 != 0) {
			// entries must come in value/label pairs
			return;
		}
		for (int j = 0; j < collectedMatches.size(); j = j + 2) {
			String optionValue = collectedMatches.get(j);
			// Even indices are option values and the following odd index is that option's label.
			sb.append("<option value=\"" + optionValue + "\"" + renderSelectedAttribute(optionValue, this.getValue()) + ">" + collectedMatches.get(j + 1));
			sb.append("</option>");
			sb.append("\n");
		}
	}

	private String renderSelectedAttribute(String optionValue, String actualValue) {
		// A null actualValue never equals an option value, so then no option is selected.
		if (optionValue.equals(actualValue)) {
			return " selected=\"selected\" ";
		}
		return "";
	}

	protected void renderAttributes(StringBuffer sb) {
		// String concatenation writes a null id, name or cssClass as the text null.
		sb.append("id=\"" + this.getId() + "\" ");
		sb.append("name=\"" + this.getName() + "\" ");
		sb.append("class=\"" + this.getCssClass() + "\" ");
		if (StringUtils.isNotEmpty(this.getPlaceholder())) {
			sb.append("placeholder=\"" + StringEscapeUtils.escapeHtml(this.getPlaceholder()) + "\" ");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getAvailableLangs() {
		return availableLangs;
	}

	public void setAvailableLangs(String availableLangs) {
		this.availableLangs = availableLangs;
	}

	public String getRenderAsDropdown() {
		return renderAsDropdown;
	}

	public void setRenderAsDropdown(String renderAsDropdown) {
		this.renderAsDropdown = renderAsDropdown;
	}
}
