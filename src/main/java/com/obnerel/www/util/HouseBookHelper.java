/*
 * Wraps one Book and performs page-level edits and queries on it. It inserts template pages loaded
 * from assets, builds page views, counts photos and keeps the coordinates and address of the book
 * and its last page in step. setBook must be called first, because every instance method other
 * than getBook and setBook dereferences the book. Coordinates are written as strings to both the
 * book and the page at the last-page index.
 */
package com.obnerel.www.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.Page;
import com.obnerel.www.event.PageChangeEvent;
import com.obnerel.www.event.PageObservable;
import com.obnerel.www.ui.widget.HouseBookView;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * HouseBook辅助类，用于处理HouseBook在编辑、预览、展示过程中经常遇到的操作
 * 
 */
public class HouseBookHelper {
	private Book book;
	private Logger logger = LoggerFactory.getLogger(HouseBookHelper.class);

	public static Page loadPageTemplate(int pageType) {
		// The asset name comes from a string resource formatted with pageType, so each page type
		// reads its own template file.
		String json = com.galvafen.library.util.FileUtils.getAssetsToString(AppContext.getAppContext(), AppContext.getAppContext().getResources().getString(R.string.page_type_file_name, pageType));
		return GsonUtils.fromJson(json, Page.class);
	}

	public Book getBook() {
		return book;
	}

	public HouseBookView createPageView(Context context, int pageIndex, PageObservable pageObservable) {
		Page page = book.getData().get(pageIndex);
		HouseBookView pageView = new HouseBookView(context, page, pageObservable);
        hideMarkedViews(pageView);
        return pageView;
	}
	
	public static void hideMarkedViews(ViewGroup group){
    	 LayoutTraverser.create(new LayoutTraverser.Processor() {
			@Override
			public void process(View view) { 
				// Matches on the tag's string form, so any tag object whose toString is "isHide"
				// hides its view; GONE also frees the space it took.
				if(null != view.getTag() && StringUtils.equals(view.getTag().toString(), "isHide"))
					view.setVisibility(View.GONE);
			}
		 }).traverse(group);
    }

	public void insertPage(int pageType, int insertPosition) {
		Page templatePage = loadPageTemplate(pageType);
		// Fresh ids keep repeated insertions of the same template distinct.
		templatePage.setPageId(HouseBookUtil.generateUuid());
		templatePage.setPageType("type_from_page");
		// The page goes to index insertPosition + 1 with a 1-based number: insertPosition 2 puts
		// it at index 3, numbered "4". The numbers of later pages are left as they were.
		templatePage.setPageNumber("" + (insertPosition + 2));
		
		//setup photo id of template page
		HouseBookUtil.assignPhotoIds(templatePage, book.getId());
		//insert template page
		book.getData().add(insertPosition + 1, templatePage);
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public void updateLocation(LatLng latLng) {
		int lastPageIndex = BookUIUtil.getLastPageIndex(book.getData().size());
		// Compared before the book is overwritten; resolveLocation may first copy the cached app
		// location into the book. The event names only the last page, which holds the coordinates.
		boolean changed = !MapUtil.isSameLatLng(resolveLocation(), latLng);
        if(changed)
        	EventHub.post( new PageChangeEvent(book.getData().get(lastPageIndex).getPageId()));


		book.setLatitude(String.valueOf(latLng.getLatitude()));
		book.setLongitude(String.valueOf(latLng.getLongitude()));
		//设置末页坐标
		book.getData().get(lastPageIndex).setLatitude(book.getLatitude());
		book.getData().get(lastPageIndex).setLongitude(book.getLongitude());
	}

	public void updateAddress(String addressName) {
		int lastPageIndex = BookUIUtil.getLastPageIndex(book.getData().size());
		//设置地址文字
		book.getData().get(lastPageIndex).setAddress(addressName);
	}

	public int countPhotosOnPage(int pageIndex) {
		int photoCount = 0;
		Page page = book.getData().get(pageIndex);
		for (Element element : page.getElements()) {
			// Null slots in the element list are skipped.
			if (element != null && StringUtils.equals(element.getElementType(), "photo")) {
				photoCount++;
			}
		}
		return photoCount;
	}

	public LatLng resolveLocation() {
		LatLng curLatLng = MapUtil.parseLatLng(book.getLatitude(), book.getLongitude());
		// If the book's coordinates are missing or unparsable, the cached app location is used and
		// written back, so the next call parses it directly. Returns null when neither exists.
		if (curLatLng == null && AppContext.getAppContext().getLocation() != null) {
			// 无位置信息,但缓存中已有位置
			curLatLng = MapUtil.lbsToLatLng(AppContext.getAppContext().getLocation());
			if (curLatLng != null) {
				int lastPageIndex = BookUIUtil.getLastPageIndex(book.getData().size());
				book.setLatitude(String.valueOf(curLatLng.getLatitude()));
				book.setLongitude(String.valueOf(curLatLng.getLongitude()));
				book.getData().get(lastPageIndex).setLatitude(book.getLatitude());
				book.getData().get(lastPageIndex).setLongitude(book.getLongitude());
			}
		}
		return curLatLng;
	}

	public int countPhotosInBook() {
		int photoCount = 0;
		// The last two pages are left out: with 7 pages, indices 0 to 4 are counted, and a book of
		// fewer than 2 pages yields 0.
		int photoPageCount = getBook().getData().size() - 2;
		for (int index = 0; index < photoPageCount; index++) {
			photoCount += countPhotosOnPage(index);
		}
		return photoCount;
	}

	public List<String> getPhotoBundleIds(int pageIndex) {
		Page page = book.getData().get(pageIndex);
		List<String> photoBundleIds = new ArrayList<String>();
		for (Element element : page.getElements()) {
			if (element != null && StringUtils.equals(element.getElementType(), "photo")) {
				// Ids come in element order, one per photo element.
				photoBundleIds.add(element.getBundleId());
			}
		}
		return photoBundleIds;
	}
}
