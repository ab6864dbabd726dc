/*
 * Opens the song list screen for a tapped finder item, passing its name, image and item id, with
 * the center activity as the context.
 */
package app.ui.activity;

import java.util.List;

import rsd.ui.adapter.finder.FindQuickAdapter;
import rsd.ui.adapter.finder.FineItem;

class FinderAdapter extends FindQuickAdapter {

	@Override
	public void onFineItemClick(FineItem item) {
		SongsListActivity.start(activity,item.name,item.image,item.itemId);
	}

	FinderAdapter(CenterActivity activity, List data) {
		super(data);
		this.activity = activity;
	}

	final CenterActivity activity;
}
