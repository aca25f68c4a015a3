package com.valletro.dzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;

import java.util.ArrayList;

/**
 * A tap on a news title. On StockNewsListView it opens that article in NewsContentView. On
 * NewsContentView the two rows are the previous (0) and next (1) article, which may lie on the
 * neighbouring list page; the screen's loadData then fetches what it needs.
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	private final StockNewsListView list;
	private final NewsContentView content;

	NewsItemClickListener(StockNewsListView list) {
		this.list = list;
		this.content = null;
	}

	NewsItemClickListener(NewsContentView content) {
		this.list = null;
		this.content = content;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (list != null) {
			openArticle(position);
		} else if (position == 0) {
			showPrevious();
		} else {
			showNext();
		}
	}

	private void openArticle(int position) {
		if (position < 0 || position >= list.newsIds.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("news_ID", position);
		bundle.putStringArrayList("news_IDS_ARRAY", list.newsIds);
		bundle.putStringArrayList("news_TITLES", list.newsTitles);
		bundle.putInt("news_page", list.pageNo);
		bundle.putInt("news_total_page", list.totalPages);
		bundle.putInt("news_CATEGORY_ID", list.categoryIndex);
		bundle.putString("sourceId",
				AppConfig.getLanguage() == 1 || AppConfig.getLanguage() == 2 ? "AAFN" : "AAMM");
		Navigator.open(list, NewsContentView.class, bundle, true);
	}

	private void showPrevious() {
		if (content.newsIndex > 0) {
			content.newsIndex--;
			content.needCurrentPage = true;
		} else if (content.currentPage > 1 && content.prevNewsIds.size() > 0) {
			// The last article of the previous page: that page becomes the current one.
			content.nextNewsIds = content.newsIds;
			content.nextNewsTitles = content.newsTitles;
			content.newsIds = content.prevNewsIds;
			content.newsTitles = content.prevNewsTitles;
			content.prevNewsIds = new ArrayList();
			content.prevNewsTitles = new ArrayList();
			content.currentPage--;
			content.newsIndex = content.newsIds.size() - 1;
			if (content.currentPage > 1) {
				content.needPrevPage = true;
			} else {
				content.needCurrentPage = true;
			}
		}
	}

	private void showNext() {
		if (content.newsIndex < content.newsIds.size() - 1) {
			content.newsIndex++;
			content.needCurrentPage = true;
		} else if (content.currentPage < content.totalPages && content.nextNewsIds.size() > 0) {
			// The first article of the next page: that page becomes the current one.
			content.prevNewsIds = content.newsIds;
			content.prevNewsTitles = content.newsTitles;
			content.newsIds = content.nextNewsIds;
			content.newsTitles = content.nextNewsTitles;
			content.nextNewsIds = new ArrayList();
			content.nextNewsTitles = new ArrayList();
			content.currentPage++;
			content.newsIndex = 0;
			if (content.currentPage < content.totalPages) {
				content.needNextPage = true;
			} else {
				content.needCurrentPage = true;
			}
		}
	}
}
