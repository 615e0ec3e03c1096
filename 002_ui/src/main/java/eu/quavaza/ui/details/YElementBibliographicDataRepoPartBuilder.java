/*
 * Gathers bibliographic properties of an element into a map for display. It first calls the parent
 * hierarchy builder and treats the result as a map from level id to HierarchyLevel. The level ids
 * present decide the type, checked in this order: journal article, then book chapter, then book.
 * Each type adds its own fields, and a value is stored only when exists() accepts it. A
 * ClassCastException while reading the levels is logged, and whatever properties were gathered up
 * to that point are returned.
 */
package eu.quavaza.ui.details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.HierarchyRepoPartBuilder;

/**
 * Builder for bibliographic elements
 */
public class YElementBibliographicDataRepoPartBuilder extends HierarchyRepoPartBuilder {

	private static final Logger logger = LoggerFactory.getLogger(YElementBibliographicDataRepoPartBuilder.class);
    /**
     * Matches each run of digits; extractPosition uses only the first two matches.
     */
    private static final Pattern pagesPat = Pattern.compile("(\\d+)");

    
    private static final String PAGE_FROM = "pageFrom";

    private static final String PAGE_TO = "pageTo";
    
    
    @Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags,
			Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
    	

		Object hierarchyLevels = super.buildElementViewPart(exp, elementTags, additionalParameters, filteringContext);

