package eu.quavaza.ui.common;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TextTrimmer {
	 /**
	  * The scan cursor is local to each shorten call, so calls may overlap.
	  */
	 private static TextShortener TEXT_SHORTENER = new TextShortener();
    
    /**
     * Removes paragraph tag and trimm remaining text.
     * 
     * @param in Input string to be modified.
     * @param lenght Length of resulting string. 0 if this operation sould not be performed.
     * @return the transformed abstract
     */
    public static String trimmText(String in, int lenght) {
		// Only 0 skips trimming, and the paragraph tags stay. A negative length makes shorten read
		// from index -1, which throws.
		if (lenght == 0){
			return in;
		}
		// Remove paragraph tag.
		in = in.replaceAll("(<p(.*?)>|</p>)", "");

		// Cut text.
	   return TEXT_SHORTENER.shorten(in, lenght);
    }
    
    static class TextShortener{
		List<AbstractAnalyzer> tagAnalyzers = Arrays.asList(new MathTagAnalyzer(),new SpanTagAnalyzer());
    	
    	private List<TagDescriptor> getInnerTags(final String input) {
    		List<String> tags = new ArrayList<String>();
    		for(AbstractAnalyzer analyzer: tagAnalyzers){
    			tags.add(analyzer.getTag());
    		}
    		String names = "("+StringUtils.join(tags,"|")+")";
    		final String openTag = String.format("<%s(.*?)>", names);
    		final String closeTag = String.format("</%s>", names);
    		Pattern tagPattern = Pattern.compile(openTag+"(.*?)"+closeTag,Pattern.DOTALL);
    		Matcher matcher = tagPattern.matcher(input);
			List<TagDescriptor> beginEndList = new LinkedList<TagDescriptor>();
			
			while (matcher.find()) {
				TagDescriptor match = new TagDescriptor();
				// Groups: 1 opening name, 2 attributes, 3 content, 4 closing name. The descriptor
				// takes its name from the closing tag.
				match.setTagContent(matcher.group(3));
				match.setTag(matcher.group(4));
				match.setBegin(matcher.start());
				match.setEnd(matcher.end());
				beginEndList.add(match);
			}
			return beginEndList;
		}
    		  
    		  
    	/**
    	 * Base class for analyzers of tags found in content.
    	 *
    	 */
    	abstract class AbstractAnalyzer{
    		public abstract String getTag();
    		public abstract int getCharCount(TagDescriptor desc);
    		/**
    		 * By default the scan resumes at the end of the closing tag (the loop's step moves it there
    		 * from the tag's last character), so markup and content are skipped.
    		 */
    		public int updatePointer(TagDescriptor beginEnd,int internalPtr) {
				return beginEnd.getEnd() - 1;
			}
    	}
    	
    	/**
    	 * Returns proper analyzer for tag. Or null.
    	 */
    	private AbstractAnalyzer getAnalyzer(String tag){
    		for(AbstractAnalyzer analyzer: tagAnalyzers){
    			if (analyzer.getTag().equals(tag)){
    				return analyzer;
    			}
    		}
    		return null;
    	}

    	public String shorten(final String input, final int cutoff) {
		// Budget of visible characters still allowed.
		int charCounter = cutoff;
		List<TagDescriptor> foundTags = getInnerTags(input);
		int maxPtr = input.length();
		int internalPtr = 0;
		while (internalPtr < maxPtr) {
			// Budget spent: extends the cut from the last counted character to the next space or
			// '<', so a word is not split. For "hello world" with length 3 this gives "hello...".
			if (charCounter <= 0) {
				CharacterIterator iter = new StringCharacterIterator(input);
				int index = internalPtr-1;
				// If no space or '<' follows, index reaches the input length and the whole input
				// gets "...".
				for(char c = iter.setIndex(index); c != CharacterIterator.DONE;c=iter.next()){
					if (c == '<' || c == ' '){
						break;
					}
					index++;
				}
				return input.substring(0, index) + "...";
			}
			for (TagDescriptor beginEnd : foundTags) {
				// Only a tag starting exactly at the cursor is handled. Every step rescans the
				// whole list.
				if (beginEnd.getBegin() == internalPtr) {
					AbstractAnalyzer analyzer = getAnalyzer(beginEnd.getTag());
					// Never null: tag names come from the analyzers' own alternation.
					// The loop's step counts one of the tag's characters.
					charCounter -= analyzer.getCharCount(beginEnd) - 1;
					internalPtr = analyzer.updatePointer(beginEnd,internalPtr);
					break;
				}
			}
			charCounter--;
			internalPtr++;
		}
		// Input that fits the budget comes back unchanged.
		return input;
	}
    	
    	class MathTagAnalyzer extends AbstractAnalyzer{
			@Override
			public String getTag() {
				return "math";
			}

			@Override
			public int getCharCount(TagDescriptor desc) {
				// Every math adds one char to result.
				return 1;
			}
  	}

    	class SpanTagAnalyzer extends AbstractAnalyzer{
			@Override
			public String getTag() {
				return "span";
			}

			@Override
			public int getCharCount(TagDescriptor desc) {
				// Only the text between the span tags counts, not the markup.
				return desc.getTagContent().length();
			}
  	}
    	
    	class TagDescriptor{
    		int begin;
    		/**
    		 * Exclusive index, taken from matcher.end().
    		 */
    		int end;
    		String tag;
    		String tagContent;
    		
    		public String getTag() {
				return tag;
			}
			public void setTag(String tag) {
				this.tag = tag;
			}
			public int getBegin() {
				return begin;
			}
			public void setBegin(int begin) {
				this.begin = begin;
			}
			public int getEnd() {
				return end;
			}
			public void setEnd(int end) {
				this.end = end;
			}
			public String getTagContent() {
				return tagContent;
			}
			public void setTagContent(String tagContent) {
				this.tagContent = tagContent;
			}

			@Override
			public String toString() {
				return "BeginEnd [begin=" + begin + ", end=" + end + ", tag="+tag+", tagContent="+tagContent+"]";
			}
    	}

    };
}
