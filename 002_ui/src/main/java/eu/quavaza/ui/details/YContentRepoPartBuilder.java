package eu.quavaza.ui.details;

import eu.quavaza.ui.download.ContentPartDownloadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfoFieldData;
import pl.edu.sybeto.yadda.client.hierarchy.InfoService;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

public class YContentRepoPartBuilder extends AbstractRepoPartBuilder {
	
	private static final Logger log = LoggerFactory.getLogger(YContentRepoPartBuilder.class);
	
	protected InfoService infoService;
	protected ContentPartDownloadBean downloadBean;
	
	public void setDownloadBean(ContentPartDownloadBean downloadBean) {
		this.downloadBean = downloadBean;
	}
	
	public void setInfoService(InfoService infoService) {
		this.infoService = infoService;
	}


	/**
	 * index sets the sort order of items; it comes from the file id.
	 */
	public static class Content {
		String location;
		String description;
		String mimeIcon;
		String plainDescription;
		boolean remote;
		boolean available;
		protected long index;
		
		public Content(String location, String description, String mimeIcon, boolean remote, boolean available, long id) {
			this.location = location;
			this.description = description;
			this.mimeIcon = mimeIcon;
			this.remote = remote;
			this.available = available;
			this.index = id;
		}

		public String getLocation() {
			return location;
		}

		public String getDescription() {
			return description;
		}

		public String getMimeIcon() {
			return mimeIcon;
		}
		
		public boolean isRemote() {
			return remote;
		}
		
		public boolean isAvailable() {
			return available;
		}
	}

	protected Object buildElementViewPart(YExportable exportable, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exportable;

		Map<String, Object> partModel = new HashMap<String, Object>();
		// Any failure here is logged and the rest of the part is still built, just without
		// "remoteContentLocation".
		try {
			
			ElementInfo info = infoService.extractElementInfo(element.getId(), ElementInfoFieldData.ALL_FIELDS, null);
			if(info != null && "http".equals(info.getExtraData().get("CONTENT_TYPE"))) {
				partModel.put("remoteContentLocation", detailsFilter.filter((String) info.getExtraData().get("CONTENT_ADDRESS"), IDetailsFilter.InputType.IDENTIFIER, filteringContext));
			}
		} catch (Exception e) {
			log.error("Details: Error getting element from browser! extId="+element.getId(), e);
		}
		
		List<Content> contents = new LinkedList<Content>();
		for (YContentEntry content : element.getContents()) {
			// Non-file entries are skipped.
			if (content.isFile()) {
				YContentFile file = (YContentFile) content;
				log.debug("content = format={} id={} locations={} type={} signatures={}",new Object[]{file.getFormat(), file.getId(), file.getLocations(), file.getType(), file.getSignatures()});
				log.debug("filtering context = {}", filteringContext);
				
				boolean fVisible = true;
				boolean fRemote = true;
				// Stays null for a file with no locations, and that null is then passed to the
				// filter as the location.
				String fAddress = null;
				// pick the location with the lowest number
			    for(String loc : file.getLocations())
			    {
				    boolean visible = true;
				    boolean remote = true;
				    String address = null;	    
		            if (loc.startsWith("yar://")) {
			            address = loc.replace("yar://", "");
			            remote = false;
		            }
		            else
		            {
			            address = loc;
		            }
		   
					if( fAddress == null || getNumber(address).compareTo(getNumber(fAddress)) <=0)
					{
						fAddress = address;
						fVisible = visible;
						fRemote = remote;
					}
			    }
				
			    long id;
			    try {
					id = Long.parseLong(file.getId());
			    }
			    catch (NumberFormatException ex){
			    	// Ids that are not numbers sort as 0, ahead of numbered files.
			    	id = 0;
			    }
			    
				String name;
				if (file.getOneDescription() != null) {
					name = file.getOneDescription().getText();
				}
				else {
					// Without a description, the chosen address serves as the display name.
					name = fAddress;
				}
				
				contents.add(new Content(	detailsFilter.filter(fAddress, IDetailsFilter.InputType.IDENTIFIER, filteringContext), 
									detailsFilter.filter(name, IDetailsFilter.InputType.PLAIN_TEXT, filteringContext),  
									detailsFilter.filter(resolveMimeIcon(file.getFormat()), IDetailsFilter.InputType.IDENTIFIER, filteringContext), 
									fRemote,
									fVisible,
									id));								
				}
		}
		
		// Collections.sort is stable, so files with equal ids keep their entry order.
		Collections.sort(contents, new Comparator<Content>() {
			@Override
			public int compare(Content arg0, Content arg1) {
				return Long.compare(arg0.index, arg1.index);
			}
			
		});
		
		partModel.put("items", contents);
		partModel.put("itemCount", contents.size());
		
		addAccessibleItems(partModel, element.getId());
		
		return partModel;
	}

	private void addAccessibleItems(Map<String, Object> partModel, String id) {
		// With no download bean, the key is left out entirely rather than set to an empty list.
		if (downloadBean != null) {
			List<ContentPartDownloadBean.DownloadableLink> downloadableLinks = downloadBean.getDownloadableLinks(id);
			List<Content> links = new ArrayList<Content>();
			for (ContentPartDownloadBean.DownloadableLink link : downloadableLinks) {
				// Links are always marked remote and available with index 0, and the content type
				// key is used as the description.
				links.add(new Content(link.getHref(), link.getContentTypeKey(), resolveMimeIcon(link.getMime()), true, true, 0));
			}
			partModel.put("accessibleContentItems", links);
		}
	}
	
	// number between the last '-' and the last '.' of the location, 0 if none
	private Integer getNumber(String url) {
		// Without a '.' after the last '-' there is no number. Without any '-' the text starts at
		// index 0.
		if (url.lastIndexOf(".") <= url.lastIndexOf("-")) {
			return new Integer(0);
		}
		// Example: "scan-012.pdf" gives "012".
		url = url.substring(url.lastIndexOf("-") + 1, url.lastIndexOf("."));
		
		// Strips only one leading zero: "012" becomes "12", "007" becomes "07".
		url = (url.indexOf("0") == 0) ? url.substring(1, url.length()) : url;
			
		// Accepts one to eight digits, so the value always fits an Integer; longer or non-numeric
		// text gives 0.
		if (url.matches("[0-9]\\d{0,7}")) {
			return new Integer(url);
		}
		
		return new Integer(0);
	}
	
	/**
	 * Returns null for a mime type without a configured icon, including a null mime unless the map
	 * has a null key.
	 */
	protected String resolveMimeIcon(String mime) {
		if (mimeIcons.containsKey(mime)) {
			return mimeIcons.get(mime);
		}
		return null;
	}
	
	protected Map<String, String> mimeIcons;
	
	@Required
	public void setMimeIcons(Map<String, String> mimeIcons) {
		this.mimeIcons = mimeIcons;
	}
	
	
	
}