		YElement element = (YElement) exp;
		Map<String, Object> properties = new HashMap<String, Object>();
		try{
			@SuppressWarnings("unchecked")
			Map<String, HierarchyLevel> levels = (Map<String, HierarchyLevel>)hierarchyLevels;
			
			// If several of these levels are present, the article branch wins because it is tested
			// first.
			if(levels.containsKey(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE)){
				//article
				properties.put("type", "article");
				
				String volume = levelName(levels, YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME);
				String issue = levelName(levels, YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER);
				String publisher = levelName(levels, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER);
				String position = null;
				
				// Article pages come from the position of the Journal structure's current entry
				// and are stored as is, with no pageFrom or pageTo split.
				YStructure anc = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
				if (anc != null) {
					YCurrent cAnc = anc.getCurrent();
					if (cAnc != null && !StringUtils.isEmpty(cAnc.getPosition())) {
						position = cAnc.getPosition(); 
					}
				}
				
				if(exists(volume)){
					properties.put("volume", volume);
				}
				if(exists(issue)){
					properties.put("issue", issue);
				}
				if(exists(publisher)){
					properties.put("publisher", publisher);
				}
				if (exists(position))
					properties.put("pages", position);
			}
			else if(levels.containsKey("bwmeta1.level.hierarchy_Mbook_Article_Article")){
				//book chapter
				
				properties.put("type", "book-article");
				String book = levelName(levels, "bwmeta1.level.hierarchy_Mbook_Article_Book");
				String mbook = null;
				
				String publisher = getBookPublisher(element);
				
				String year = getYearOfBookPublication(element);

				
				String pages = getBookPages(element);

				
				
				if(exists(book)){
					properties.put("name", book);
				}
				if(levels.get("bwmeta1.level.hierarchy_Mbook_Article_Mbook") != null){
					mbook = levels.get("bwmeta1.level.hierarchy_Mbook_Article_Mbook").getName();
					if(exists(mbook)){
						properties.put("mbook", mbook);
					}
				}
				if(exists(publisher)){
					properties.put("publisher", publisher);
				}
				// Besides the raw range, stores the first and last page numbers; for example
				// "12-25" gives pageFrom "12" and pageTo "25".
				if(exists(pages)){
					properties.put("pages", pages);
					//we also need to provide simple version
					Position position = extractPosition(pages);
					properties.put(PAGE_FROM, position.pageFrom);
					properties.put(PAGE_TO, position.pageTo);
				}
				if(exists(year)){
					properties.put("year", year);
				}

			}
			else if(levels.containsKey("bwmeta1.level.hierarchy_Mbook_Book_Book")){
				//book
	
				properties.put("type", "book");
				String  mbook= null;
				
				String publisher = getBookPublisher(element);
				
				String year = getYearOfBookPublication(element);
				
				// For a book, the "name" property comes from the Mbook level, not from the Book
				// level.
				if(levels.get("bwmeta1.level.hierarchy_Mbook_Book_Mbook") != null){
					mbook = levels.get("bwmeta1.level.hierarchy_Mbook_Book_Mbook").getName();
					if(exists(mbook)){
						properties.put("name", mbook);
					}
				}
				if(exists(publisher)){
					properties.put("publisher", publisher);
				}
				if(exists(year)){
					properties.put("year", year);
				}

			}
		}catch(ClassCastException e){
			logger.error("HierarchyRepoPartBuilder should return Map<String,HierarchyLevel>. Adding issn to journal skipped. ", e);
		}
		return properties;
	}
	
	/**
	 * The name of the level, or null when the hierarchy lacks it.
	 */
	private String levelName(Map<String, HierarchyLevel> levels, String levelId) {
		HierarchyLevel level = levels.get(levelId);
		return level != null ? level.getName() : null;
	}

	/**
	 * Rejects null, the empty string and the placeholder strings "[unknown]", "null" and
	 * "null-null".
	 */
	private boolean exists(String value){
		return value != null &&  !"[unknown]".equals(value) &&  !"null".equals(value) &&  !"null-null".equals(value) && !"".equals(value);
	}
	
	/**
	 * Uses only the first contributor whose role is "publisher": its canonical name, then the
	 * location in parentheses with no space, so name "A" and location "B" give "A(B)". With no
	 * publisher it returns "", which exists() rejects.
	 */
	private String getBookPublisher(YElement yElement){
		String publisher;
		List<YContributor> yContributorList = yElement.getContributors();
		List<YContributor> yPublisherList = new ArrayList<YContributor>();
		StringBuilder sb =  new StringBuilder();
		for (YContributor yContributor : yContributorList) {
			if("publisher".equals(yContributor.getRole())){
				yPublisherList.add(yContributor);
			}
		}
		if(!yPublisherList.isEmpty()){
			YName name = yPublisherList.get(0).getOneName("canonical");
			publisher = name != null ? name.getText() : null;
			if(exists(publisher)){
				sb.append(publisher);
			}
			String location = yPublisherList.get(0).getOneAttributeSimpleValue("publisher-location");
			if(exists(location)){
				sb.append("(").append(location).append(")");
			}
			
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns the position of the Mbook_Article structure's current entry, or null when it is
	 * missing or empty.
	 */
	private String getBookPages(YElement element){
		String position = null;
		YStructure anc = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
		if (anc != null) {
			YCurrent cAnc = anc.getCurrent();
			if (cAnc != null && !StringUtils.isEmpty(cAnc.getPosition())) {
				position = cAnc.getPosition(); 
			}
		}
		return position;	
	}
	
	private String getYearOfBookPublication(YElement element){
		YDate date = element.getDate("published");
		if(date != null){
			// Formats the published year with String.valueOf; without a published date the method
			// returns null.
			return String.valueOf(date.getYear());
		}
		return null;
	}
	
	/**
	 * Worked cases: "12-25" gives 12 and 25, "7" gives 7 and 7, "3-5, 9" gives 3 and 5, and text
	 * with no digits gives "0" and "0", because pageTo copies the default pageFrom.
	 */
	private Position extractPosition(String pageRange){
        Matcher m = pagesPat.matcher(pageRange);
        String pageFrom = "0";
        String pageTo = "0";
        if (m.find()) {
       		pageFrom = m.group();
        }
        if (m.find()) {
        	pageTo = m.group();
        } else {
        	pageTo = pageFrom;
        }
        return new Position(pageFrom, pageTo);
    }
    
    
    /**
     * Holds a page pair as strings; only extractPosition builds it.
     */
    private static class Position {
		
		private String pageFrom;
		private String pageTo;
		public Position(String pageFrom, String pageTo) {
			this.pageFrom = pageFrom;
			this.pageTo = pageTo;
		}
		
	}
}
